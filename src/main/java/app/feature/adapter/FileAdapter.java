/*
 * Shows alarm picture and video records as rows with a thumbnail, alarm time and play icon, and
 * keeps one row selected. Thumbnails come from an AlarmImageLoader bound to the device set through
 * setSelectedKey. Binding asks the loader for a cached bitmap and shows a placeholder until
 * onImageLoaded delivers the image, which finds its row by a per-position view tag. A tap moves
 * the selection, redraws the rows and passes the position to the AlarmPicCallback with type 1.
 */
package app.feature.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.alarm.view.AlarmPicCallback;
import app.cloud.flow.AlarmImageLoader;

import com.lib.sdk.bean.alarm.AlarmPicVideoInfo;
import com.xmtech.anysee.pro.R;

import java.util.List;

/**
 * Horizontal strip of alarm videos shown in full screen: thumbnail, time and a play mark. A tap
 * selects the file and asks the listener to play it (type 1).
 */
public class FileAdapter extends RecyclerView.Adapter<FileAdapter.FileViewHolder> implements AlarmImageLoader.LoadCallback {
    public Context context;
    public List<AlarmPicVideoInfo> files;
    public RecyclerView recyclerView;
    public AlarmImageLoader imageLoader;
    public AlarmPicCallback itemClickListener;
    /**
     * Index of the highlighted row; it starts at 0, so the first row shows as selected until a tap
     * moves it.
     */
    public int selectedPosition;

    public FileAdapter(Context context, List<AlarmPicVideoInfo> files, RecyclerView recyclerView) {
        this.context = context;
        this.files = files;
        this.recyclerView = recyclerView;
        imageLoader = new AlarmImageLoader(context);
        imageLoader.setLoadCallback(this);
    }

    public void setItemClickListener(AlarmPicCallback listener) {
        this.itemClickListener = listener;
    }

    /**
     * The device whose alarm thumbnails are shown.
     */
    public void setSelectedKey(String devId) {
        imageLoader.setDeviceId(devId);
        // Rebinds every row so thumbnails are requested again for the new device.
        notifyDataSetChanged();
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    public class FileViewHolder extends RecyclerView.ViewHolder {
        public ImageView thumbImage;
        public TextView timeText;
        public ImageView playIcon;

        public FileViewHolder(View view) {
            super(view);
            thumbImage = view.findViewById(R.id.iv_file_thumb);
            timeText = view.findViewById(R.id.tv_file_time);
            playIcon = view.findViewById(R.id.iv_play);
            view.setOnClickListener(v -> {
                int pos = getAdapterPosition();
                // A holder that is being removed or not yet laid out has no position, so the tap
                // is dropped.
                if (pos == RecyclerView.NO_POSITION) {
                    return;
                }
                selectedPosition = pos;
                // Redraws all rows so the old selection loses its highlight and the new one gains
                // it.
                notifyDataSetChanged();
                if (itemClickListener != null) {
                    itemClickListener.onItemClick(v, 1, pos);
                }
            });
        }
    }

    @Override
    public FileViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.alarm_item_file, parent, false);
        return new FileViewHolder(view);
    }

    @Override
    public void onBindViewHolder(FileViewHolder holder, int position) {
        AlarmPicVideoInfo info = files.get(position);
        holder.timeText.setText(info.getAlarmTime());
        // The tag ties this ImageView to its position; rebinding a recycled view replaces the tag,
        // so a late thumbnail for an old position no longer finds it.
        holder.thumbImage.setTag("file_thumb:" + position);
        // A bitmap comes back at once only when it is already cached; otherwise the placeholder
        // below shows until onImageLoaded delivers the image.
        Bitmap bitmap = imageLoader.loadBitmapCached(info.getAlarmInfo(), 1, position, 96, 54, true);
        if (bitmap != null) {
            holder.thumbImage.setImageBitmap(bitmap);
        } else {
            holder.thumbImage.setImageResource(R.drawable.monitor_bg);
        }
        holder.playIcon.setImageResource(R.drawable.hori_item_play);
        holder.itemView.setSelected(position == selectedPosition);
    }

    @Override
    public int getItemCount() {
        return files == null ? 0 : files.size();
    }

    @Override
    public void onImageLoaded(boolean isSuccess, String fileName, Bitmap bitmap, int dataType, int position) {
        if (isSuccess && bitmap != null) {
            // Only a view currently tagged with this position is updated; if that row has scrolled
            // away, no view matches and the bitmap is not shown.
            ImageView imageView = recyclerView.findViewWithTag("file_thumb:" + position);
            if (imageView != null) {
                imageView.setImageBitmap(bitmap);
            }
        }
    }
}
