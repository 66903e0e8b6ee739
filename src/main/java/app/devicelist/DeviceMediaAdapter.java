/*
 * Shows a device's recorded files as list rows with small thumbnails, loading each picture from
 * disk or asking the device to send a compressed copy. Scroll callbacks record the first visible
 * row and the visible row count, and start background threads that walk those rows through
 * loadThumbnail. A picture already on disk is decoded, put in the inherited cache under the file's
 * start time, and drawn through thumbHandler. A picture that is not on disk is requested with
 * FunSDK.DevSearchPicture, and the reply arrives in OnFunSDKResult, which draws and caches it.
 * Both paths find the target ImageView by the Integer position tag that getView puts on it.
 */
package app.devicelist;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.common.ByteUtils;
import app.device.DeviceManager;
import app.base.util.StringUtils2;
import app.util.FileUtils;
import app.util.RecordFileNames;

import com.lib.FunSDK;
import com.lib.IFunSDKResult;
import com.lib.MsgContent;
import com.lib.sdk.bean.HandleConfigData;
import com.lib.sdk.bean.OPCompressPicBean;
import com.lib.sdk.struct.H264_DVR_FILE_DATA;
import com.mobile.main.MyApplication;
import com.sydevia.widget.MyListView;

import java.io.File;
import java.util.List;

public class DeviceMediaAdapter extends BaseMediaAdapter implements AbsListView.OnScrollListener, IFunSDKResult {
    /**
     * Request body reused for every picture request: its size is fixed once in initialize, and
     * PicName is overwritten on each call under a lock on this object.
     */
    public OPCompressPicBean compressBean;
    /**
     * Handle returned by FunSDK.RegUser(this); it is passed to DevSearchPicture so that replies
     * reach OnFunSDKResult.
     */
    public int regId;
    public String devSn;
    public int screenWidth;
    public int visibleCount;
    public int firstVisible;
    public MyListView listView;
    public LayoutInflater inflater;
    public List<H264_DVR_FILE_DATA> items;
    public Activity activity;
    public boolean showCheck = false;
    public boolean autoLoad = true;
    /**
     * Created with the no-argument constructor, so it runs on the looper of the thread that builds
     * the adapter; background loaders post here instead of touching views. arg1 carries the list
     * position.
     */
    public Handler thumbHandler = new Handler() {
        public void handleMessage(Message message) {
            ImageView thumbView;
            H264_DVR_FILE_DATA fileData;
            Bitmap bitmap;

            // Matches the Integer tag that getView sets on each thumbnail; this is null when that
            // row has scrolled away or been rebound to another position.
            thumbView = (ImageView) listView.findViewWithTag(message.arg1);

            switch (message.what) {
                // Draws the bitmap that loadThumbnail has just put in the cache; the cache is read
                // again here rather than carried in the message.
                case 0:
                    fileData = items.get(message.arg1);
                    if (fileData != null) {
                        bitmap = getCachedBitmap(fileData.getLongStartTime());
                        if (thumbView != null && bitmap != null) {
                            thumbView.setImageBitmap(bitmap);
                        }
                    }
                    break;
                // Puts the placeholder colour back on the row's thumbnail.
                case 1:
                    if (thumbView != null) {
                        thumbView.setImageResource(com.xmtech.anysee.pro.R.color.thumbnail_bg_color);
                    }
                    break;
            }

            super.handleMessage(message);
        }
    };

    public DeviceMediaAdapter(Activity activity, MyListView lv, List<H264_DVR_FILE_DATA> items) {
        this.activity = activity;
        this.listView = lv;
        this.inflater = LayoutInflater.from(activity);
        this.items = items;
        initialize();
    }

    public final void initialize() {
        // Registration has to come first, because every later picture request uses regId.
        this.regId = FunSDK.RegUser(this);
        this.devSn = DeviceManager.getInstance().getCurrentDevId();
        this.listView.setOnScrollListener(this);
        this.compressBean = new OPCompressPicBean();
        this.compressBean.Width = 160;
        this.compressBean.Height = 100;
        // Without an activity, screenWidth stays 0, and getView then keeps the layout's own
        // thumbnail size.
        if (this.activity != null) {
            DisplayMetrics metrics = new DisplayMetrics();
            this.activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
            this.screenWidth = metrics.widthPixels;
        }
    }

    public boolean isShowCheck() {
        return this.showCheck;
    }

    /**
     * Runs on worker threads. Two file names are checked for one record. The short name is
     * preferred, the long one is used only when it alone has content, and a download always writes
     * to the short name. With requireDownload false, a missing picture is simply skipped.
     */
    public final void loadThumbnail(int index, boolean requireDownload) {
        if (!StringUtils2.isActivityAlive(this.activity)) {
            return;
        }
        // Drops out-of-range indexes, such as the -1 that loadThumbnailRange produces when the
        // list is at the top.
        if (index >= 0 && index < this.items.size()) {
            H264_DVR_FILE_DATA data = this.items.get(index);
            String shortFileName = MyApplication.cloudEndpoint + File.separator + RecordFileNames.buildFileName(data,1,true);
            String longFileName = MyApplication.cloudEndpoint + File.separator + RecordFileNames.buildFileName(data,1,false);
            long shortLen = FileUtils.fileSize(shortFileName);
            long longLen = FileUtils.fileSize(longFileName);
            String cachedFile = shortFileName;
            if (shortLen <= 0 && longLen > 0) {
                cachedFile = longFileName;
            }
            Bitmap cachedBitmap;
            if (shortLen <= 0 && longLen <= 0) {
                if (requireDownload) {
                    // Setting PicName and sending must not interleave between loader threads,
                    // because they share one bean.
                    synchronized (this.compressBean) {
                        this.compressBean.PicName = ByteUtils.bytesToString(data.st_2_fileName);
                        // The list index is passed as the last argument. OnFunSDKResult later
                        // reads content.seq as the row position.
                        FunSDK.DevSearchPicture(this.regId, this.devSn, 1448, 50000, 6000,
                                HandleConfigData.getSendData("OPCompressPic", "0x01", this.compressBean).getBytes(),
                                this.visibleCount, -1, shortFileName, index);
                    }
                }
            } else { 
                // The memory cache is keyed by start time and is checked before decoding the file
                // again.
                cachedBitmap = getCachedBitmap(data.getLongStartTime());
                if (cachedBitmap == null) {
                    cachedBitmap = decodeBitmap(this.activity, cachedFile);
                }
                // An unreadable file is deleted and the method returns, so the next pass with
                // requireDownload asks the device for it again.
                if (cachedBitmap == null) {
                    FileUtils.deleteFile(cachedFile);
                    return;
                }
                cacheBitmap(data.getLongStartTime(), cachedBitmap);
                Message msg = Message.obtain();
                msg.what = 0;
                msg.arg1 = index;
                this.thumbHandler.sendMessage(msg);
            }
        }
    }

    /**
     * Ends are inclusive and shifted down by one. For example, start 3 and end 8 load indexes 2 to
     * 7, which covers one row beyond firstVisible + visibleCount - 1.
     */
    public final void loadThumbnailRange(int start, int end) {
        for (int i = start; i <= end; i++) {
            loadThumbnail(i - 1, true);
        }
    }

    /**
     * Reads firstVisible and visibleCount on the new thread when it starts, so it uses whatever
     * onScroll last stored.
     */
    public final void loadVisibleRange() {
        new Thread(new Runnable() {
            public void run() {
                DeviceMediaAdapter.this.loadThumbnailRange(DeviceMediaAdapter.this.firstVisible,
                        DeviceMediaAdapter.this.firstVisible + DeviceMediaAdapter.this.visibleCount);
            }
        }).start();
    }

    public final void loadNextPage() {
        new Thread(new Runnable() {
            public void run() {
                DeviceMediaAdapter.this.loadThumbnailRange(DeviceMediaAdapter.this.firstVisible,
                        DeviceMediaAdapter.this.firstVisible + DeviceMediaAdapter.this.visibleCount);
            }
        }).start();
    }

    public void setShowCheck(boolean isShowCheck) {
        this.showCheck = isShowCheck;
    }

    /**
     * Re-arms the one-shot load in onScroll and refreshes the rows.
     */
    public void enableAutoLoad() {
        this.autoLoad = true;
        notifyDataSetChanged();
    }

    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        this.firstVisible = firstVisibleItem;
        this.visibleCount = visibleItemCount;
        // autoLoad fires only once: the first callback showing more than two rows starts a load
        // and clears the flag until enableAutoLoad sets it again.
        if (this.autoLoad && visibleItemCount > 2) {
            loadNextPage();
            this.autoLoad = false;
            notifyDataSetChanged();
        }
    }

    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // A scroll state of 0 means the list is idle. Loading is skipped while the first row is at
        // the top, which is left to the one-shot load in onScroll.
        if (this.firstVisible != 0 && scrollState == 0) {
            loadVisibleRange();
        }
    }

    public int getCount() {
        return this.items.size();
    }

    public Object getItem(int position) {
        return this.items.get(position);
    }

    public long getItemId(int position) {
        return (long) position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        MediaViewHolder holder;
        View cv;
        H264_DVR_FILE_DATA item = this.items.get(position);
        // Only a newly inflated row looks up its children; a recycled row takes its holder back
        // from the view tag.
        if (convertView == null) {
            convertView = this.inflater.inflate(com.xmtech.anysee.pro.R.layout.item_device_media, parent, false);
            holder = new MediaViewHolder();
            holder.contentLayout = (RelativeLayout) convertView.findViewById(com.xmtech.anysee.pro.R.id.rl_push_result_layout);
            holder.thumbView = (ImageView) convertView.findViewById(com.xmtech.anysee.pro.R.id.iv_push_result_checked);
            holder.idText = (TextView) convertView.findViewById(com.xmtech.anysee.pro.R.id.tv_push_result_id);
            holder.timeText = (TextView) convertView.findViewById(com.xmtech.anysee.pro.R.id.tv_push_result_time);
            TextView resultView = (TextView) convertView.findViewById(com.xmtech.anysee.pro.R.id.tv_push_result_status);
            holder.eyeCover = (ImageView) convertView.findViewById(com.xmtech.anysee.pro.R.id.fish_eye_cover);
            convertView.setTag(holder);
        } else {
            holder = (MediaViewHolder) convertView.getTag();
        }

        if (item != null) {
            holder.contentLayout.setVisibility(View.VISIBLE);
            String info = "";
            if (StringUtils2.isNotEmpty(item.getStartTimeOfDay())) {
                info = item.getStartTimeOfDay();
            }
            // This tag is the key that thumbHandler and OnFunSDKResult use in findViewWithTag, so
            // it must be reset on every bind.
            holder.thumbView.setTag(position);
            holder.timeText.setText(info);
            holder.idText.setText(ByteUtils.bytesToString(item.st_2_fileName));
            Bitmap cachedBitmap = getCachedBitmap(item.getLongStartTime());
            if (cachedBitmap != null) {
                holder.thumbView.setImageBitmap(cachedBitmap);
            } else {
                // On a cache miss the placeholder is shown, so a recycled row does not keep the
                // previous file's picture.
                holder.thumbView.setImageResource(com.xmtech.anysee.pro.R.color.thumbnail_bg_color);
            }
        } else {
            holder.contentLayout.setVisibility(View.INVISIBLE);
        }
        // The cover is shown in check mode and removed from layout otherwise.
        if (isShowCheck()) {
            holder.eyeCover.setVisibility(View.VISIBLE);
        } else {
            holder.eyeCover.setVisibility(View.GONE);
        }
        cv = holder.contentLayout.getChildAt(0);
        ViewGroup.LayoutParams lp = cv.getLayoutParams();
        // Both children get a quarter of the screen width at a 5:8 ratio. With a width of 1080,
        // the size is 270 by 168, since 1350/8 is truncated.
        if (lp != null && this.screenWidth > 0) {
            int width = this.screenWidth / 4;
            lp.width = width;
            lp.height = (width * 5) / 8;
        }
        ViewGroup.LayoutParams evLp = holder.contentLayout.getChildAt(1).getLayoutParams();
        if (evLp != null && this.screenWidth > 0) {
            int width = this.screenWidth / 4;
            evLp.width = width;
            evLp.height = (width * 5) / 8;
        }
        return convertView;
    }

    /**
     * Handles SDK replies. Only message 5133 with arg1 >= 0 is treated as a received picture; any
     * other reply is logged as an error.
     */
    public int OnFunSDKResult(Message message, MsgContent content) {
        ImageView imageView;
        if (message.arg1 >= 0 && message.what == 5133) {
            System.out.println("download ok:" + content.str + " seq:" + content.seq);
            Bitmap bitmap = BitmapFactory.decodeFile(content.str);
            // content.seq is matched against the position tags from getView. If the row is off
            // screen, the picture is neither drawn nor cached.
            imageView = (ImageView) this.listView.findViewWithTag(content.seq);
            if (imageView != null && bitmap != null) {
                imageView.setImageBitmap(bitmap);
                // Uses the shared items list. A seq outside its range throws here.
                H264_DVR_FILE_DATA fileData = this.items.get(content.seq);
                if (fileData != null) {
                    cacheBitmap(fileData.getLongStartTime(), bitmap);
                }
            }
        } else {
            System.out.println("download error:" + message.arg1);
        }
        return 0;
    }

    /**
     * Holds the views found once per inflated row, so getView does not search for them on every
     * bind.
     */
    public class MediaViewHolder {
        public ImageView eyeCover;
        public RelativeLayout contentLayout;
        public ImageView thumbView;
        public TextView idText;
        public TextView timeText;
    }
}
