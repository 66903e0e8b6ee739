/*
 * Shows the alarm mode beans as menu rows with icon, title and tips, and reports row taps and
 * renames of the last row to a ModeMenuListener. expand and collapse set the flag, switch the
 * bound ListView's visibility and redraw the rows. A rename goes through an AlertDialog, which
 * passes the trimmed name and the row position to the listener; the adapter never changes the
 * bean's title itself.
 */
package app.main.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.lib.FunSDK;
import com.lib.sdk.bean.AlarmModeMenuBean;
import com.xmtech.anysee.pro.R;

import java.util.List;

/**
 * Drop-down menu of the alarm modes (at home, away, custom). The list is shown by expand() and
 * folded by collapse(); the flag expanded is true while the menu is folded away, as the screen
 * reads it. The last (custom) mode can be renamed.
 */
public class ModeMenuAdapter extends BaseAdapter {

    public interface ModeMenuListener {
        void onItemClick(View view, int position);

        void onNameChanged(String name, int position);
    }

    public boolean expanded = true;
    private final Context context;
    private final List<AlarmModeMenuBean> items;
    /**
     * May be null; until it is set, taps and renames are dropped.
     */
    private ModeMenuListener listener;
    /**
     * Without a bound ListView, expand and collapse only change the flag and redraw; nothing is
     * shown or hidden.
     */
    private ListView listView;

    public ModeMenuAdapter(Context context, List<AlarmModeMenuBean> items) {
        this.context = context;
        this.items = items;
    }

    public void setModeMenuListener(ModeMenuListener listener) {
        this.listener = listener;
    }

    public void bindListView(ListView listView) {
        this.listView = listView;
    }

    public void expand() {
        expanded = false;
        if (listView != null) {
            listView.setVisibility(View.VISIBLE);
        }
        notifyDataSetChanged();
    }

    public void collapse() {
        expanded = true;
        if (listView != null) {
            listView.setVisibility(View.GONE);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.devset_mode_menu_item, parent, false);
        }
        AlarmModeMenuBean bean = items.get(position);
        ((ImageView) convertView.findViewById(R.id.devset_mode_icon)).setImageResource(bean.icon);
        ((TextView) convertView.findViewById(R.id.devset_mode_title)).setText(bean.title);
        ((TextView) convertView.findViewById(R.id.devset_mode_tips)).setText(bean.tips);
        View edit = convertView.findViewById(R.id.devset_mode_edit);
        // Only the last row can be edited: with three modes, only position 2 shows the edit
        // button.
        boolean editable = position == getCount() - 1;
        edit.setVisibility(editable ? View.VISIBLE : View.GONE);
        // Listeners are set on every bind because a recycled view still holds the listeners from
        // its previous position. Each lambda captures the position and title of this bind.
        edit.setOnClickListener(v -> showRename(position, bean.title));
        // An effectively final copy is needed for the lambda, because convertView may be
        // reassigned above.
        final View row = convertView;
        convertView.setOnClickListener(v -> {
            if (listener != null) {
                listener.onItemClick(row, position);
            }
        });
        return convertView;
    }

    private void showRename(int position, String current) {
        final EditText input = new EditText(context);
        input.setText(current);
        input.setSingleLine();
        new AlertDialog.Builder(context)
                .setTitle(FunSDK.TS("mode_customize"))
                .setView(input)
                .setNegativeButton(FunSDK.TS("cancel"), null)
                .setPositiveButton(FunSDK.TS("ok"), (d, w) -> {
                    // The name is trimmed; a blank or whitespace-only entry is ignored and the
                    // dialog just closes.
                    String name = input.getText().toString().trim();
                    if (!name.isEmpty() && listener != null) {
                        listener.onNameChanged(name, position);
                    }
                })
                .show();
    }
}
