/*
 * Shows locally saved pictures and recordings as two three-column grids in a swipeable pager, with
 * an edit mode for deleting, selecting and sharing files. View creation finds the widgets and
 * builds both pages first, then registers callbacks on the shared MediaLoader so newly captured
 * files are added to the open grids. Each resume reloads both folders together off the main thread
 * and swaps each page between its grid and its empty image. Edit mode is per adapter; setEditMode
 * hides or restores the host activity's bottom menu, shows or hides the edit bar and flips the
 * title button, and swiping to the other page leaves edit mode.
 */
package com.sydevia.fragment.mediafragment;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import app.base.util.ClickFilter;
import app.permission.request.PermissionResult;
import app.core.AppContext;
import app.devset.alarmtype.DialogHelper;
import com.app.alarm.media.adapter.AlarmBaseAdapter;
import com.app.alarm.media.adapter.AlarmItem;
import com.app.alarm.media.adapter.AlarmMediaAdapter;
import app.alarm.model.AlarmPicItemImpl;
import app.main.listener.PermissionCallback;
import com.app.cloud.restore.RestoreHelper;
import app.util.FileUtils;
import com.app.util.MediaLoader;
import app.util.ShareHelper;

import com.lib.FunSDK;
import com.lib.sdk.struct.SDK_FishEyeFrame;
import com.lib.sdk.struct.SDK_FishEyeFrameSW;
import com.mobile.base.BasePermissionFragment;
import com.mobile.main.MyApplication;
import com.ui.controls.ButtonCheck;
import com.ui.controls.ListSelectItem;
import com.ui.controls.XTitleBar;
import com.xmtech.anysee.pro.R;
import com.sydevia.MainActivity;
import com.sydevia.activity.localset.LocalImageShowActivity;
import com.sydevia.activity.localset.LocalVideoActivity;
import com.sydevia.widget.IndicatorView;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.BiFunction;
import io.reactivex.functions.Function;
import io.reactivex.functions.Predicate;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 ************************************************
 *Description : 媒体页(包含图片和视频)
 ************************************************
 */
public class MediaFragment extends BasePermissionFragment implements ButtonCheck.OnButtonClickListener, XTitleBar.RightClickListener {

    /**
     * Root of the inflated layout, kept so both initViews and the return value use the same view.
     */
    public View rootView15;

    //标题
    public XTitleBar titleBar;
    //图片/回看指示
    public IndicatorView indicatorView;
    //图片,回看页面
    public ViewPager viewPager;

    //编辑层对象
    public RelativeLayout editBottomLayout;
    /**
     * The four edit bar buttons all report to onButtonClick, which tells them apart by view id.
     */
    public ButtonCheck deleteButton;
    public ButtonCheck cancelButton;
    public ButtonCheck selectButton;
    public ButtonCheck shareButton;

    /**
     * Grids for the picture page (index 0) and video page (index 1); each shares a page with an
     * empty image, and the code keeps exactly one of the two visible.
     */
    public RecyclerView pictureRecyclerView;
    public RecyclerView videoRecyclerView;

    public ImageView pictureEmptyView;
    public ImageView videoEmptyView;

    /**
     * Both adapters share itemListener, and getCurrentAdapter picks between them by the pager's
     * current index.
     */
    public AlarmMediaAdapter pictureAdapter;
    public AlarmMediaAdapter videoAdapter;

    //是否全选
    public boolean selectAll = true;

    /**
     * Entry for restoring files; it is shown only when RestoreHelper reports support and is hidden
     * after a restore check passes.
     */
    public ListSelectItem restoreSelectItem;

    /**
     * Shared loader instance; the listeners set on it capture this fragment's views and are
     * cleared again in onDestroyView.
     */
    public MediaLoader mediaLoader;

    /**
     * Order matters: setupListeners reads restoreSelectItem and the grids, which exist only after
     * initViews has run.
     */
    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView15 = inflater.inflate(R.layout.fragment_media_main, container, false);

        initViews(rootView15);
        setupListeners();
        return rootView15;
    }

    /**
     * Each MediaLoader callback adds one new item instead of reloading the folders, and first
     * makes the grid visible in case the page was showing its empty image.
     */
    public final void setupListeners() {
        mediaLoader = MediaLoader.getInstance();

        mediaLoader.setPictureListener(new MediaLoader.PictureListener() {
            @Override
            public void onResult(int channelNum, String path) {
                // The grid null check guards the empty view too, because both are created together
                // in setupPages.
                if (pictureRecyclerView != null) {
                    pictureRecyclerView.setVisibility(View.VISIBLE);
                    pictureEmptyView.setVisibility(View.GONE);
                    // Scrolls back to the start of the list before the new item is added.
                    pictureRecyclerView.scrollToPosition(0);
                }
                if (pictureAdapter != null) {
                    pictureAdapter.addItem(createMediaItem(path));
                }
            }
        });

        mediaLoader.setVideoListener(new MediaLoader.VideoListener() {
            @Override
            public void onResult(int channelNum, String path) {
                if (videoRecyclerView != null) {
                    videoRecyclerView.setVisibility(View.VISIBLE);
                    videoEmptyView.setVisibility(View.GONE);
                    videoRecyclerView.scrollToPosition(0);
                }
                if (videoAdapter != null) {
                    videoAdapter.addItem(createMediaItem(path));
                }
            }
        });

        // The restore entry's visibility is decided once here and changes later only through the
        // restore flow in initViews.
        RestoreHelper helper = RestoreHelper.getInstance(getContext());
        if (helper.isSupported(getContext())) {
            restoreSelectItem.setVisibility(View.VISIBLE);
        } else {
            restoreSelectItem.setVisibility(View.GONE);
        }
    }

    /**
     * Wires every edit button and the title's right icon to this fragment, sets up the restore
     * dialog flow, then builds the pager pages last.
     */
    public final void initViews(View rootView) {
        titleBar = rootView.findViewById(R.id.media_title);
        indicatorView = rootView.findViewById(R.id.indicator_view);
        viewPager = rootView.findViewById(R.id.media_view_pager);
        editBottomLayout = rootView.findViewById(R.id.media_edit_bottom);
        deleteButton = rootView.findViewById(R.id.edit_delete);
        cancelButton = rootView.findViewById(R.id.edit_cancle);
        selectButton = rootView.findViewById(R.id.edit_select);
        shareButton = rootView.findViewById(R.id.edit_share);
        restoreSelectItem = rootView.findViewById(R.id.lsi_have_files_need_restore);

        deleteButton.setOnButtonClick(this);
        cancelButton.setOnButtonClick(this);
        selectButton.setOnButtonClick(this);
        shareButton.setOnButtonClick(this);
        titleBar.setRightIvClick(this);

        restoreSelectItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Confirming the dialog runs the restore check; dismissing it does nothing.
                DialogHelper.showDismissingConfirmDialog(getContext(), FunSDK.TS("TR_Have_Files_Need_Restore_Tips"), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        RestoreHelper helper = RestoreHelper.getInstance(getContext());
                        helper.checkRestoreFiles(getContext(), new RestoreHelper.RestoreListener() {
                            @Override
                            public void onResult(boolean hasChecked) {
                                // The entry is hidden only when the check reports true, but the
                                // media folders are reloaded in both cases so restored files
                                // appear.
                                if (hasChecked) {
                                    restoreSelectItem.setVisibility(View.GONE);
                                }

                                loadMediaFiles();
                            }
                        });
                    }
                }, null);
            }
        });

        setupPages();
    }

    /**
     * Builds the two pages from the same layout, each with its own grid, empty image and adapter,
     * and hands them to a fixed two-page pager adapter.
     */
    public final void setupPages() {
        List<View> pages = new ArrayList<>();

        View pictureView = LayoutInflater.from(getContext()).inflate(R.layout.fragment_media_recyc, viewPager, false);
        pictureRecyclerView = pictureView.findViewById(R.id.recycler_view);
        pictureEmptyView = pictureView.findViewById(R.id.iv_empty);
        GridLayoutManager pictureLayoutManager = new GridLayoutManager(getContext(), 3);
        pictureRecyclerView.setLayoutManager(pictureLayoutManager);
        // Item width is the usable screen width split into three columns; with a screen width of
        // 1080 and a start padding of 30, the width is (1080 - 60) / 3 = 340, and integer division
        // drops any remainder.
        int paddingStart = pictureRecyclerView.getPaddingStart();
        int totalWidth = screenWidth - 2 * paddingStart;
        int itemWidth = totalWidth / 3;

        // Adapters start with an empty list; data arrives later from loadMediaFiles or from the
        // MediaLoader callbacks.
        pictureAdapter = new AlarmMediaAdapter(requireActivity(), new ArrayList<>(), itemWidth);
        pictureRecyclerView.setAdapter(pictureAdapter);
        pictureAdapter.setItemListener(itemListener);

        pages.add(pictureView);

        View videoView = LayoutInflater.from(getContext()).inflate(R.layout.fragment_media_recyc, viewPager, false);
        videoRecyclerView = videoView.findViewById(R.id.recycler_view);
        videoEmptyView = videoView.findViewById(R.id.iv_empty);
        GridLayoutManager videoLayoutManager = new GridLayoutManager(getContext(), 3);
        videoRecyclerView.setLayoutManager(videoLayoutManager);
        // Same three-column width formula as the picture grid, using the video grid's own padding.
        int videoItemWidth = (screenWidth - 2 * videoRecyclerView.getPaddingStart()) / 3;
        videoAdapter = new AlarmMediaAdapter(requireActivity(), new ArrayList<>(), videoItemWidth);
        videoRecyclerView.setAdapter(videoAdapter);
        videoAdapter.setItemListener(itemListener);

        pages.add(videoView);

        MediaPagerAdapter adapter = new MediaPagerAdapter(pages);

        viewPager.setAdapter(adapter);
        // The indicator reads its labels from MediaPagerAdapter.getPageTitle.
        indicatorView.setupWithViewPager(viewPager);

        // Leaves edit mode on both pages once a swipe lands on another page, so the edit bar never
        // acts on a page the user has left.
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            //开始拖动时的页面位置
            public int settledItem;
            // Starts at 0, which matches the pager's first page, so nothing happens before the
            // first page change.
            public int lastPosition;

            @Override
            public void onPageScrollStateChanged(int state) {
                // State 1 is ViewPager's dragging state; the page at the start of the drag is
                // recorded here.
                if (state == 1) {
                    //保存开始拖动时页面的位置
                    settledItem = viewPager.getCurrentItem();
                }
                // Example: dragging from page 0 records 0, onPageSelected(1) sets lastPosition to
                // 1, and the next state change sees 0 != 1 and ends edit mode; a drag that springs
                // back never calls onPageSelected, so nothing changes.
                if (settledItem != lastPosition) { //说明viewPager切换完毕
                    // Only adapters still in edit mode are reset, which also keeps later state
                    // changes with unequal values from repeatedly calling setEditMode.
                    if (pictureAdapter.isEditMode()) {
                        //当前处于编辑状态
                        setEditMode(pictureAdapter, false);
                    }
                    if (videoAdapter.isEditMode()) {
                        //当前处于编辑状态
                        setEditMode(videoAdapter, false);
                    }
                }
            }

            @Override
            public void onPageSelected(int i) {
                lastPosition = i;
            }
        });

    }

    //获取按照扩展名过滤的文件
    public final Observable<List<AlarmItem>> loadFilesByExtensions(String path, String... extensions) {
        // A null path or a missing folder yields one empty list, so the zip in loadMediaFiles
        // still gets a value from this source.
        if (path != null) {
            File file = new File(path);
            if (!file.exists()) {
                return Observable.just(new ArrayList<>());
            }
            // The stream lists one folder's direct children, keeps files whose path ends with any
            // of the given suffixes, turns each into an item and gathers them into one list.
            return Observable.just(file)
                    .filter(new Predicate<File>() {
                        @Override
                        public boolean test(File file) throws Exception {
                            // A path that exists but is not a directory, or a directory with no
                            // entries, fails this test, and toList then emits an empty list.
                            boolean isValid = false;
                            if (file != null) {
                                File[] subs = file.listFiles();
                                if (file.isDirectory() && subs != null && subs.length > 0) {
                                    isValid = true;
                                }
                            }
                            return isValid;
                        }
                    })
                    .flatMap(new Function<File, ObservableSource<File>>() {
                        @Override
                        public ObservableSource<File> apply(File file) throws Exception {
                            return Observable.fromArray(file.listFiles());
                        }
                    })
                    .filter(new Predicate<File>() {
                        @Override
                        public boolean test(File file) throws Exception {
                            // Matching uses plain endsWith on the whole path, so the suffix "jpg"
                            // matches "a.jpg" and would also match a name such as "ajpg";
                            // subfolders are skipped.
                            if (file != null && file.isFile()) {
                                String filePath = file.getPath();
                                for (int i = 0; i < extensions.length; i++) {
                                    if (filePath != null && filePath.endsWith(extensions[i])) {
                                        return true;
                                    }
                                }
                            }
                            return false;

                        }
                    })
                    .map(new Function<File, AlarmItem>() {
                        @Override
                        public AlarmItem apply(File file) throws Exception {
                            return createMediaItem(file.getPath());
                        }
                    })
                    .toList()
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .toObservable();
        }
        return Observable.just(new ArrayList<AlarmItem>());
    }


    /**
     * Builds a list item for a path; it is marked as a video when the path ends in .mp4, .fyuv or
     * .fvideo, so .fyuv files listed on the picture page are marked as videos too.
     */
    public final AlarmPicItemImpl createMediaItem(String path) {
        AlarmPicItemImpl pic = new AlarmPicItemImpl(path);
        pic.setType(0);
        SDK_FishEyeFrame frame = FunSDK.JPGHead_Read_Exif(pic.getPath());
        pic.isVideo = false;
        if (pic.getPath().endsWith(".mp4") || pic.getPath().endsWith(".fyuv") || pic.getPath().endsWith(".fvideo")) {
            pic.isVideo = true;
        }

        if (frame != null) {
            boolean isVertical = frame instanceof SDK_FishEyeFrameSW;
        }
        return pic;
    }

    /**
     * Turning edit mode on resets selectAll to true, so the first press of the select button
     * selects every item on that page.
     */
    public final void setEditMode(AlarmMediaAdapter adapter, boolean editMode) {
        if (adapter != null) {
            adapter.setEditMode(editMode);
        }

        // The cast requires the host activity to be MainActivity, whose bottom menu is hidden
        // while the edit bar is shown and restored when it is hidden.
        if (editMode) {
            ((MainActivity) activity).hideBottomMenu();

            editBottomLayout.setVisibility(View.VISIBLE);
            Animation animation = AnimationUtils.loadAnimation(activity, R.anim.popshow_anim);
            editBottomLayout.startAnimation(animation);
            selectAll = true;
            // The title's right button shows value 1 while editing and 0 otherwise.
            titleBar.setRightBtnValue(1);
        } else {
            ((MainActivity) activity).showBottomMenu();

            editBottomLayout.setVisibility(View.GONE);
            titleBar.setRightBtnValue(0);
        }
    }

    /**
     * Pager index 0 is the picture page and 1 the video page; only these two pages exist.
     */
    public final AlarmMediaAdapter getCurrentAdapter() {
        int currentItem = viewPager.getCurrentItem();
        switch (currentItem) {
            case 0:
                return pictureAdapter;
            case 1:
                return videoAdapter;
            default:
                throw new RuntimeException("???当前viewPager index = " + currentItem);
        }

    }

    /**
     * Shows a wait dialog, reads both folders in parallel and applies both results together once
     * each has produced its list.
     */
    public final void loadMediaFiles() {
        AppContext.showWaitDialog();

        final long startTime = System.currentTimeMillis();

        // ".fyuv" is accepted in both folders, so such a file appears on whichever page's folder
        // holds it.
        Observable<List<AlarmItem>> pictures = loadFilesByExtensions(MyApplication.picturePath, "jpg", "fyuv");
        Observable<List<AlarmItem>> videos = loadFilesByExtensions(MyApplication.videoPath, "mp4", "fvideo", "fyuv");

        // zip pairs the single list from each source, so the combiner runs once, only after both
        // folder reads finish.
        Observable.zip(pictures, videos, new BiFunction<List<AlarmItem>, List<AlarmItem>, Object>() {
            @Override
            public Object apply(List<AlarmItem> picDatas, List<AlarmItem> videoDatas) throws Exception {

                long workTime = System.currentTimeMillis() - startTime;
                Log.d("jdoe", "从文件夹读取文件耗时 = " + workTime + ";文件总数 = " + (picDatas.size() + videoDatas.size()));

                // An empty result only switches the page to its empty image and leaves the
                // adapter's earlier items in place behind it.
                if (picDatas.isEmpty()) {
                    pictureEmptyView.setVisibility(View.VISIBLE);
                    pictureRecyclerView.setVisibility(View.GONE);
                } else {
                    pictureAdapter.setData(picDatas);
                    pictureRecyclerView.setVisibility(View.VISIBLE);
                    pictureEmptyView.setVisibility(View.GONE);
                }

                if (videoDatas.isEmpty()) {
                    videoEmptyView.setVisibility(View.VISIBLE);
                    videoRecyclerView.setVisibility(View.GONE);
                } else {
                    videoAdapter.setData(videoDatas);
                    videoEmptyView.setVisibility(View.GONE);
                    videoRecyclerView.setVisibility(View.VISIBLE);
                }
                return 1;
            }
        })
                .subscribe(new Observer<Object>() {
                    @Override
                    public void onSubscribe(Disposable disposable) {

                    }

                    @Override
                    public void onNext(Object o) {

                        // Both grids are refreshed here because the combiner only replaced their
                        // data.
                        pictureAdapter.notifyDataSetChanged();
                        videoAdapter.notifyDataSetChanged();

                        long totalTime = System.currentTimeMillis() - startTime;
                        Log.d("jdoe", "总耗时 = " + totalTime);

                        // The wait dialog is dismissed after data arrives and also on error, so a
                        // failed read does not leave it showing.
                        AppContext.dismissWaitDialog();
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        throwable.printStackTrace();
                        AppContext.dismissWaitDialog();
                    }

                    @Override
                    public void onComplete() {
                        AppContext.dismissWaitDialog();
                    }
                });
    }

    @Override
    public void onHiddenChanged(boolean isVisible) {
        super.onHiddenChanged(isVisible);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads both folders on every resume, picking up files added or removed while the
        // fragment was not in front.
        loadMediaFiles();
    }

    @Override
    public void onDestroyView() {
        // MediaLoader is a shared instance, and clearing its listeners stops its callbacks from
        // using this fragment's destroyed views.
        if (mediaLoader != null) {
            mediaLoader.setPictureListener(null);
            mediaLoader.setVideoListener(null);
        }
        super.onDestroyView();
    }

    @Override
    public boolean onButtonClick(ButtonCheck view, boolean b) {

        // Every edit action works on the adapter of the page showing when the button is pressed.
        final AlarmMediaAdapter adapter = getCurrentAdapter();

        switch (view.getId()) {
            //删除
            case R.id.edit_delete:
                // Deleting with nothing selected only shows a toast; otherwise the files are
                // removed from storage after confirmation.
                if (adapter.getSelectedItems().size() <= 0) {
                    Toast.makeText(activity, FunSDK.TS("delete_failed_no_item_checked"), Toast.LENGTH_SHORT).show();
                } else {
                    DialogHelper.showDismissingConfirmDialog(getContext(), FunSDK.TS("Be_Sure_To_Delete"), new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Files are deleted by path first, then the same selected items are
                            // removed from the adapter, then edit mode ends.
                            for (int i = 0; i < adapter.getSelectedItems().size(); i++) {
                                FileUtils.deleteFile(adapter.getSelectedItems().get(i).getPath());
                            }
                            adapter.removeItems(adapter.getSelectedItems());

                            // 退出编辑显示图片
                            setEditMode(adapter, false);

                            // When the last item of a page is deleted, that page switches from its
                            // grid to its empty image.
                            if (adapter.getItemCount() <= 0) {

                                // 如果已经没有图片了显示没有图片的图片
                                if (viewPager.getCurrentItem() == 0) {
                                    pictureEmptyView.setVisibility(View.VISIBLE);
                                    pictureRecyclerView.setVisibility(View.GONE);
                                } else if (viewPager.getCurrentItem() == 1) {
                                    videoEmptyView.setVisibility(View.VISIBLE);
                                    videoRecyclerView.setVisibility(View.GONE);
                                }
                            }
                        }
                    }, null);
                }
                return false;

            //取消
            case R.id.edit_cancle:
                setEditMode(adapter, false);
                return false;

            //选择图片
            case R.id.edit_select:
                //全选
                adapter.setAllSelected(selectAll);
                selectAll = !selectAll;
                return false;

            //分享
            case R.id.edit_share: {
                // Sharing runs only after the storage permission is granted; if it is refused
                // nothing happens and edit mode stays on.
                requestPermissions(FunSDK.TS("No_Permission_WRITE_EXTERNAL_STORAGE"), new PermissionCallback() {
                    @Override
                    public void onResult(PermissionResult permissionResult) {
                        if (permissionResult != null && permissionResult.granted) {
                            //存储权限已通过
                            List<String> paths = new ArrayList<String>();
                            for (int i = 0; i < adapter.getSelectedItems().size(); i++) {
                                paths.add(adapter.getSelectedItems().get(i).getPath());
                            }
                            if (paths.size() <= 0) {
                                Toast.makeText(activity, FunSDK.TS("share_tip"), Toast.LENGTH_SHORT).show();
                            } else {
                                // Pictures are shared as one batch of paths, while the video page
                                // allows only one file; with more than one selected it shows a
                                // toast and still leaves edit mode.
                                if (viewPager.getCurrentItem() == 0) {
                                    ShareHelper.getInstance(activity).shareImages(paths);
                                } else if (viewPager.getCurrentItem() == 1) {
                                    if (paths.size() > 1) {
                                        Toast.makeText(activity, FunSDK.TS("share_video_tip"), Toast.LENGTH_SHORT).show();
                                    } else {
                                        ShareHelper.getInstance(activity).shareVideo(paths.get(0));
                                    }
                                }
                                // 退出编辑显示图片
                                setEditMode(adapter, false);
                            }
                        }
                    }
                }, Manifest.permission.WRITE_EXTERNAL_STORAGE);
            }
            // Every button case returns false, the same value as unhandled ids.
            return false;
            default:
                break;
        }
        return false;
    }

    @Override
    public void onRightClick() {
        // The title's right icon toggles edit mode for the page now showing only.
        AlarmMediaAdapter adapter = getCurrentAdapter();
        setEditMode(adapter, !adapter.isEditMode());
    }

    /**
     * Shared by both grids: a tap opens the file in a viewer chosen by its extension, and a long
     * press starts or ends edit mode.
     */
    public AlarmBaseAdapter.OnItemClickListener itemListener = new AlarmBaseAdapter.OnItemClickListener() {
        @Override
        public void onItemClick(View v, AlarmItem data, int position, boolean pattern) {
            // When pattern is true the tap is left to the adapter and no viewer is opened.
            if (pattern) {
                return;
            }

            // Taps counted more than once for the same view by ClickFilter are dropped, which
            // keeps a viewer from opening twice.
            if (ClickFilter.getInstance().countClicks(requireActivity(), v.hashCode()) > 1) {
                return;
            }

            String path = data.getPath();
            try {
                // An .mp4 file opens in the video player only if its size is above zero; an empty
                // or missing file shows a "not exist" toast instead.
                if (path.endsWith(".mp4")) {
                    long length = FileUtils.getFileSize(path);
                    if (length > 0) {
                        // 显示视频
                        Intent intent = new Intent(requireActivity(), LocalVideoActivity.class);
                        intent.putExtra("filePath", path);
                        startActivity(intent);
                    } else {
                        Toast.makeText(requireActivity().getApplicationContext(), FunSDK.TS("File_Not_Exist"), Toast.LENGTH_SHORT).show();
                    }
                } else if (path.endsWith(".fvideo") || path.endsWith(".fyuv") || (path.endsWith(".jpg") && FunSDK.JPGHead_Read_Exif(path) != null)) {
                    // 鱼眼视频
                    Intent intent = new Intent(requireActivity(), LocalVideoActivity.class);
                    intent.putExtra("filePath", path);
                    startActivity(intent);
                } else if (path.endsWith(".jpg")) {
                    // 图片
                    Intent intent = new Intent(getContext(), LocalImageShowActivity.class);
                    // The extra key is spelled "iamgePath", and the viewer must read that exact
                    // key.
                    intent.putExtra("iamgePath", path);
                    intent.putExtra("isShowSave", false);
                    startActivity(intent);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // setEditMode receives the negation of pattern, so a long press starts edit mode when
        // pattern is false and ends it when pattern is true.
        @Override
        public void onItemLongClick(View v, AlarmItem data, int position, boolean pattern) {
            AlarmMediaAdapter adapter = getCurrentAdapter();
            setEditMode(adapter, !pattern);

            // The cast holds for items built by createMediaItem; the pressed item is marked
            // checked and only its row is redrawn.
            AlarmPicItemImpl totalPaths = (AlarmPicItemImpl) data;
            totalPaths.checked = true;
            getCurrentAdapter().notifyItemChanged(position);
        }
    };

    /**
     * Serves the two prebuilt page views: each view is added to the pager when needed, used as its
     * own key, and removed again when the pager drops it.
     */
    public class MediaPagerAdapter extends PagerAdapter {

        public List<View> pageViews;

        public MediaPagerAdapter(List<View> views) {
            pageViews = views;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView(pageViews.get(position));
        }

        @Override
        public int getCount() {
            return pageViews.size();
        }

        @Override
        public boolean isViewFromObject(View v, Object obj) {
            // Pages are matched by identity, which works because instantiateItem returns the page
            // view itself.
            return v == obj;
        }

        // 这方法用来显示tab上的名字
        @Override
        public CharSequence getPageTitle(int position) {
            // Titles follow page order, 0 for pictures and 1 for recordings; any other index uses
            // the default title.
            switch (position) {
                case 0:
                    return FunSDK.TS("Pictures");
                case 1:
                    return FunSDK.TS("Records"); // 回看
                default:
                    return super.getPageTitle(position);
            }
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            container.addView(pageViews.get(position));
            return pageViews.get(position);
        }
    }

}
