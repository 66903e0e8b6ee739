/*
 * Shows a dialog with a list of text options where the user ticks one, then reports it on confirm.
 * The options passed to the constructor feed an inner adapter built in setupList from
 * onCreateView. The field `selected` is shared state: row taps and setSelected write it, and
 * getView reads it to colour the matching row. The sure button hands `selected` to the registered
 * SelectionListener and closes the dialog. Cancel closes it without calling the listener.
 */
package com.sydevia.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.lib.FunSDK;
import com.lib.sdk.bean.StringUtils;
import com.mobile.base.BaseDialogFragment;
import com.xmtech.anysee.pro.R;

import java.util.ArrayList;

public class SingleSelectionDlg extends BaseDialogFragment implements View.OnClickListener {
    /**
     * Currently chosen option text; stays null until a row is tapped or setSelected is called, and
     * that null is what the listener receives on confirm.
     */
    public String selected;
    /**
     * Raw list of option strings; a null list is replaced with two localized defaults when the
     * list is set up.
     */
    public ArrayList options;
    public ListView listView;
    public OptionAdapter adapter;
    public SelectionListener listener;

    /**
     * constructor
     *
     * @param options 当前项数据集合
     */
    public SingleSelectionDlg(ArrayList options) {
        this.options = options;
    }

    /**
     * Must run after listView is found in onCreateView, since it sets the adapter and click
     * handler on it.
     */
    public final void setupList() {
        if (options == null) {
            options = new ArrayList<>();
            options.add(FunSDK.TS("every_day"));
            options.add(FunSDK.TS("Only"));
        }
        adapter = new OptionAdapter(getContext(), options);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Only the value is stored; the redraw below lets getView move the highlight to
                // the tapped row.
                selected = (String) adapter.getItem(position);
                adapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * 设置当前选中项
     *
     * @param item
     */
    public void setSelected(String item) {
        selected = item;
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    public void setSelectionListener(SelectionListener listener) {
        this.listener = listener;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // style 1: dialog without title
        setStyle(1, R.style.SimpleDialog);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // rootView is the base class's field; the layout must be inflated and assigned before
        // super.onCreateView is called below.
        rootView = inflater.inflate(R.layout.dlg_single_selection, container, false);
        listView = rootView.findViewById(R.id.option_lv);
        rootView.findViewById(R.id.tv_cancel).setOnClickListener(this);
        rootView.findViewById(R.id.tv_sure).setOnClickListener(this);
        setupList();
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.tv_cancel) {
            dismiss();
        } else if (id == R.id.tv_sure) {
            if (listener != null) {
                // Passes `selected` as is, so a confirm with nothing chosen reports null.
                listener.onSelected(selected);
            }
            dismiss();
        }
    }

    public interface SelectionListener {
        void onSelected(String item);
    }

    /**
     * Adapter for the option rows; it highlights the row whose text matches the outer dialog's
     * `selected` field.
     */
    public class OptionAdapter extends BaseAdapter {
        public LayoutInflater inflater;
        public ArrayList<String> items;

        public OptionAdapter(Context context, ArrayList list) {
            inflater = LayoutInflater.from(context);
            items = list;
        }

        @Override
        public int getCount() {
            return items == null ? 0 : items.size();
        }

        @Override
        public Object getItem(int position) {
            return items == null ? null : items.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Every row reports id 0; rows are told apart by position only.
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            OptionViewHolder holder = null;
            if (convertView == null) {
                holder = new OptionViewHolder();
                convertView = inflater.inflate(R.layout.item_single_selection, parent, false);
                convertView.setTag(holder);
            } else {
                holder = (OptionViewHolder) convertView.getTag();
            }
            // The holder's views are looked up again on every call, including recycled rows, so a
            // holder always points at the current row's widgets.
            holder.icon = convertView.findViewById(R.id.iv_left);
            holder.label = convertView.findViewById(R.id.tv_right);
            String item = (String) getItem(position);
            holder.label.setText(item);
            // The matching row gets the theme colour and the selected check icon. Every other row
            // is reset to the normal colour and icon, so recycled rows don't keep an old
            // highlight.
            if (StringUtils.contrast(item, selected)) {
                holder.label.setTextColor(getResources().getColor(R.color.theme_color));
                holder.icon.setImageResource(R.drawable.correct_sel);
            } else {
                holder.label.setTextColor(getResources().getColor(R.color.login_page_color));
                holder.icon.setImageResource(R.drawable.correct_nor);
            }
            return convertView;
        }

        public class OptionViewHolder {
            public ImageView icon;
            public TextView label;
        }
    }
}
