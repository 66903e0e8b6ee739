/*
 * Connects the alarm list screen to device alarm records, the cloud image loader and the SDK's
 * delete call. loadAlarmInfoList turns the device manager's alarm records into grid items.
 * loadAlarmPics starts one image load per item, and each outcome reaches updateItemPic through
 * callFinish or onImageLoaded. updateItemPic counts progress against totalCount and caches the
 * image file. deleteMediaFiles sends ids in batches, and the SDK reports the result to
 * OnFunSDKResult; init must run before any loading, since it creates the loader.
 */
package app.alarm.presenter;

import android.graphics.Bitmap;
import android.os.Message;

import com.app.alarm.media.adapter.AlarmItem;
import app.alarm.model.AlarmPicItemImpl;
import app.alarm.picker.AlarmThumbnailGrid;
import app.alarm.view.AlarmListView;
import app.cloud.flow.AlarmImageLoader;
import app.cloud.flow.AlarmImageLoader.LoadCallback;
import app.device.DeviceManager;
import app.util.FileUtils;
import app.core.util.TimeUtils;

import com.lib.FunSDK;
import com.lib.IFunSDKResult;
import com.lib.Mps.MpsClient;
import com.lib.MsgContent;
import com.lib.sdk.bean.StringUtils;
import com.lib.sdk.entity.AlarmInfo;
import com.mobile.main.MyApplication;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class AlarmPicPresenter implements LoadCallback, IFunSDKResult {

    public String deviceSerial;
    public int funSdkId;
    public AlarmListView view;
    public AlarmImageLoader loader;
    public List<AlarmItem> picItems;
    public List<AlarmInfo> alarmInfos;

    /**
     * totalCount is the size of the list passed to the last loadAlarmPics; sentCount counts
     * updateItemPic calls, so progress reads as sentCount out of totalCount.
     */
    public int totalCount;
    public int sentCount;

    public AlarmPicPresenter(AlarmListView v) {
        this.view = v;
        // funSdkId starts at 0; the id returned here ties this presenter to SDK results and is
        // later passed to the delete call.
        funSdkId = FunSDK.GetId(funSdkId, this);
    }

    public void init(String sn){
        this.deviceSerial = sn;
        // The loader is only built here, so loadAlarmPics and startLoading depend on init having
        // run first.
        loader = new AlarmImageLoader(view.getActivity(), sn);
        loader.setLoadCallback(this);
    }

    public void loadAlarmInfoList(AlarmThumbnailGrid view) {
        if (view == null) {
            return;
        }
        // Records come from the DeviceManager singleton, not from the grid, and are kept so
        // removeAlarmItems can shrink the same list.
        alarmInfos = DeviceManager.getInstance().getAlarmInfos();
        if (alarmInfos == null) {
            return;
        }
        for (AlarmInfo info : alarmInfos) {
            if (info == null) {
                continue;
            }
            AlarmItem item = new AlarmPicItemImpl(null);
            Calendar cal = TimeUtils.toCalendar(info.getStartTime());
            // Records whose start time gives no calendar are left out of the grid; the month gets
            // one added because Calendar months count from zero, so January, 0, shows as 1.
            if (cal != null) {
                //调整时间显示
                item.setTime(new int[]{cal.get(Calendar.YEAR), cal.get(Calendar.MONTH) + 1, cal.get(Calendar.DAY_OF_MONTH), cal.get(Calendar.HOUR_OF_DAY), cal.get(Calendar.MINUTE), cal.get(Calendar.SECOND)});
                item.setAlarmInfo(info);
                view.addItem(item);
            }
        }
        // Refresh runs once after every item is added, even when none were.
        view.refresh();
    }
    /**
     * 逐项加载告警图片并更新进度
     */
    public int loadAlarmPics(List<AlarmItem> pics) {
        // Empty or null input still reports one failed step so the view's progress is updated;
        // nothing is loaded.
        if(pics==null||pics.isEmpty()){
            updateItemPic(false, null, 0);
            return 0;
        }
        picItems = pics;
        totalCount = pics.size();
        sentCount = 0;
        for (int i = 0; i < totalCount; i++) {
           AlarmItem item = pics.get(i);
           // Items without alarm data count as failed steps, so sentCount can still reach
           // totalCount.
           if(item==null){
               updateItemPic(false, null, i);
               continue;
           }
           AlarmInfo alarmInfo = item.getAlarmInfo();
           if (alarmInfo == null) {
               updateItemPic(false, null, i);
               continue;
           }
            int sz = 2;
            // Each load carries its list index i, which comes back as index; success is judged by
            // whether a bitmap arrived, and the null file name makes updateItemPic build the
            // default source path.
            loader.loadImage(alarmInfo, sz, 0, 0, i, new LoadCallback(){
                @Override
                public void onImageLoaded(boolean isOk, String fileName, Bitmap result, int position, int index) {
                    if(result!=null){
                        callFinish(AlarmPicPresenter.this,  true, null, index);
                    }else{
                        callFinish(AlarmPicPresenter.this, false, null, index);
                    }
                }
            });
        }
        // Returns the item count, not the number of loads actually started.
        return totalCount;
    }

    /**
     * 从列表中移除指定的告警
     *
     */
    public int removeAlarmItems(List<AlarmItem> alarmItems) {
        if(alarmItems!=null&&!alarmItems.isEmpty()){
            for (AlarmItem item : alarmItems) {
                if(item==null){
                    continue;
                }
                AlarmInfo alarmInfo = item.getAlarmInfo();
                if(alarmInfo==null){
                    continue;
                }
                // Only records found in alarmInfos by equals are removed; the return value is the
                // number left.
                if(alarmInfos.contains(alarmInfo)){
                    alarmInfos.remove(alarmInfo);
                }
            }
        }
        return alarmInfos.size();
    }

    public final void updateItemPic(boolean isOk, String fileName, int idx) {
        // Counted before any check, so every call, including those for bad indexes, moves progress
        // forward.
        sentCount++;
        view.updateProgress(isOk, totalCount, sentCount);
        if(picItems==null){
            return;
        }
        // Indexes outside picItems only update progress.
        if(0 <= idx&&idx < picItems.size()){
            AlarmItem item = picItems.get(idx);
            if(item==null){
                return;
            }
            AlarmInfo alarmInfo = item.getAlarmInfo();
            if (alarmInfo == null) {
                return;
            }
            if(fileName==null){
                // With no file name from the loader, the source is taken to be cloudRegion, then
                // serial_id.jpg.
                fileName = MyApplication.cloudRegion + File.separator+ deviceSerial + "_" + alarmInfo.getId() + ".jpg";
            }
            String savePath = MyApplication.cacheDir + File.separator +deviceSerial+ alarmInfo.getId() + ".jpg";
            // Spaces and colons in the target path become underscores; serial and id are joined
            // with no separator, so serial AB1 and id 7 give AB17.jpg under cacheDir.
            String finalPath = savePath.replace(" ","_").replace(":","_");
            // An existing cached copy is kept, so each serial and id pair is copied once.
            if(!FileUtils.exists(finalPath)){
                FileUtils.copyFile(fileName, finalPath);
            }
        }
    }

    @Override
    public void onImageLoaded(boolean isOk, String fileName, Bitmap result, int position, int imgIdx) {
        updateItemPic(isOk, fileName, imgIdx);
    }

    @Override
    public int OnFunSDKResult(Message msg, MsgContent ex) {
        switch (msg.what) {
            case 6012:  //删除云存储文件的结果
            {

                // A non-negative arg1 counts as success; other message codes are ignored, and 0 is
                // returned in every case.
                if (msg.arg1 >= 0) {
                    view.showDeleteResult(true);
                } else {

                    view.showDeleteResult(false);
                }
            }
            break;
        }
        return 0;
    }

    /**
     * 转交图片加载结果
     */
    public static void callFinish(AlarmPicPresenter data, final boolean isOk, final String fileName, final int idx) {
        // Static hand-off used by the per-item load callbacks to reach updateItemPic on the given
        // presenter.
        data.updateItemPic(isOk, fileName, idx);
    }

    /**
     * 删除云存储文件，每50条一批
     */
    public int deleteMediaFiles(List<AlarmItem> items) {
        if(items==null||items.isEmpty()){
            return 0;
        }
        StringBuffer sb = new StringBuffer();
        List<String> deleteText = new ArrayList<>();
        int count = 0;
        for (int i = 0; i < items.size(); i++) {
            AlarmItem it = items.get(i);
            if(it==null){
                continue;
            }
            AlarmInfo alarmInfo = it.getAlarmInfo();
            if(alarmInfo==null){
                continue;
            }
            // Each id is followed by a semicolon, so a batch reads like 12;13; with a trailing
            // separator.
            sb.append(alarmInfo.getId()).append(";");
            count++;
            String tmp = sb.toString();
            if (!StringUtils.isStringNULL(tmp)) {
                // Every 50th counted id closes a batch: 120 valid items give batches of 50, 50 and
                // a final 20.
                if(count % 50 == 0) {
                    deleteText.add(sb.toString());
                    sb = new StringBuffer();
                }
            }
        }
        if (sb.length() > 0) {
            deleteText.add(sb.toString());
        }
        if(deleteText.isEmpty()){
            return 0;
        }
        for (int k = 0; k < deleteText.size(); k++) {
            String str = deleteText.get(k);
            // Only the final batch is sent with flag 1; earlier batches go with 0.
            boolean isLast = ((k + 1) == deleteText.size());
            MpsClient.DeleteMediaFile(funSdkId, deviceSerial, "MSG", str, isLast ? 1 : 0);

        }
        // Returns the number of batches sent, not the number of ids.
        return deleteText.size();
    }

    public void startLoading(){
        loader.setLoading(true);
    }

    public void onPositionChanged(int position) {
    }
}
