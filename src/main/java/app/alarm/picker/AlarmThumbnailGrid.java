/*
 * A grid adapter built on AlarmBaseAdapter that shows a device's alarm pictures. loadThumbnail
 * tags each ImageView with its position and shows either a bitmap returned at once by
 * AlarmImageLoader or a placeholder. A later load result then reaches onImageLoaded, which fills
 * the tagged view if it is still attached.
 */
package app.alarm.picker;

import android.graphics.Bitmap;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.app.alarm.media.adapter.AlarmBaseAdapter;
import com.app.alarm.media.adapter.AlarmItem;
import app.alarm.view.AlarmListView;
import app.cloud.flow.AlarmImageLoader;

import com.lib.sdk.entity.AlarmInfo;
import com.xmtech.anysee.pro.R;

import java.util.ArrayList;

public class AlarmThumbnailGrid extends AlarmBaseAdapter implements AlarmImageLoader.LoadCallback {

    public AlarmImageLoader imageLoader;
    public RecyclerView recyclerView;

    public AlarmThumbnailGrid(String DevID, int imageType, AlarmListView host) {
        super(host.getActivity(), new ArrayList<>(), imageType);
        recyclerView = host.getRecyclerView();
        imageLoader = new AlarmImageLoader(host.getActivity(), DevID);
        imageLoader.setLoadCallback(this);
    }

    @Override
    public void loadThumbnail(ImageView imageView, int position) {
        // Invalid input, an out-of-range position or a missing entry leaves the view untouched.
        // Each item's data is cast to AlarmInfo.
        if (imageView == null || position < 0) {
            return;
        }
        if (items == null || position >= items.size()) {
            return;
        }
        AlarmItem alarmItem = items.get(position);
        if (alarmItem == null) {
            return;
        }
        AlarmInfo alarmInfo = (AlarmInfo) alarmItem.getData();
        if (alarmInfo == null) {
            return;
        }
        imageView.setTag("pic_thumb:" + position);
        // When no bitmap is ready, pic_bg stays until onImageLoaded finds this view by its tag.
        Bitmap bk = imageLoader.loadBitmap(alarmInfo, 2, position, 100, 62);
        if (bk != null) {
            imageView.setImageBitmap(bk);
        } else {
            imageView.setImageResource(R.drawable.pic_bg);
        }
    }

    /**
     * The pair lets a host cancel pending loads and later re-enable loading.
     */
    public void stopLoading() {
        imageLoader.cancelAll();
    }

    public void resumeLoading() {
        imageLoader.setLoadingEnabled(true);
    }

    public void reload() {
        notifyDataSetChanged();
    }

    @Override
    public void onImageLoaded(boolean isSuccess, String fileName, Bitmap bitmap, int dataType, int position) {
        if (isSuccess) {
            ImageView imageView = null;
            if (dataType == 2) {
                imageView = recyclerView.findViewWithTag("pic_thumb:" + position);
            }
            if (imageView != null && bitmap != null) {
                imageView.setImageBitmap(bitmap);
            }
        }
    }
}
