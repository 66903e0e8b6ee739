/*
 * Binds a device's AlarmInfo list to swipeable rows that show the event title and start time, a
 * picture mark when the alarm has a picture, and a record mark controlled by hasStorage. Taps on
 * the row content and on the delete button report the adapter position to the AdapterListener,
 * which does the actual opening or deleting. The adapter never changes the list itself.
 */
package app.feature.devicelist;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.cloud.flow.PushLinkManager;
import app.ui.BaseActivity2;

import com.lib.FunSDK;
import com.lib.sdk.entity.AlarmInfo;
import com.sydevia.widget.SwipeMenuRecyclerView;
import com.ui.swipemenulib.SwipeMenuLayout;
import com.xmtech.anysee.pro.R;

import java.util.List;

/**
 * Alarm messages of one device. A tap on a row opens its picture; swiping a row to the left shows
 * its delete button. The record mark shows while the device has storage.
 */
public class AlarmMessageAdapter extends RecyclerView.Adapter<AlarmMessageAdapter.MessageViewHolder> {

    public interface AdapterListener {
        void openAlarmPic(int position);

        void deleteAlarm(int position);
    }

    public SwipeMenuRecyclerView recyclerView;
    public List<AlarmInfo> alarmInfos;
    public AdapterListener listener;
    /**
     * Shared by every row; setHasStorage does not redraw, so a change shows only on rows bound
     * afterwards.
     */
    public boolean hasStorage;

    public AlarmMessageAdapter(SwipeMenuRecyclerView recyclerView, List<AlarmInfo> alarmInfos, AdapterListener listener) {
        this.recyclerView = recyclerView;
        this.alarmInfos = alarmInfos;
        this.listener = listener;
    }

    public void setItemListener(AdapterListener listener) {
        this.listener = listener;
    }

    public void setHasStorage(boolean hasStorage) {
        this.hasStorage = hasStorage;
    }

    public class MessageViewHolder extends RecyclerView.ViewHolder {
        public View content;
        public TextView eventText;
        public TextView timeText;
        public ImageView picFlag;
        public ImageView recordFlag;
        public Button deleteButton;

        public MessageViewHolder(View view) {
            super(view);
            content = view.findViewById(R.id.alarm_msg_item_content);
            eventText = view.findViewById(R.id.alarm_msg_item_event);
            timeText = view.findViewById(R.id.alarm_msg_item_time);
            picFlag = view.findViewById(R.id.alarm_msg_item_pic);
            recordFlag = view.findViewById(R.id.alarm_msg_item_record);
            deleteButton = view.findViewById(R.id.alarm_msg_item_delete);
            content.setOnClickListener(v -> {
                int pos = getAdapterPosition();
                // NO_POSITION means the holder is leaving the list; such taps, and taps with no
                // listener, do nothing.
                if (listener != null && pos != RecyclerView.NO_POSITION) {
                    listener.openAlarmPic(pos);
                }
            });
            deleteButton.setOnClickListener(v -> {
                // The position is read before the menu closes. The row's root view must be a
                // SwipeMenuLayout, or the cast fails.
                int pos = getAdapterPosition();
                ((SwipeMenuLayout) itemView).quickClose();
                if (listener != null && pos != RecyclerView.NO_POSITION) {
                    listener.deleteAlarm(pos);
                }
            });
        }
    }

    @Override
    public MessageViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.alarm_item_message, parent, false);
        // Runs BaseActivity2.translateViews once for each inflated row, not on each bind.
        BaseActivity2.translateViews((ViewGroup) view);
        return new MessageViewHolder(view);
    }

    @Override
    public void onBindViewHolder(MessageViewHolder holder, int position) {
        AlarmInfo info = alarmInfos.get(position);
        // A null entry is skipped, and the row's views are left as they were.
        if (info == null) {
            return;
        }
        // The title comes from PushLinkManager for the alarm's event value.
        holder.eventText.setText(PushLinkManager.getEventTitle(info.getEvent()));
        holder.timeText.setText(info.getStartTime());
        holder.picFlag.setVisibility(info.isHavePic() ? View.VISIBLE : View.GONE);
        holder.recordFlag.setVisibility(hasStorage ? View.VISIBLE : View.GONE);
        // The button text is translated through FunSDK on each bind.
        holder.deleteButton.setText(FunSDK.TS("Delete"));
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return alarmInfos == null ? 0 : alarmInfos.size();
    }
}
