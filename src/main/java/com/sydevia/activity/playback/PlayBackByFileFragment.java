/*
 * A gallery fragment that lists recorded video files for one device, lets the user scroll to play
 * them, and supports multi-select for deleting or collecting files. Search results come in through
 * onSearchResult/onSearchError or setFileList and fill the list in fileManager.files, which the
 * gallery adapter reads directly. During playback, updateTime flips the gallery over to a
 * thumbnail view and downloads a preview image for the current time. FunSDK results come back
 * through OnFunSDKResult, which finishes thumbnail downloads and sends queued delete batches one
 * at a time. The touching flag, guarded by lock, stops programmatic scrolling from moving the
 * gallery while the user is dragging it.
 */
package com.sydevia.activity.playback;

import android.animation.Animator;
import android.animation.AnimatorInflater;
import android.animation.AnimatorSet;
import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Toast;

import core.app.adapter.FileGalleryAdapter;
import core.app.listener.ItemClickListener;
import app.main.listener.ProgressListener;
import app.fisheye.playback.FileSearchBase;
import core.app.record.FileDataHelper;
import core.common.data.DataCenter;
import app.core.util.TimeUtils;
import core.common.utils.ViewUtils;
import app.ui.dialog.LoadingDialog;

import com.lib.FunSDK;
import com.lib.IFunSDKResult;
import com.lib.Mps.MpsClient;
import com.lib.MsgContent;
import com.lib.cloud.CloudDirectory;
import com.lib.sdk.struct.H264_DVR_FILE_DATA;
import com.mobile.base.BaseFragment;
import com.mobile.main.MyApplication;
import com.ui.controls.ImageTextView;
import com.ui.controls.SquareProgressBar;
import com.xmtech.anysee.pro.R;
import com.sydevia.widget.FixedGallery;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

public class PlayBackByFileFragment extends BaseFragment
        implements View.OnTouchListener, AdapterView.OnItemSelectedListener,
        FileGalleryAdapter.OnGalleryItemListener, FileSearchBase.FileSearchListener,
        AdapterView.OnItemLongClickListener, IFunSDKResult  {

    public FileDataHelper fileManager;
    public FileGalleryAdapter galleryAdapter;
    public ItemClickListener playbackController;
    public ProgressListener fileCallback;

    /**
     * Zero means no thumbnail download is in progress; it is reset to zero in the 5535 result
     * branch and in onDestroy.
     */
    public int thumbRequestId;//下载的缩略图的ID
    /**
     * Only the most recent time asked for while a download was busy is kept; zero means nothing is
     * waiting.
     */
    public int pendingThumbTime;//下载的缩略图日期
    /**
     * When false, updateTime and showThumbnail do nothing, so the flip animations cannot hide the
     * no-record view.
     */
    public boolean hasRecords = true;
    public AnimatorSet rightOutAnimator;
    public AnimatorSet rightInAnimator;
    public AnimatorSet leftOutAnimator;
    public AnimatorSet leftInAnimator;
    /**
     * Set when the gallery-out flip starts and cleared when it ends, so repeated updateTime calls
     * do not restart the flip partway through.
     */
    public boolean animating;

    public FixedGallery gallery;
    public ImageTextView thumbnailView;
    /**
     * Monitor for touching, which onTouch, the MSG_RESET handler and the scroll methods all read
     * or write.
     */
    public byte[] lock = new byte[1];
    public boolean touching;
    private final int MSG_SELECT = 0;
    private final int MSG_RESET = 1;
    public View rootView2;

    public int msgHandle;
    /**
     * Batches of file names, each joined with ";", that still wait to be sent after the current
     * delete request succeeds.
     */
    public ArrayList<String> pendingDeletePaths;//删除录像
    /**
     * Selection requests from scrollToTime are posted here, so the gallery is changed on the
     * thread that created this handler; MSG_RESET arrives 2000 ms after the finger lifts.
     */
    public Handler uiHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_SELECT:
                    galleryAdapter.selectItem(msg.arg1, true, isPlaybackPlaying());
                    gallery.setSelection(msg.arg1);
                    break;
                case MSG_RESET:
                    synchronized (lock) {
                        touching = false;
                    }
                    break;
            }
        };
    };

    /**
     * Sets the mode outright, unlike updateSelectionMode, which toggles: mode 0 dims unselected
     * items to half alpha, any other value shows all items fully opaque in select mode 1.
     */
    public void applyViewMode(int mode) {
        if (mode == 0) {
            gallery.setUnselectedAlpha(0.5f);
            galleryAdapter.setSelectMode(0);
        } else {
            gallery.setUnselectedAlpha(1.0f);
            galleryAdapter.setSelectMode(1);
        }

    }

    /**
     * Deletion is split into batches of 50 names. At each index j that is a multiple of 50 (after
     * zero), the names gathered so far are queued; the remainder is sent straight away, and
     * OnFunSDKResult sends each queued batch once the previous one succeeds. For example, 120
     * selected files queue indexes 0 to 49 and 50 to 99, and send 100 to 119 first.
     */
    public void deleteSelectedFiles() {

        if (pendingDeletePaths==null){
            pendingDeletePaths=new ArrayList<>();

        }
        StringBuffer stringBuffer = new StringBuffer();
        List<Integer> files = galleryAdapter.getSelectedPositions();
        for (int j=0;j<files.size();j++){
            int index = files.get(j);
            H264_DVR_FILE_DATA data = fileManager.files.get(index);
            if (null != data) {
                // 每50个文件分一批删除
                if (j>0&&j%50==0){
                    pendingDeletePaths.add(stringBuffer.toString());
                    stringBuffer=new StringBuffer();
                }
                stringBuffer.append(data.getFileName()).append(";");
            }
        }

        // With no names gathered, no request is sent and no loading dialog appears, but the
        // activity still leaves edit mode below.
        if (stringBuffer.length()>0) {
            MpsClient.DeleteMediaFile(msgHandle, fileManager.deviceId, "VIDEO", stringBuffer.toString(), -1);
            LoadingDialog.getInstance(getActivity()).show();
        }
        if (getActivity() instanceof PlayBackActivity) {
            ((PlayBackActivity) getActivity()).setEditMode(false);
        } else if (getActivity() instanceof CloudPlayBackActivity) {
            ((CloudPlayBackActivity) getActivity()).setEditMode(false);
        }else if (getActivity() instanceof PlayBackPortraitActivity) {
            ((PlayBackPortraitActivity) getActivity()).setEditMode(false);
        }else if (getActivity() instanceof CloudPlayBackPortraitActivity) {
            ((CloudPlayBackPortraitActivity) getActivity()).setEditMode(false);
        }
        // The adapter's mode is flipped back from select mode to normal mode here, to match the
        // activity leaving edit mode.
        updateSelectionMode();
    }

    /**
     * Copies each selected file entry into fileManager at indexes 0, 1, 2 and so on, in the order
     * the adapter returns the positions, and then leaves edit mode the same way
     * deleteSelectedFiles does.
     */
    public void collectSelectedFiles() {
        if (DataCenter.getInstance().getSelectedFiles() == null) {
            DataCenter.getInstance().setSelectedFiles(new ArrayList<>());
        }
        int count = 0;
        List<Integer> files = galleryAdapter.getSelectedPositions();
        for (int index : files) {
            fileManager.addSelectedFile(count, fileManager.files.get(index));
            count++;
        }
        if (getActivity() instanceof PlayBackActivity) {
            ((PlayBackActivity) getActivity()).setEditMode(false);
        } else if (getActivity() instanceof CloudPlayBackActivity) {
            ((CloudPlayBackActivity) getActivity()).setEditMode(false);
        }else if (getActivity() instanceof PlayBackPortraitActivity) {
            ((PlayBackPortraitActivity) getActivity()).setEditMode(false);
        }else if (getActivity() instanceof CloudPlayBackPortraitActivity) {
            ((CloudPlayBackPortraitActivity) getActivity()).setEditMode(false);
        }
        updateSelectionMode();
    }

    /**
     * Starts a download only when none is in progress; otherwise it stores the time so the result
     * handler can request it later. It returns true only when a download was started for a
     * non-zero time. The image goes to the cache directory as "<time>.jpg", and the 5535 result
     * branch decodes it from the path reported in the message.
     */
    public final boolean downloadThumbnail(int time) {
        if (thumbRequestId == 0) {
            String name = MyApplication.cacheDir + File.separator + time + ".jpg";
            thumbRequestId = FunSDK.DownloadRecordBImage(msgHandle,
                    fileManager.deviceId, 0, time, name, 0, 0);
            if (time != 0) {
                return true;
            }
        } else {
            pendingThumbTime = time;
        }
        return false;
    }

    public H264_DVR_FILE_DATA getCurrentFileData() {
        return fileManager.getCurrentFile();
    }

    public FileDataHelper getFileManager() {
        return fileManager;
    }

    /**
     * Despite the name, this flips back from the thumbnail to the gallery: the thumbnail turns
     * out, and when that ends the listener below shows the gallery and turns it in.
     */
    public void showThumbnail() {
        if (hasRecords) {
            thumbnailView.setVisibility(View.VISIBLE);
            gallery.setVisibility(View.INVISIBLE);
            leftOutAnimator.setTarget(thumbnailView);
            leftInAnimator.setTarget(gallery);
            leftOutAnimator.start();
        }
    }

    /**
     * thumbnailView and gallery must already be found, because the camera distance is set on both.
     */
    public final void initAnimations() {
        rightOutAnimator = (AnimatorSet) AnimatorInflater.loadAnimator(activity,
                R.animator.right_out_animation);
        rightInAnimator = (AnimatorSet) AnimatorInflater.loadAnimator(activity,
                R.animator.right_in_animation);
        leftOutAnimator = (AnimatorSet) AnimatorInflater.loadAnimator(activity,
                R.animator.left_out_animation);
        leftInAnimator = (AnimatorSet) AnimatorInflater.loadAnimator(activity,
                R.animator.left_in_animation);

        // A larger camera distance flattens the 3D rotation so the flip does not look stretched;
        // on a density 3 screen this gives 48000.
        float scale = getResources().getDisplayMetrics().density * 16000;
        thumbnailView.setCameraDistance(scale);
        gallery.setCameraDistance(scale);

        rightOutAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {

            }

            // Second half of the gallery-to-thumbnail flip: the views are swapped at the halfway
            // point, and only then does animating clear.
            @Override
            public void onAnimationEnd(Animator animator) {
                gallery.setVisibility(View.INVISIBLE);
                thumbnailView.setVisibility(View.VISIBLE);
                rightInAnimator.start();
                animating = false;
            }

            @Override
            public void onAnimationCancel(Animator animator) {

            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        });

        leftOutAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {

            }

            // Second half of the thumbnail-to-gallery flip started by showThumbnail.
            @Override
            public void onAnimationEnd(Animator animator) {
                gallery.setVisibility(View.VISIBLE);
                thumbnailView.setVisibility(View.INVISIBLE);
                leftInAnimator.start();
            }

            @Override
            public void onAnimationCancel(Animator animator) {

            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        });
    }

    public final void findViews() {
        gallery = rootView2.findViewById(R.id.record_file_fg);
        gallery.setOnTouchListener(this);
        thumbnailView = rootView2.findViewById(R.id.thumb_by_time_it);
    }

    /**
     * Must run after findViews because it configures gallery. FunSDK.GetId registers this fragment
     * to receive OnFunSDKResult callbacks under msgHandle. The adapter is given fileManager.files
     * itself, so changes to that list show up after notifyDataSetChanged.
     */
    public final void initAdapter() {
        msgHandle= FunSDK.GetId(msgHandle,this);
        fileManager = new FileDataHelper(getActivity(), this);
        galleryAdapter = new FileGalleryAdapter(getActivity(), fileManager.files, gallery);
        galleryAdapter.setScreenWidth(screenWidth);
        galleryAdapter.setGalleryListener(this);
        galleryAdapter.setSelectionListener(this);
        gallery.setOnItemLongClickListener(this);
        gallery.setAdapter(galleryAdapter);
        gallery.setUnselectedAlpha(0.5f);
        gallery.setCallbackDuringFling(false);
        setAutoLoad(true);
    }

    public final boolean isPlaybackPlaying() {
        return null != playbackController && playbackController.isPlaying();
    }

    /**
     * Shows the thumbnail view with a "no record" text and a plain background. Setting hasRecords
     * false stops updateTime from flipping until a non-empty search result sets it back.
     */
    public void showNoRecord() {
        Log.d("tag------","无录像显示");
        hasRecords = false;
        thumbnailView.setVisibility(View.VISIBLE);
        gallery.setVisibility(View.INVISIBLE);
        thumbnailView.setText(FunSDK.TS("NO_Record"));
        thumbnailView.setImageResource(R.color.thumbnail_bg_color);
        thumbnailView.invalidate();
        galleryAdapter.notifyDataSetChanged();
    }

    public void clearRecords() {
        galleryAdapter.clearData();
        fileManager.files.clear();
        galleryAdapter.notifyDataSetChanged();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Pending handler messages are removed so no delayed MSG_RESET or MSG_SELECT reaches the views
     * after destruction; a thumbnail download in progress is cancelled before msgHandle is
     * unregistered.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        uiHandler.removeCallbacksAndMessages(null);
        if (thumbRequestId != 0) {
            FunSDK.CancelDownloadRecordImage(fileManager.deviceId, thumbRequestId);
            thumbRequestId = 0;
        }
        FunSDK.UnRegUser(msgHandle);
        if (null != galleryAdapter) {
            galleryAdapter.release();
        }
    }

    /**
     * Ignored while the user is touching the gallery. A position at or beyond the gallery count is
     * dropped rather than posted.
     */
    public void scrollToTime(int time) {
        synchronized (lock) {
            if (!touching) {
                int position = fileManager.getPositionByTime(time);
                if (position < gallery.getCount()) {
                    Message msg = Message.obtain();
                    msg.what = MSG_SELECT;
                    msg.arg1 = position;
                    uiHandler.sendMessage(msg);
                }

            }
        }
    }

    /**
     * Selects the last item, which is the newest file because setFileList sorts by start time
     * ascending. It starts playback of that file's start time only when fileManager is not still
     * searching and a controller is set.
     */
    public final void scrollToLatest() {
        synchronized (lock) {
            if (!touching && null != playbackController) {
                int selection = gallery.getCount() - 1;
                if (selection >= 0) {
                    gallery.setSelection(selection);
                    galleryAdapter.selectItem(selection, true, isPlaybackPlaying());
                    //播放最新录像
                    if (!fileManager.searching) {
                        int time = (int) fileManager.files.get(selection).getLongStartTime();
                        playbackController.onItemClick(getClass(), time);
                    }
                }
            }
        }
     }

    public void addFileData(String fileName, int channel, Date startTime, int type) {
        fileManager.addFile(fileName, channel, startTime, 0, type);
    }

    public void addFileDataWithFlags(String fileName, int channel, Date startTime,
                                     int type, int... flags) {
        fileManager.addFileWithFlags(fileName, channel, startTime, 0, type, flags);
    }

    /**
     * startTime must hold at least three strings when it is not null; only the first two
     * characters of the third are used to build the time label shown on the selected item.
     */
    public void selectFileByTime(String[] startTime) {
        synchronized (lock) {
            if (!touching) {
                int selection = fileManager.getPositionByDate(startTime);
                galleryAdapter.selectItem(selection, true, isPlaybackPlaying());
                gallery.setSelection(selection);

                if (startTime != null) {
                    String nowTime = TimeUtils.formatTime(startTime[0], startTime[1], startTime[2].substring(0, 2));
                    galleryAdapter.setItemTime(selection, nowTime);
                }

            }
        }
    }

    public void setGalleryEnabled(boolean b) {
        galleryAdapter.setEnabled(b);
    }

    public void setFileType(int type) {
        if (null != fileManager) {
            fileManager.fileType = type;
        }
    }

    /**
     * fileManager and galleryAdapter must both exist, so this can only be called after initAdapter
     * has built them.
     */
    public final void setAutoLoad(boolean b) {
        fileManager.setAutoLoad(b);
        galleryAdapter.setAutoLoad(b);
    }

    /**
     * Sorts the incoming files by begin time, oldest first, and then replaces the shared list
     * while holding its monitor, so the adapter never sees a half-filled list; onSearchResult runs
     * inside the same lock.
     */
    public void setFileList(List<H264_DVR_FILE_DATA> files, boolean isFirstQuery) {
        if (null != files && !files.isEmpty()) {
            Collections.sort(files, new Comparator<H264_DVR_FILE_DATA>() {
                public int compare(H264_DVR_FILE_DATA arg0, H264_DVR_FILE_DATA arg1) {
                    return arg0.st_3_beginTime.getTime().compareTo(arg1.st_3_beginTime.getTime());
                }
            });
        }

        synchronized (fileManager.files) {
            fileManager.files.clear();
            fileManager.files.addAll(files);
            onSearchResult(files, isFirstQuery);
        }
    }

    /**
     * On the first call while the gallery is visible, the gallery flips out and the thumbnail
     * flips in. Later calls only update the text and image.
     */
    public void updateTime(int time) {
        if (!hasRecords) {
            return;
        }

        if (gallery.getVisibility() == View.VISIBLE && !animating) {
            gallery.setVisibility(View.VISIBLE);
            thumbnailView.setVisibility(View.INVISIBLE);
            rightOutAnimator.setTarget(gallery);
            rightInAnimator.setTarget(thumbnailView);
            rightOutAnimator.start();
            animating = true;
        }

        // FunSDK.ToTime fills six fields; indexes 3 to 5 are shown as hours, minutes and seconds,
        // so 13:05:09 appears as "13:05:09".
        int[] times = new int[6];
        FunSDK.ToTime(time, times);
        long formatTime = TimeUtils.toSeconds(times[3], times[4], times[5]);
        if (fileManager.hasRecord(formatTime)) {
            thumbnailView.setText(String.format("%02d:%02d:%02d",
                    times[3], times[4], times[5]));
            downloadThumbnail(time);
        } else {
            thumbnailView.setText(FunSDK.TS("NO_Record"));
            thumbnailView.setImageResource(R.color.thumbnail_bg_color);

        }

    }

    /**
     * sourceType 0 limits the device thumbnail download queue to 20; sourceType 1 sets the same
     * limit on the cloud directory. The cached image for this device and the current channel is
     * decoded at 160 by 90 dp as the initial thumbnail.
     */
    public void setDevice(String deviceId, int sourceType) {
        fileManager.deviceId = deviceId;
        if (sourceType == 0) {
            FunSDK.SetDownRBImageQueueSize(deviceId, 20);
        } else if (sourceType == 1) {
            CloudDirectory.SetDownloadThumbnailMaxQueue(20);
        }
        galleryAdapter.setSourceType(sourceType);
        // 显示缩略图
        String thumbnail = MyApplication.cacheDir + File.separator
                + fileManager.deviceId + "_"
                + DataCenter.getInstance().getChannel() + ".jpg";
        Bitmap temp = ViewUtils.decodeBitmap(thumbnail,
                ViewUtils.dp2px(getContext(), 160.0f),
                ViewUtils.dp2px(getContext(), 90.0f));
        thumbnailView.setImageBitmap(temp);
    }

    /**
     * Order matters: views are found first, then the adapter is built on the gallery, then the
     * animations are set on both views.
     */
    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView2 = inflater.inflate(R.layout.fragment_record_by_file, container, false);
        findViews();
        initAdapter();
        initAnimations();
        return rootView2;
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }

    /**
     * A long press in normal mode (0) puts the activity into edit mode, and a long press in select
     * mode takes it out; updateSelectionMode then flips the adapter to match. Returning false lets
     * the gallery handle the press further.
     */
    @Override
    public boolean onItemLongClick(AdapterView<?> adapterView, View view, int i, long l) {
        boolean b = (galleryAdapter.getSelectMode() == 0);
        Activity activity = this.activity;
        if (activity instanceof PlayBackActivity) {
            ((PlayBackActivity) getActivity()).setEditMode(b);
        } else if (activity instanceof CloudPlayBackActivity) {
            ((CloudPlayBackActivity) getActivity()).setEditMode(b);
        }else if (activity instanceof PlayBackPortraitActivity) {
            ((PlayBackPortraitActivity) getActivity()).setEditMode(b);
        }else if (activity instanceof CloudPlayBackPortraitActivity) {
            ((CloudPlayBackPortraitActivity) getActivity()).setEditMode(b);
        }
        updateSelectionMode();
        return false;
    }

    /**
     * Touch down marks the gallery as touched and cancels any pending reset. Lifting or cancelling
     * schedules the reset 2000 ms later, so a fling can settle before programmatic scrolling
     * resumes. Returning false keeps the gallery's own scrolling.
     */
    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        switch (motionEvent.getAction()) {
            case MotionEvent.ACTION_DOWN:
                uiHandler.removeMessages(MSG_RESET);
                synchronized (lock) {
                    touching = true;
                }
                break;

            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                uiHandler.removeMessages(MSG_RESET);
                Message msg = Message.obtain();
                msg.what = MSG_RESET;
                uiHandler.sendMessageDelayed(msg, 2000);
                break;
            default:
                break;
        }
        return false;
    }

    /**
     * Toggles between normal mode 0, with unselected items at half alpha, and select mode 1, with
     * all items fully opaque.
     */
    public void updateSelectionMode() {
        boolean b = (galleryAdapter.getSelectMode() == 0);
        if (b) {
            gallery.setUnselectedAlpha(1.0f);
            galleryAdapter.setSelectMode(1);
        } else {
            gallery.setUnselectedAlpha(0.5f);
            galleryAdapter.setSelectMode(0);
        }
    }

    /**
     * In normal mode, a null entry pauses playback. A scroll-driven change plays the file's start
     * time and unpauses. In select mode, a change only toggles the item's selection. Positions
     * beyond the list are ignored.
     */
    @Override
    public void onGalleryItemChanged(View selItem, int position, boolean scroll) {
        if(position<fileManager.files.size()){
            if (galleryAdapter.getSelectMode() == 0) {
                if (fileManager.files.get(position) == null) {
                    setPlaybackPaused(true);
                    return;
                }
                if (fileManager.files.size() == position) {
                    // 最新录像
                } else {
                    if (scroll) {
                        int time = (int) fileManager.files.get(position).getLongStartTime();
                        if (null != playbackController) {
                            playbackController.onItemClick(getClass(), time);
                            fileManager.getPositionByTime(time);
                            setPlaybackPaused(false);
                        }
                    }
                }
            } else {
                galleryAdapter.toggleSelected(position);
            }
        }

    }
    public final void setPlaybackPaused(boolean b) {
        if (null != playbackController) {
            playbackController.setPaused(b);
        }
    }

    public void setViewVisible(boolean b){
        rootView2.setVisibility(b?View.VISIBLE:View.INVISIBLE);
    }

    /**
     * A non-empty result shows the gallery, points the adapter at the device, and asks fileManager
     * for more files. Only on the first query may the controller start playing, either the newest
     * file through scrollToLatest or from time 0.
     */
    @Override
    public void onSearchResult(Object data, boolean isFirstQuery) {
        // fragment已经关闭则忽略搜索结果
        if (!isFinished()) {
            if (data != null && ((List) data).size() > 0) {
                hasRecords = true;
                thumbnailView.setVisibility(View.INVISIBLE);
                gallery.setVisibility(View.VISIBLE);
                FileGalleryAdapter adapter = galleryAdapter;
                adapter.setDevice(fileManager.deviceId, fileManager.fileType);
                adapter.setCurrentPosition(0);


                //自动加载更多录像
                fileManager.loadMore();
                if (isFirstQuery && null != playbackController) {
                    if (playbackController.canAutoPlay()) {
                        if (playbackController.isPlayLatest()) {
                            // 定位到最新的
                            scrollToLatest();
                        } else if (playbackController.isPlayFromStart()) {
                            playbackController.onItemClick(getClass(), 0);
                        }
                    }
                }
            } else {
                showNoRecord();
            }
        }
    }

    public void setThumbnailCallback(SquareProgressBar.ProgressCallback callback) {
        galleryAdapter.setProgressCallback(callback);
    }

    public void setFileCallback(ProgressListener callback) {
        fileCallback = callback;
    }

    public void setPlaybackController(ItemClickListener controller) {
        playbackController = controller;
    }

    /**
     * Shows "no record" when the list is empty or the error arg1 equals -400010; otherwise files
     * from earlier pages stay visible in the gallery.
     */
    @Override
    public void onSearchError(Message msg, MsgContent errContent) {
        // fragment已经关闭则忽略搜索结果
        if (!isFinished()) {
            // 是显示列表而不是无录像
            if (fileManager.files != null && fileManager.files.size() == 0
                    || msg.arg1 == -400010) {
                showNoRecord();
            } else {
                hasRecords = true;
                thumbnailView.setVisibility(View.INVISIBLE);
                gallery.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * In the 5535 branch, the image at msgContent.str is decoded only if a download was marked as
     * in progress, which clears that mark and then starts any waiting time. In the 6012 branch, a
     * negative arg1 drops all queued delete batches and shows a failure toast; otherwise the next
     * batch is sent, or, when none are left, success is shown and fileCallback is told.
     */
    @Override
    public int OnFunSDKResult(Message msg, MsgContent msgContent) {
        switch (msg.what) {
            case 5535:
                if (this.thumbnailView!=null&&thumbRequestId!=0){
                    this.thumbnailView.setImageBitmap(ViewUtils.decodeBitmap(msgContent.str,
                            ViewUtils.dp2px(getContext(), 160.0f),
                            ViewUtils.dp2px(getContext(), 90.0f)));
                    thumbRequestId=0;
                    if (pendingThumbTime != 0) {
                        downloadThumbnail(pendingThumbTime);
                        pendingThumbTime = 0;
                    }
                }
                break;
            case 6012: {
                LoadingDialog.getInstance(getActivity()).dismissQuietly();
                if(msg.arg1<0){
                    if (this.pendingDeletePaths!=null){
                        this.pendingDeletePaths.clear();
                    }

                    Toast.makeText(getContext(), FunSDK.TS("delete_f"), Toast.LENGTH_SHORT).show();
                }else{
                    if (this.pendingDeletePaths!=null&&!this.pendingDeletePaths.isEmpty()){
                        // The batch is sent before it is removed from the head of the queue, so
                        // each later success removes exactly one batch until the queue is empty.
                        MpsClient.DeleteMediaFile(msgHandle, fileManager.deviceId, "VIDEO", this.pendingDeletePaths.get(0).toString(), -1);
                        this.pendingDeletePaths.remove(0);
                    }else{
                        Toast.makeText(getContext(), FunSDK.TS("Delete_S"), Toast.LENGTH_LONG).show();
                        if (this.fileCallback != null)
                            this.fileCallback.onDeleteFinished(true);
                    }
                }
                break;
            }
        }
        return 0;
    }
}
