/*
 * Lists received files in swipeable rows that show each file's name and size. A row's delete
 * button reports action 0 with that row's position to the OnFileActionListener, then closes the
 * swipe menu.
 */
package app.devicelist;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import app.ui.BaseActivity2;
import app.listener.OnFileActionListener;

import com.lib.sdk.entity.RecelveFile;
import com.ui.controls.BtnColorBK;
import com.ui.swipemenulib.SwipeMenuLayout;
import com.xmtech.anysee.pro.R;

import java.util.ArrayList;

public class ReceiveFileAdapter extends BaseAdapter {
    public OnFileActionListener listener;
    public Context context;
    public ArrayList<RecelveFile> files;

    public void setListener(OnFileActionListener l) {
        this.listener = l;
    }

    public ReceiveFileAdapter(Context context, ArrayList<RecelveFile> files) {
        super();
        this.context = context;
        this.files = files;
    }

    @Override
    public int getCount() {
        return files == null ? 0 : files.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the file object from the list.
        return files.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final FileViewHolder viewHolder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_receive_file, parent, false);
            viewHolder = new FileViewHolder();
            viewHolder.rootLayout = convertView.findViewById(R.id.layoutRoot);
            viewHolder.nameText = convertView.findViewById(R.id.tv_item_receive_file);
            viewHolder.sizeText = convertView.findViewById(R.id.tv_size_item_receive_file);
            viewHolder.deleteButton = convertView.findViewById(R.id.btn_delete);
            viewHolder.swipeLayout = convertView.findViewById(R.id.sl_receive_file);
            // Runs once per newly inflated row, not on each rebind.
            BaseActivity2.translateViews(viewHolder.rootLayout);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (FileViewHolder) convertView.getTag();
        }
        // String concatenation shows a null name or size as the text "null" rather than failing.
        viewHolder.nameText.setText("" + files.get(position).getFileName());
        viewHolder.sizeText.setText("" + files.get(position).getFileSize());
        // A new listener is attached on each bind, so a recycled view reports its current
        // position.
        viewHolder.deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no listener set, a tap does nothing and the menu stays open.
                if (listener != null) {
                    listener.onFileAction(0, position);
                    viewHolder.swipeLayout.quickClose();
                }
            }
        });
        return convertView;
    }

    public class FileViewHolder {
        public ViewGroup rootLayout;
        public TextView nameText;
        public TextView sizeText;
        public BtnColorBK deleteButton;
        public SwipeMenuLayout swipeLayout;
    }
}
