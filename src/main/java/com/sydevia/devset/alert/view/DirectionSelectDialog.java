/*
 * Dialog that lets the user pick one of three directions (backward, forward or two-way) and
 * reports the pick to a listener when confirmed. The choice is kept in selectedDirection.
 * updateSelection both stores it and marks the matching row, so a value set before the views exist
 * is kept and then shown by initSelection when the view is first built. The inflated view is
 * cached across onCreateView calls, and the window is stretched to the screen width each time the
 * dialog starts. Cancelling dismisses the dialog without calling the listener.
 */
package com.sydevia.devset.alert.view;

import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.ui.BaseActivity2;

import com.mobile.base.BaseDialogFragment;
import com.ui.controls.ListSelectItem;
import com.xmtech.anysee.pro.R;

public class DirectionSelectDialog extends BaseDialogFragment
        implements View.OnClickListener {

    public View rootView5;
    public TextView sureButton;
    public TextView cancelButton;
    public ListSelectItem[] directionItems;
    public OnDirectionSelectListener listener;
    /**
     * Index into directionItems: 0 is backward, 1 forward and 2 two-way; -1 means nothing has been
     * chosen yet.
     */
    public int selectedDirection = -1;

    public interface OnDirectionSelectListener {

        void onDirectionSelected(int direction);

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_TITLE, R.style.SimpleDialog);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is inflated and wired only once; on later calls it is detached from its old
        // parent, since a view can have only one parent.
        if (null == rootView5) {
            rootView5 = inflater.inflate(R.layout.dialog_direction_pick, container, false);
            BaseActivity2.translateViews((ViewGroup) rootView5);
            initViews();
            initSelection();
        } else {
            final ViewGroup parent = (ViewGroup) rootView5.getParent();
            if (parent != null) {
                parent.removeView(rootView5);
            }
        }
        // Handed to the base class through its rootView field before delegating to it.
        rootView = rootView5;
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onStart() {
        super.onStart();
        DisplayMetrics dm = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
        // The width becomes the full screen width, while the height keeps the window's current
        // layout attribute.
        getDialog().getWindow().setLayout(dm.widthPixels, getDialog().getWindow().getAttributes().height);
    }

    public final void initSelection() {
        // With no earlier choice, backward (0) is preselected.
        if (selectedDirection == -1) {
            selectedDirection = 0;
        }
        updateSelection(selectedDirection);
    }

    public final void initViews() {
        sureButton = (TextView) rootView5.findViewById(R.id.tv_sure);
        cancelButton = (TextView) rootView5.findViewById(R.id.tv_cancel);
        sureButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
        directionItems = new ListSelectItem[3];
        directionItems[0] = (ListSelectItem) rootView5.findViewById(R.id.lsi_direction_backward);
        directionItems[1] = (ListSelectItem) rootView5.findViewById(R.id.lsi_direction_forward);
        directionItems[2] = (ListSelectItem) rootView5.findViewById(R.id.lsi_direction_two_way);
        for (ListSelectItem item : directionItems) {
            item.setOnClickListener(this);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_sure:
                // The listener may be unset, and the dialog is dismissed either way.
                if (listener != null) {
                    listener.onDirectionSelected(selectedDirection);
                }
                dismiss();
                break;
            case R.id.tv_cancel:
                dismiss();
                break;
            case R.id.lsi_direction_backward:
                updateSelection(0);
                break;
            case R.id.lsi_direction_forward:
                updateSelection(1);
                break;
            case R.id.lsi_direction_two_way:
                updateSelection(2);
                break;
            default:
                break;
        }
    }

    public final void updateSelection(int index) {
        this.selectedDirection = index;
        // Before initViews has run, the index is only stored; initSelection applies it to the rows
        // later.
        if (directionItems == null) {
            return;
        }
        for (int i = 0; i < directionItems.length; i++) {
            // Right image 1 marks the chosen row and 0 the rest, so an index outside 0 to 2 sets
            // image 0 on every row.
            if (i == index) {
                directionItems[i].setRightImage(1);
            } else {
                directionItems[i].setRightImage(0);
            }
        }
    }

    public void setOnDirectionSelectListener(OnDirectionSelectListener listener) {
        this.listener = listener;
    }

    /**
     * Can be called before the dialog is shown; the value is kept until onCreateView builds the
     * rows.
     */
    public void setSelectedDirection(int selectedDirection) {
        updateSelection(selectedDirection);
    }
}
