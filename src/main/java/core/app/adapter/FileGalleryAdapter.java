/*
 * Binds a list of record files to a FixedGallery as 16:9 tiles with a thumbnail, a time label and
 * a tick mark, and serves as the gallery's selection and click listener and as a FunSDK result
 * receiver. Thumbnails of device files are requested from getView and stored when the SDK reports
 * back, which triggers a rebind. In mode 0 gallery selection moves currentPosition and is reported
 * as a scroll; in mode 1 taps are reported and the selected set drives the marks. release
 * unregisters from FunSDK.
 */
package core.app.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.TextView;

import core.common.utils.ViewUtils;

import com.lib.FunSDK;
import com.lib.IFunSDKResult;
import com.lib.MsgContent;
import com.lib.sdk.struct.H264_DVR_FILE_DATA;
import com.lib.sdk.struct.SDK_SYSTEM_TIME;
import com.sydevia.widget.FixedGallery;
import com.ui.controls.SquareProgressBar;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;

/**
 * Gallery of the record files of a day: a thumbnail with the begin time for each file. Select
 * mode 0 plays the file brought to the centre; mode 1 ticks files for download or delete.
 */
@SuppressWarnings("deprecation")
public class FileGalleryAdapter extends BaseAdapter implements IFunSDKResult,
        AdapterView.OnItemSelectedListener, AdapterView.OnItemClickListener {

    public interface OnGalleryItemListener {
        void onGalleryItemChanged(View selItem, int position, boolean scroll);
    }

    public Context context;
    public List<H264_DVR_FILE_DATA> files;
    public FixedGallery gallery;
    public int screenWidth;
    public OnGalleryItemListener galleryListener;
    public AdapterView.OnItemSelectedListener selectionListener;
    public SquareProgressBar.ProgressCallback progressCallback;
    public int selectMode;
    /**
     * Positions ticked in mode 1, kept in ascending order by the TreeSet.
     */
    public final TreeSet<Integer> selected = new TreeSet<>();
    public int currentPosition;
    /**
     * A gallery position whose next selection event is swallowed once; -1 when none is waiting.
     */
    public int ignoredSelection = -1;
    /**
     * Label that replaces the begin time on the current tile until the current position changes.
     */
    public String itemTime;
    public boolean autoLoad;
    public int sourceType;
    public String devId;
    public int fileType;
    public int userId;
    /**
     * Decoded thumbnails by position, so they only hold for the current file list and device.
     */
    public final Map<Integer, Bitmap> thumbnails = new HashMap<>();
    /**
     * Pending thumbnail downloads, request seq to position.
     */
    public final Map<Integer, Integer> loading = new HashMap<>();

    public FileGalleryAdapter(Context context, List<H264_DVR_FILE_DATA> files, FixedGallery gallery) {
        this.context = context;
        this.files = files;
        this.gallery = gallery;
        // Registering gives the handle that downloads use and that routes their results to
        // OnFunSDKResult; the gallery listeners are taken over here, so outside listeners are
        // reached through the setters.
        this.userId = FunSDK.RegUser(this);
        gallery.setOnItemSelectedListener(this);
        gallery.setOnItemClickListener(this);
    }

    @Override
    public int getCount() {
        return files == null ? 0 : files.size();
    }

    @Override
    public Object getItem(int position) {
        return files.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        FrameLayout item = (FrameLayout) convertView;
        // A quarter of the screen width, or 90 dp before it is set; the height is 9/16 of it, e.g.
        // 1080 px gives tiles of 270 by 151.
        int width = screenWidth > 0 ? screenWidth / 4 : ViewUtils.dp2px(context, 90);
        if (item == null) {
            item = new FrameLayout(context);
            item.setLayoutParams(new Gallery.LayoutParams(width, width * 9 / 16));
            ImageView image = new ImageView(context);
            image.setScaleType(ImageView.ScaleType.FIT_XY);
            // The child order image, time, progress bar is relied on below and in setItemTime.
            item.addView(image, new FrameLayout.LayoutParams(-1, -1));
            TextView time = new TextView(context);
            time.setTextColor(Color.WHITE);
            time.setTextSize(11);
            time.setShadowLayer(2, 1, 1, Color.BLACK);
            item.addView(time, new FrameLayout.LayoutParams(-2, -2, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL));
            item.addView(new SquareProgressBar(context), new FrameLayout.LayoutParams(-1, -1));
        }
        ImageView image = (ImageView) item.getChildAt(0);
        TextView time = (TextView) item.getChildAt(1);
        SquareProgressBar mark = (SquareProgressBar) item.getChildAt(2);
        H264_DVR_FILE_DATA file = files.get(position);
        Bitmap bitmap = thumbnails.get(position);
        if (bitmap != null) {
            image.setImageBitmap(bitmap);
        } else {
            image.setImageBitmap(null);
            image.setBackgroundColor(Color.DKGRAY);
            // A missing thumbnail shows a dark grey tile and asks for a download; the tile is
            // redrawn once the result arrives.
            loadThumbnail(position, file);
        }
        if (position == currentPosition && itemTime != null) {
            time.setText(itemTime);
        } else {
            time.setText(file == null ? "" : file.getStartTimeOfDay());
        }
        // Full progress is the tick mark, shown only in mode 1.
        mark.setProgress(selectMode == 1 && selected.contains(position) ? 100 : 0);
        return item;
    }

    private void loadThumbnail(int position, H264_DVR_FILE_DATA file) {
        // Downloads are only made for device files with a device id set, and a position already
        // waiting is not asked for twice.
        if (!autoLoad || sourceType != 0 || file == null || devId == null || loading.containsValue(position)) {
            return;
        }
        SDK_SYSTEM_TIME t = file.st_3_beginTime;
        int time = FunSDK.ToTimeType(new int[]{t.st_0_year, t.st_1_month, t.st_2_day, t.st_4_hour, t.st_5_minute, t.st_6_second});
        // The cache name joins the device id and the begin time, so the same file maps to the same
        // path.
        String path = context.getCacheDir() + File.separator + devId + "_" + time + ".jpg";
        // The position serves as the request seq, so the result can be matched back to its tile.
        int seq = position;
        loading.put(seq, position);
        FunSDK.DownloadRecordBImage(userId, devId, file.st_0_ch, time, path, 0, seq);
    }

    @Override
    public int OnFunSDKResult(Message msg, MsgContent ex) {
        if (msg.what == 5535) {
            // The pending entry is dropped whatever arg1 holds, so a position whose result gave no
            // bitmap can be requested again on a later bind.
            Integer position = loading.remove(ex.seq);
            if (position != null && msg.arg1 >= 0) {
                // ex.str is passed as the image path, with 160 by 90 dp as the size.
                Bitmap bitmap = ViewUtils.decodeBitmap(ex.str, ViewUtils.dp2px(context, 160), ViewUtils.dp2px(context, 90));
                if (bitmap != null) {
                    thumbnails.put(position, bitmap);
                    notifyDataSetChanged();
                }
            }
        }
        return 0;
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // The outside listener hears every selection, including the one swallowed below.
        if (selectionListener != null) {
            selectionListener.onItemSelected(parent, view, position, id);
        }
        if (position == ignoredSelection) {
            ignoredSelection = -1;
            return;
        }
        // Any other selection also clears the marker, so an old one cannot swallow a later real
        // choice.
        ignoredSelection = -1;
        // In mode 1 moving the gallery leaves the current file unchanged.
        if (selectMode == 0) {
            currentPosition = position;
            itemTime = null;
            if (galleryListener != null) {
                galleryListener.onGalleryItemChanged(view, position, true);
            }
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
        if (selectionListener != null) {
            selectionListener.onNothingSelected(parent);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // In mode 1 a tap is reported with scroll false, apart from the scroll reports of mode 0.
        if (selectMode == 1 && galleryListener != null) {
            galleryListener.onGalleryItemChanged(view, position, false);
        }
    }

    /**
     * Makes position the current file without reporting it as picked by the user when silent;
     * the seek bar gets its normal thumb while a record plays, a point otherwise.
     */
    public void selectItem(int position, boolean silent, boolean playing) {
        // The marker is set only when the gallery sits on another item, since a selection event
        // comes only when it moves to position.
        if (silent && position != gallery.getSelectedItemPosition()) {
            ignoredSelection = position;
        }
        // The custom label belongs to the old current item, so it is dropped when the position
        // changes.
        if (position != currentPosition) {
            itemTime = null;
        }
        currentPosition = position;
        if (progressCallback != null) {
            if (playing) {
                progressCallback.onSeekThumbDefault();
            } else {
                progressCallback.onSeekThumbPoint();
            }
        }
        notifyDataSetChanged();
    }

    public void setItemTime(int position, String time) {
        // Times for any item but the current one are ignored.
        if (position == currentPosition) {
            itemTime = time;
            View view = gallery.getSelectedView();
            // The selected tile's label is set directly so it changes without a rebind; itemTime
            // keeps it across later rebinds.
            if (view instanceof FrameLayout && ((FrameLayout) view).getChildCount() > 1) {
                ((TextView) ((FrameLayout) view).getChildAt(1)).setText(time);
            }
        }
    }

    public void setSelectMode(int mode) {
        selectMode = mode;
        if (mode == 0) {
            // Leaving mode 1 drops all ticks.
            selected.clear();
        }
        notifyDataSetChanged();
    }

    public int getSelectMode() {
        return selectMode;
    }

    public void toggleSelected(int position) {
        // remove returns false when the position was not ticked, which then adds it.
        if (!selected.remove(position)) {
            selected.add(position);
        }
        notifyDataSetChanged();
    }

    public List<Integer> getSelectedPositions() {
        List<Integer> list = new ArrayList<>();
        for (int position : selected) {
            // Ticks at or beyond the file count, left from a longer list, are skipped.
            if (position < getCount()) {
                list.add(position);
            }
        }
        Collections.sort(list);
        return list;
    }

    /** true ticks every file, false none. */
    public void setEnabled(boolean all) {
        selected.clear();
        if (all) {
            for (int i = 0; i < getCount(); i++) {
                selected.add(i);
            }
        }
        notifyDataSetChanged();
    }

    /**
     * Resets state without notifying the gallery, and keeps the file list and the mode.
     */
    public void clearData() {
        selected.clear();
        thumbnails.clear();
        loading.clear();
        currentPosition = 0;
        itemTime = null;
    }

    public void release() {
        clearData();
        // userId is zeroed after unregistering the handle taken in the constructor.
        FunSDK.UnRegUser(userId);
        userId = 0;
    }

    public void setScreenWidth(int screenWidth) {
        this.screenWidth = screenWidth;
    }

    public void setGalleryListener(OnGalleryItemListener listener) {
        this.galleryListener = listener;
    }

    public void setSelectionListener(AdapterView.OnItemSelectedListener listener) {
        this.selectionListener = listener;
    }

    public void setProgressCallback(SquareProgressBar.ProgressCallback callback) {
        this.progressCallback = callback;
    }

    public void setAutoLoad(boolean autoLoad) {
        this.autoLoad = autoLoad;
    }

    /** 0 files on the device, 1 files in the cloud. */
    public void setSourceType(int sourceType) {
        this.sourceType = sourceType;
    }

    public void setDevice(String devId, int fileType) {
        // Cached thumbnails and pending loads are keyed by position, so they are dropped when the
        // device changes; a null id keeps them.
        if (devId != null && !devId.equals(this.devId)) {
            thumbnails.clear();
            loading.clear();
        }
        this.devId = devId;
        this.fileType = fileType;
    }

    public void setCurrentPosition(int position) {
        // Moving the current file drops its custom label.
        currentPosition = position;
        itemTime = null;
        notifyDataSetChanged();
    }
}
