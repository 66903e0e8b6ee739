/*
 * Binds each DownloadInfo in items to a row showing the file's base name, the start time when the
 * info's object is an H264_DVR_FILE_DATA, a progress bar and a state label. State 3 fills the bar
 * and shows the play icon. States 4, 6 and 7 show the start icon with a paused or failure label.
 * Any other state shows the percentage and the pause icon. Clicks on the control view and the
 * delete view both reach the one listener with the row's adapter position, so the listener tells
 * them apart by the view it receives.
 */
package app.devicelist;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.listener.ItemClickListener;

import com.lib.FunSDK;
import com.lib.sdk.struct.H264_DVR_FILE_DATA;
import com.sydevia.data.DownloadInfo;
import com.sydevia.widget.SwipeMenuRecyclerView;
import com.xmtech.anysee.pro.R;

import java.io.File;
import java.util.ArrayList;

/**
 * Rows of the download tasks: name, time, progress and state, a control button (start, pause or
 * play by state) and a swipe-out delete button. Both buttons report to the click listener.
 */
public class DownloadAdapter extends RecyclerView.Adapter<DownloadAdapter.DownloadHolder> {
    public Context context;
    public ArrayList<DownloadInfo> items;
    public SwipeMenuRecyclerView recyclerView;
    public LinearLayoutManager layoutManager;
    public ItemClickListener itemClickListener;

    public DownloadAdapter(Context context, ArrayList<DownloadInfo> items, SwipeMenuRecyclerView recyclerView, LinearLayoutManager layoutManager) {
        this.context = context;
        this.items = items;
        this.recyclerView = recyclerView;
        this.layoutManager = layoutManager;
    }

    public void setOnItemClickListener(ItemClickListener listener) {
        this.itemClickListener = listener;
    }

    @Override
    public DownloadHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.media_item_download, parent, false);
        return new DownloadHolder(view);
    }

    @Override
    public void onBindViewHolder(DownloadHolder holder, int position) {
        DownloadInfo info = items.get(position);
        String fileName = info.getFileName();
        // Only the last path segment is shown, so "/sd/video/a.h264" gives "a.h264". A null name
        // shows empty text.
        holder.nameText.setText(fileName == null ? "" : new File(fileName).getName());
        Object obj = info.getObj();
        holder.timeText.setText(obj instanceof H264_DVR_FILE_DATA ? ((H264_DVR_FILE_DATA) obj).getStartTimeOfDay() : "");
        int state = info.getDownloadState();
        // A completed task shows a full bar whatever progress it last reported.
        holder.progressBar.setProgress(state == 3 ? 100 : info.getProgress());
        if (state == 3) {
            holder.stateText.setText(FunSDK.TS("Download_Completed"));
            holder.ctrlView.setImageResource(R.drawable.hori_item_play);
        } else if (state == 4 || state == 6 || state == 7) {
            // Only state 4 is labelled as paused. States 6 and 7 share the failure label, and all
            // three offer the start icon.
            holder.stateText.setText(FunSDK.TS(state == 4 ? "Download_Paused" : "download_failure"));
            holder.ctrlView.setImageResource(R.drawable.media_download_start);
        } else {
            // Every other state code, including ones not listed above, is shown as in progress
            // with its percentage.
            holder.stateText.setText(info.getProgress() + "%");
            holder.ctrlView.setImageResource(R.drawable.horizontal_item_pause);
        }
    }

    @Override
    public int getItemCount() {
        // A null list gives no rows instead of throwing.
        return items == null ? 0 : items.size();
    }

    public class DownloadHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public TextView nameText;
        public TextView timeText;
        public TextView stateText;
        public ProgressBar progressBar;
        public ImageView ctrlView;
        public View deleteView;

        public DownloadHolder(View itemView) {
            super(itemView);
            nameText = itemView.findViewById(R.id.tv_download_name);
            timeText = itemView.findViewById(R.id.tv_download_time);
            stateText = itemView.findViewById(R.id.tv_download_state);
            progressBar = itemView.findViewById(R.id.pb_download);
            ctrlView = itemView.findViewById(R.id.iv_download_ctrl);
            deleteView = itemView.findViewById(R.id.btDelete);
            // Both buttons share this holder's onClick, which passes the clicked view on to the
            // listener.
            ctrlView.setOnClickListener(this);
            deleteView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // The position is read at click time, so it matches where the row is now. NO_POSITION,
            // as for a row being removed, is dropped along with clicks made while no listener is
            // set.
            int position = getAdapterPosition();
            if (itemClickListener != null && position != RecyclerView.NO_POSITION) {
                itemClickListener.onItemClick(v, position);
            }
        }
    }
}
