/*
 * Shows a device's stored presets as a swipeable grid of four per page, under a live fisheye video
 * window that also drives PTZ by touch. The activity owns mPresets, the single list every page's
 * grid adapter reads, and each change to it ends in refreshPages, which rebuilds all pages only
 * when the page count changes. A PresetPresenter, created after the player it is given, loads the
 * presets and calls back into showPresetList, savePreset, highlightPreset and showArrow. The edit
 * screen it opens reports deletions and updates back through onActivityResult. Setup in
 * afterCreate runs only when a non-negative SMART_TYPE extra is present; otherwise the activity
 * finishes at once.
 */
package com.sydevia.devset.preset.view;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import app.config.ConfigListener;
import app.main.listener.PlaybackTimeListener;
import app.player.fisheye.FisheyePlayPresenter;
import core.app.module.preset.adapter.PresetGridAdapter;
import core.app.module.preset.adapter.PresetPagerAdapter;
import app.preset.api.PresetController;
import app.preset.api.PresetView;
import app.preset.sensor.PresetPresenter;
import app.util.DensityUtil;
import app.ui.BaseActivity2;
import app.base.util.SharedPrefs;
import app.core.AppContext;

import com.lib.FunSDK;
import com.lib.MsgContent;
import com.lib.sdk.bean.preset.PresetBean;
import com.ui.controls.XTitleBar;
import com.video.opengl.GLSurfaceView20;
import com.xmgl.vrsoft.VRSoftGLView;
import com.xmtech.anysee.pro.R;
import com.sydevia.dialog.PresetGuideDialog;
import com.sydevia.widget.ArrowView;
import app.control.PtzListener;
import com.sydevia.widget.DotView;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * 预置位界面
 * 1、显示已存储的预置位，最多32个，并可进行查看删除等操作
 * 2、增加预置位
 */
public class PresetActivity extends BaseActivity2 implements
        PresetView,
        PlaybackTimeListener,
        GLSurfaceView20.ScaleListener,
        VRSoftGLView.TouchListener,
        ConfigListener, PtzListener {

    public XTitleBar mTitleBar;
    public TextView mAddPreset;
    public ViewPager mViewPager;
    public DotView mDotView;
    /**
     * Direction arrows that showArrow makes visible and flashes one at a time.
     */
    public ImageView mUpPtz, mDownPtz, mRightPtz, mLeftPtz;

    /**
     * Shared by reference with every PresetGridAdapter built in initPages, so a replaced list
     * (showPresetList) needs new adapters, while in-place edits only need refresh().
     */
    public List<PresetBean> mPresets = new ArrayList<>();
    public List<View> mPagerItems = new ArrayList<>(); // 预置位Grid页
    public PresetPagerAdapter mPresetAdapter;
    /**
     * One adapter per page, index-aligned with mPagerItems, so refreshPages can refresh each page
     * without re-inflating.
     */
    public List<PresetGridAdapter> mSimpleAdapters = new ArrayList<>();

    public PresetController mPresetController;
    public FisheyePlayPresenter mPlayer;
    /**
     * Set by onStateChanged and returned by isVideoPlaying; savePreset refuses new presets while
     * it is false.
     */
    public boolean isSnapOK = false;
    /**
     * True from onResume until onPause; isViewActive reports it.
     */
    public boolean isVisible = false;
    /**
     * Taken from the SMART_TYPE extra, with -1 meaning the extra was missing; forwarded to the
     * edit screen.
     */
    public int sensorType = -1;

    public PresetGuideDialog mPresetGuideDialog;

    /**
     * seq is used directly as an index into mPresets, so it has to be the preset's position in the
     * whole list, not within its page.
     */
    public PresetGridAdapter.ItemListener mListener = new PresetGridAdapter.ItemListener() {
        @Override
        public void onItemClick(int position, int seq) {
            mPresetController.gotoPreset(mPresets.get(seq).presetId);
        }

        @Override
        public boolean onItemLongClick(int position, int seq) {
            mPresetController.editPreset(mPresets.get(seq).presetId);
            return true;
        }
    };

    /**
     * sensorType has to be zero or more, or afterCreate finishes the activity without building
     * anything.
     */
    public static void launch(Context context, int sensorType) {
        Intent intent = new Intent(context, PresetActivity.class);
        intent.putExtra("SMART_TYPE", sensorType);
        context.startActivity(intent);
    }

    @Override
    public void afterCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_preset);

        // Records under first_time_open_preset that this screen has now been opened.
        SharedPrefs.getInstance(this).putBoolean("first_time_open_preset", false);

        sensorType = getIntent().getIntExtra("SMART_TYPE", -1);
        if (sensorType < 0) {
            finish();
        } else {
            // Views come first because refreshPager needs mViewPager and mDotView; the player
            // comes before the presenter because PresetPresenter receives mPlayer. Until
            // loadPresets answers, refreshPager shows a single empty page.
            initViews();
            refreshPager();
            initPlayer();
            initPresenter();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The controller is attached on every resume and restart but detached only in onDestroy.
        mPresetController.attach(PresetActivity.this);
        isVisible = true;

        // One second after each resume, calls onStreamEnded on the player; the Handler is created
        // on the UI thread, so the runnable runs there.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                mPlayer.onStreamEnded();
            }
        }, 1000);
    }

    @Override
    public void onPause() {
        super.onPause();
        isVisible = false;
        mPlayer.stopPlayback();
    }

    @Override
    public void onRestart() {
        super.onRestart();
        mPresetController.attach(PresetActivity.this);
    }

    @Override
    public void onDestroy() {
        // Null checks are needed because afterCreate finishes early without creating the player or
        // controller when sensorType is negative.
        if (mPlayer != null) {
            mPlayer.stopAndMute();
        }
        if (mPresetController != null) {
            mPresetController.detach();
        }
        super.onDestroy();
    }

    /**
     * 初始化组件
     */
    public final void initViews() {
        mTitleBar = (XTitleBar) findViewById(R.id.preset_title);
        mAddPreset = (TextView) findViewById(R.id.add_preset);
        mViewPager = (ViewPager) findViewById(R.id.view_pager);
        mDotView = (DotView) findViewById(R.id.dot);

        mUpPtz = (ImageView) findViewById(R.id.ptz_up_arrow);
        mDownPtz = (ImageView) findViewById(R.id.ptz_down_arrow);
        mRightPtz = (ImageView) findViewById(R.id.ptz_right_arrow);
        mLeftPtz = (ImageView) findViewById(R.id.ptz_left_arrow);

        // onStatusChange handles R.id.add_preset by calling addPreset.
        mAddPreset.setOnClickListener(this);

        mTitleBar.setLeftClick(new XTitleBar.LeftClickListener() {
            @Override
            public void onLeftClick() {
                finish();
            }
        });

        mTitleBar.setRightIvClick(new XTitleBar.RightClickListener() {
            @Override
            public void onRightClick() {
                // The guide dialog is created once and reused; the isAdded check keeps repeated
                // taps from showing it twice.
                if (mPresetGuideDialog == null) {
                    mPresetGuideDialog = new PresetGuideDialog();
                }
                if (!mPresetGuideDialog.isAdded()) {
                    mPresetGuideDialog.show(getSupportFragmentManager(), "guideDialog");
                }
            }
        });
    }

    /**
     * 初始化解码播放
     */
    public final void initPlayer() {
        // One video window is created inside video_view; window 0 is the one checked below.
        mPlayer = new FisheyePlayPresenter(this,
                1,
                (ViewGroup) findViewById(R.id.video_view));
        mPlayer.setDeviceController(this);
        mPlayer.setPtzListener(this);
        // This activity is registered as zoom listener only when window 0 is one of the two GL
        // views; that registration is what delivers onTouch2 and PTZ dragging here.
        if (mPlayer.getVideoWndCtrl().getView(0) instanceof GLSurfaceView20
                || mPlayer.getVideoWndCtrl().getView(0) instanceof VRSoftGLView) {
            mPlayer.setOnZoomListener(0, this);
        }
    }

    /**
     * 增加预置位
     */
    public void addPreset(View view) {
        if (mPresets == null)
            return;
        // At 32 presets a toast is shown and no request reaches the controller.
        if (mPresets.size() >= 32) {
            AppContext.showToast("\u5df2\u8fbe\u5230\u6700\u5927\u9884\u7f6e\u70b9\u6570\u91cf");
            return;
        }

        //查询一个没有用过的ID号
        mPresetController.setPreset(nextPresetId());
    }

    /**
     * 计算页面数量
     */
    public final int getPageCount() {
        // Four presets per page, with at least one page; for example 0 or 4 presets give 1 page, 5
        // give 2, and 32 give 8.
        int count;
        if (mPresets.size() == 0) {
            count = 1;
        } else {
            count = (mPresets.size() - 1) / 4 + 1;
        }
        return count;
    }


    /**
     * 获取下一个预置位ID
     */
    public final int nextPresetId() {
        // Collects every id in use; duplicates collapse in the set.
        Set<Integer> ids = new HashSet<>();
        for (int i = 0; i < mPresets.size(); i++) {
            ids.add(mPresets.get(i).presetId);
        }

        //ID号作为编号，定义从1开始
        for (int id = 1; ; id++) {
            // add returns true only for an id not yet in the set, so the lowest unused id from 1
            // is returned; for ids {1, 2, 4} the result is 3. The loop ends because the set is
            // finite.
            if (ids.add(id)) {
                return id;
            }
        }
    }

    /**
     * 初始化Presenter
     */
    public final void initPresenter() {
        // The activity serves as both context and view; the loaded list comes back through
        // showPresetList.
        mPresetController = new PresetPresenter(this, this, mPlayer);
        mPresetController.loadPresets();
    }

    /**
     * 初始化分页
     *
     * @param pageCount 页数
     */
    public final void initPages(int pageCount) {
        // Both lists are cleared together so page views and adapters stay aligned by index.
        mPagerItems.clear();
        mSimpleAdapters.clear();
        LayoutInflater inflater = LayoutInflater.from(this);
        for (int i = 0; i < pageCount; i++) {
            View pagerItemView = inflater.inflate(R.layout.simple_recyc_item,
                    mViewPager, false);
            RecyclerView recyc = (RecyclerView) pagerItemView.findViewById(R.id.recycler_view);
            // Each adapter gets the shared list plus its page number i.
            PresetGridAdapter simpleAdapter = new PresetGridAdapter(mPresets, i);
            // Two columns per page.
            RecyclerView.LayoutManager layoutManager = new GridLayoutManager(this, 2);
            recyc.setLayoutManager(layoutManager);
            recyc.setAdapter(simpleAdapter);

            ViewGroup.MarginLayoutParams mp = (ViewGroup.MarginLayoutParams) recyc.getLayoutParams();
            // 5dp side margins are applied to the inflated grid's existing layout params.
            mp.leftMargin = DensityUtil.dp2px(this, 5);
            mp.rightMargin = DensityUtil.dp2px(this, 5);
            recyc.setLayoutParams(mp);

            simpleAdapter.setItemListener(mListener);
            mSimpleAdapters.add(simpleAdapter);
            mPagerItems.add(pagerItemView);
        }
    }

    /**
     * 刷新分页
     */
    public final void refreshPager() {
        initPages(getPageCount());
        // A new pager adapter is built each time, and the dot indicator is re-bound so its dot
        // count matches the new page count.
        mPresetAdapter = new PresetPagerAdapter(mPagerItems);
        mViewPager.setAdapter(mPresetAdapter);
        mViewPager.setOffscreenPageLimit(1);
        mDotView.setupWithViewPager(mViewPager);
    }


    /**
     * 刷新分页数据
     */
    public final void refreshPages() {
        // A changed page count (for example going from 4 to 5 presets, 1 page to 2) needs a full
        // rebuild; otherwise the existing pages are refreshed in place.
        if (getPageCount() != mPresetAdapter.getCount()) {
            refreshPager();
        } else {
            for (int i = 0; i < mSimpleAdapters.size(); i++) {
                mSimpleAdapters.get(i).refresh();
                mPresetAdapter.refresh();
            }
        }
    }

    /**
     * 处理编辑页返回的删除或更新结果，并清除重复的联动预置位
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request 240 is the edit screen: result 241 carries DELETE_PRESET_ID for removal, 242
        // carries UPDATE_PRESET_BEAN for replacement.
        if (requestCode == 240) {
            //删除预置位
            if (resultCode == 241) {
                int presetId = data.getIntExtra("DELETE_PRESET_ID", -1);
                if (presetId != -1) {
                    removePreset(presetId);
                }
            } else if (resultCode == 242) {
                PresetBean preset = (PresetBean) data.getSerializableExtra("UPDATE_PRESET_BEAN");
                //更新选中的预置位
                updatePreset(preset);

                int pos = indexOfPreset(preset.presetId);
                if (pos != -1) {
                    //更新后解绑其它联动同一感应器的预置位
                    for (int i = 0; i < mPresets.size(); i++) {
                        if (i != pos) {
                            if (TextUtils.equals(mPresets.get(i).linkedSensor, preset.linkedSensor)) {
                                mPresets.get(i).linkedSensor = "";
                            }
                        }
                    }
                    // Refreshed again because updatePreset already refreshed before the other
                    // presets were unlinked.
                    refreshPages();
                }
            }
        }
    }

    /**
     * Returns false and leaves the pages untouched when no preset has this id.
     */
    public boolean removePreset(int presetId) {
        int pos = indexOfPreset(presetId);
        if (pos == -1)
            return false;
        mPresets.remove(pos);
        refreshPages();
        return true;
    }

    @Override
    public void showPresetList(List<PresetBean> presets) {
        // The list is replaced, not copied into, so refreshPager builds new adapters over it.
        mPresets = presets;
        refreshPager();
    }

    @Override
    public void showPresetError(String err) {
        // A null or empty message falls back to the localized operator_failed text.
        if (TextUtils.isEmpty(err)) {
            Toast.makeText(this, FunSDK.TS("operator_failed"), Toast.LENGTH_LONG).show();
        } else {
            Toast.makeText(this, err, Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public boolean isVideoPlaying() {
        return isSnapOK;
    }

    @Override
    public void onStateChanged(String devSN, int status, int chnNo, int reason) {
        // Only reason 0 counts as the video working; any other reason blocks savePreset.
        if (reason == 0) {
            isSnapOK = true;
        } else {
            isSnapOK = false;
        }
    }

    @Override
    public boolean savePreset(PresetBean bean) {
        // A null bean, or video not confirmed by onStateChanged, is rejected with false.
        if (bean == null || !isVideoPlaying())
            return false;

        mPresets.add(bean);
        refreshPages();

        // New presets are appended, so jumping to the last page without animation shows the one
        // just added.
        mViewPager.setCurrentItem(mPresetAdapter.getCount() - 1, false);
        AppContext.showToast(FunSDK.TS("add_success"));
        return true;
    }


    public boolean updatePreset(PresetBean bean) {
        int pos = indexOfPreset(bean.presetId);
        if (pos == -1)
            return false;

        // Replaced at the same position, so its grid cell keeps its place.
        mPresets.set(pos, bean);
        refreshPages();
        return true;
    }

    @Override
    public void highlightPreset(int ix) {
        //根据ix找到PresetBean
        if (indexOfPreset(ix) != -1) {
            PresetEditActivity.start(this,
                    mPresets.get(indexOfPreset(ix)),
                    sensorType,
                    mPresetController.isNameValid());
        } else {
            showPresetError(null);
        }
    }

    /**
     * Linear search by presetId returning the first match, or -1 when absent.
     */
    public final int indexOfPreset(int id) {
        for (int i = 0; i < mPresets.size(); i++) {
            if (mPresets.get(i).presetId == id) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public boolean handleGotoResult(boolean result) {
        // Always returns false for every goto result.
        return false;
    }

    @Override
    public boolean isViewActive() {
        return isVisible;
    }

    @Override
    public void onPlayStateChanged(boolean isPlaying, boolean isPausing) {

    }

    @Override
    public void onScaleChanged(float curFactor, float lastFactor) {

    }

    @Override
    public void onTouch2(float lastFactor, View v, MotionEvent event) {
        // Touch from the GL view goes through the same path as the PtzListener callback.
        handlePtzTouch(lastFactor, v, event);
    }

    @Override
    public void onStatusChange(int statusId) {
        // Only the add button's id is handled; other ids do nothing.
        switch (statusId) {
            case R.id.add_preset:
                addPreset(mAddPreset);
                break;
        }
    }

    @Override
    public void showArrow(int dir) {
        // 0 is down, 1 left, 2 up and 3 right; other values show no arrow.
        switch (dir) {
            case 3:
                mRightPtz.setVisibility(View.VISIBLE);
                Animation anim1 = createBlinkAnimation(mRightPtz);
                mRightPtz.startAnimation(anim1);
                break;
            case 2:
                mUpPtz.setVisibility(View.VISIBLE);
                Animation anim2 = createBlinkAnimation(mUpPtz);
                mUpPtz.startAnimation(anim2);
                break;
            case 0:
                mDownPtz.setVisibility(View.VISIBLE);
                Animation anim3 = createBlinkAnimation(mDownPtz);
                mDownPtz.startAnimation(anim3);
                break;
            case 1:
                mLeftPtz.setVisibility(View.VISIBLE);
                Animation anim4 = createBlinkAnimation(mLeftPtz);
                mLeftPtz.startAnimation(anim4);
                break;
        }
    }

    @Override
    public void setArrowListener(ArrowView.ArrowListener listener) {

    }

    /**
     * Fades the view from full to half opacity over one second, showing it when the animation
     * starts and setting it to GONE when it ends.
     */
    public Animation createBlinkAnimation(final View view) {
        final AlphaAnimation alphaAnimation = new AlphaAnimation(1.0F, 0.5F);
        alphaAnimation.setRepeatMode(Animation.REVERSE);
        alphaAnimation.setDuration(1000L);
        alphaAnimation.setAnimationListener(new Animation.AnimationListener() {
            public void onAnimationEnd(Animation animation) {
                view.setVisibility(View.GONE);
            }

            public void onAnimationRepeat(Animation animation) {
            }

            public void onAnimationStart(Animation animation) {
                view.setVisibility(View.VISIBLE);
            }
        });
        return alphaAnimation;
    }

    @Override
    public void handlePtzTouch(float lastFactor, View view, MotionEvent event) {
        // PTZ drag is handled only when lastFactor equals 1; with any other value the event is
        // ignored.
        if ((lastFactor == 1)) {
            final boolean ptzWithInitId = true;
            final float x = event.getX();
            final float y = event.getY();
            // Down, move and up are forwarded with the touch point to the player's PTZ direction
            // helper; other actions are ignored.
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN: {
                    mPlayer.getPtzDirection().onTouchDown(ptzWithInitId, x, y);
                }
                break;
                case MotionEvent.ACTION_MOVE: {
                    mPlayer.getPtzDirection().onTouchMove(ptzWithInitId, x, y, true, false, false);
                }
                break;
                case MotionEvent.ACTION_UP:
                    mPlayer.getPtzDirection().onTouchUp(ptzWithInitId, x, y);
                    break;
            }
        }
    }

    @Override
    public int OnFunSDKResult(Message msg, MsgContent ex) {
        // Always returns 0 for any SDK message.
        return 0;
    }
}
