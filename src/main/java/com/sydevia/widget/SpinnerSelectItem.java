/*
 * A horizontal row that builds its own children: a weighted column holding a title and a tip, a
 * hidden right-hand text, and a Spinner. The title and tip are read from the SpinnerSelectItem
 * styled attributes. Selections are wired through setOnItemSelectedListener. For an
 * OnSpinnerChangeListener it wraps the listener and uses userTouched to tell a pick made by the
 * user from one made in code. A touch on the spinner sets the flag, while setSelection or each
 * delivered selection clears it.
 */
package com.sydevia.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.xmtech.anysee.pro.R;

/**
 * Settings row: title with a tip below, a right text and a spinner at the right end.
 */
public class SpinnerSelectItem extends LinearLayout {

    /**
     * The empty default methods let an implementer write only onSpinnerChanged.
     */
    public interface OnSpinnerChangeListener extends AdapterView.OnItemSelectedListener {
        @Override
        default void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        }

        @Override
        default void onNothingSelected(AdapterView<?> parent) {
        }

        void onSpinnerChanged(ViewGroup parent, AdapterView<?> itemView, View view, int pos, long id, boolean byUser);
    }

    /**
     * Set by a touch on the spinner and kept until the next selection is delivered or setSelection
     * is called.
     */
    public boolean userTouched;

    public TextView titleView;
    public TextView tipView;
    public TextView tvRight;
    public Spinner spinner;

    public SpinnerSelectItem(Context context) {
        this(context, null);
    }

    public SpinnerSelectItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER_VERTICAL);
        LinearLayout texts = new LinearLayout(context);
        texts.setOrientation(VERTICAL);
        titleView = new TextView(context);
        tipView = new TextView(context);
        texts.addView(titleView);
        texts.addView(tipView);
        tvRight = new TextView(context);
        tvRight.setVisibility(GONE);
        spinner = new Spinner(context);
        // Width 0 with weight 1 gives the text column all the width left over after the right text
        // and the spinner.
        addView(texts, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        addView(tvRight);
        addView(spinner);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.SpinnerSelectItem);
        titleView.setText(a.getString(R.styleable.SpinnerSelectItem_ssiTitle));
        String tip = a.getString(R.styleable.SpinnerSelectItem_ssiTip);
        tipView.setText(tip);
        // Without an ssiTip attribute the value is null and the tip line takes no space.
        tipView.setVisibility(tip == null ? GONE : VISIBLE);
        a.recycle();
    }

    public Spinner getSpinner() {
        return spinner;
    }

    public TextView getTip() {
        return tipView;
    }

    public TextView getTvRight() {
        return tvRight;
    }

    public int getSelectedItemPosition() {
        return spinner.getSelectedItemPosition();
    }

    public void setSelection(int position) {
        // Clearing the flag before a selection made in code makes the resulting callback report
        // byUser false, even if the user touched the spinner earlier without changing the item.
        userTouched = false;
        spinner.setSelection(position);
    }

    /**
     * An OnSpinnerChangeListener also hears this row and whether the user picked the item.
     */
    public void setOnItemSelectedListener(final AdapterView.OnItemSelectedListener listener) {
        // A plain listener goes straight to the spinner, with no touch tracking.
        if (!(listener instanceof OnSpinnerChangeListener)) {
            spinner.setOnItemSelectedListener(listener);
            return;
        }
        spinner.setOnTouchListener((v, event) -> {
            userTouched = true;
            // Returning false leaves the touch to the spinner, so it still opens its dropdown.
            return false;
        });
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The flag is read and reset before the callbacks, so one touch marks only the
                // next selection.
                boolean byUser = userTouched;
                userTouched = false;
                // The generic callback runs first, then onSpinnerChanged with this row as the
                // parent.
                listener.onItemSelected(parent, view, position, id);
                ((OnSpinnerChangeListener) listener).onSpinnerChanged(SpinnerSelectItem.this, parent, view, position, id, byUser);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
                listener.onNothingSelected(parent);
            }
        });
    }
}
