/*
 * Runs the launch screen. afterCreate binds the views and clicks, then initFlow shows the privacy
 * dialog until the policy is agreed. After that, checkAdOrLogin either lets handleLaunchIntent act
 * on a push alarm, deep link or shared file, or asks the AdManager for an ad and starts its
 * countdown. The AdManager reports back through onAdResult, which fills the logo view and shows
 * the skip button, and through onCountdownTick, which leads to login at zero. Tapping the ad opens
 * AdvertisementActivity and sets adShown, so onRestart goes on to login; skip and enter reset the
 * ad and go to login directly.
 */
package com.sydevia.activity.welcome.view;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import app.ad.callback.AdCallback;
import app.ad.manager.AdManager;
import app.device.DeviceManager;
import app.ui.PermissionActivity;
import app.util.PrivacyUtils;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import app.base.util.ClickFilter;
import app.base.util.StringUtils2;
import app.permission.request.PermissionResult;
import app.core.cloud.ad.AdRequest;
import app.startup.StartupStatus;

import com.lib.FunSDK;
import com.lib.MsgContent;
import com.lib.sdk.bean.PushMsgBean;
import com.lib.sdk.bean.StringUtils;
import com.mobile.main.MyApplication;
import com.ui.controls.BtnColorBK;
import com.ui.controls.XTitleBar;
import com.xmtech.anysee.pro.R;
import com.sydevia.MainActivity;
import com.sydevia.activity.ReceiveFileActivity;
import com.sydevia.activity.account.LoginPageActivity;
import com.sydevia.activity.adddevice.SnAddDevActivity;
import com.sydevia.dialog.AppPrivacyDlg;

import org.greenrobot.eventbus.EventBus;

import java.net.URL;

/**
 * Launch screen. If the privacy policy is agreed, it handles the launch intent or shows an ad with
 * a countdown, and then goes to login. Otherwise it first shows the privacy dialog.
 */
public class WelcomePageActivity extends PermissionActivity implements AdCallback {

    // 当前页面,返回时是否跳转
    public boolean pendingJump = false;
    // 广告页是否已打开
    public boolean adShown;
    /**
     * Shown only after an ad loads; its text holds the seconds left in the countdown.
     */
    public BtnColorBK skipButton;
    /**
     * Created only once the privacy policy is agreed, so it is null before that; it is reset in
     * onDestroy.
     */
    public AdManager adPresenter;
    public XTitleBar titleBar;
    public ImageView logoImage;

    public BtnColorBK enterButton;
    public final void findViews() {
        titleBar = (XTitleBar) findViewById(R.id.xb_welcome);
        logoImage = (ImageView) findViewById(R.id.iv_logo);

        ViewGroup adFl = (ViewGroup) findViewById(R.id.fl_ad);
        LinearLayout llAd = (LinearLayout) findViewById(R.id.ll_ad);
        ViewGroup guideFl = (ViewGroup) findViewById(R.id.fl_guide);
        enterButton = (BtnColorBK) findViewById(R.id.btn_enter_app);

        // The skip button sits inside the title bar, so it is looked up from the title bar.
        skipButton = titleBar.findViewById(R.id.skip_ad);

        // From API 23 the title bar is padded by the status bar height so that its content sits
        // below the status bar.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
            titleBar.setPadding(0, StringUtils2.getStatusBarHeight(this), 0, 0);
        }
    }

    @Override
    public void afterCreate(Bundle savedInstanceState) {
        // The layout must exist before findViews looks up the views, and the views must exist
        // before listeners are bound.
        setContentView(R.layout.activity_welcome_page);
        findViews();
        bindClickListeners();
        initFlow();
    }

    @Override
    public int OnFunSDKResult(Message msg, MsgContent msgContent) {
        return 0;
    }

    @Override
    public void onStatusChange(int status) {

    }

    @Override
    public void onAdResult(boolean success, final Bitmap bitmap, final String url, final String dir, AdRequest.AdItem type, final long id) {
        // On failure nothing changes: the logo view keeps its content and the skip button keeps
        // its visibility.
        if (success) {
            try {
                // GIF ads are loaded by Glide from the url, while other types use the bitmap
                // passed in.
                if(type == AdRequest.AdItem.PIC_GIF){
                    RequestBuilder<GifDrawable> builder = Glide.with(this).asGif();
                    builder.load(url);
                    // Both callbacks return false, so Glide still applies its default handling and
                    // delivers the result or error to the target view.
                    builder.listener(new RequestListener<GifDrawable>() {
                        @Override
                        public boolean onLoadFailed(GlideException e, Object o, Target<GifDrawable> target, boolean b) {
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(GifDrawable gifDrawable, Object o, Target<GifDrawable> target, DataSource dataSource, boolean b) {
                            return false;
                        }
                    });
                    builder.into(logoImage);
                }else
                    logoImage.setImageBitmap(bitmap);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // The skip button appears only after a successful result, so there is nothing to skip
            // while no ad is on screen.
            skipButton.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Goes to login only when pendingJump is already true on resume; otherwise it arms the flag.
     * onPause clears the flag on every pause, so a resume that follows a pause only arms it.
     */
    public void tryJumpOnResume() {
        if (pendingJump) {
            gotoLogin();
        } else {
            pendingJump = true;
        }
    }

    @Override
    public void onDestroy() {
        if (adPresenter != null) {
            // 释放广告
            adPresenter.reset();
        }
        super.onDestroy();
    }

    @Override
    public void onPause() {
        if (adPresenter != null) {
            // Marks the ad manager paused while this screen is not in front.
            adPresenter.setPaused(true);
        }
        pendingJump = false;
        super.onPause();

    }

    @Override
    public void onRestart() {
        super.onRestart();
        // Coming back to this screen, for example from the ad page, reruns the decision, and with
        // adShown set it goes to login.
        checkAdOrLogin();
    }

    @Override
    public void onResume() {
        super.onResume();
        tryJumpOnResume();
    }

    @Override
    public void onStop() {
        super.onStop();
    }


    /**
     * Opens the ad only when the manager exists, reports an ad as shown and returns a non-empty
     * value from getRequestId, which is used as the page address.
     */
    public final void openAdPage() {
        if (null == adPresenter) {
            return;
        }

        if (!adPresenter.isAdShown()) {
            return;
        }

        String adUrl = adPresenter.getRequestId();
        if (StringUtils.isStringNULL(adUrl)) {
            return;
        }
        try {
            // Parsing as a URL rejects a malformed value, such as one without a protocol; it lands
            // in the catch instead of opening the page.
            URL url = new URL(adUrl);
            Intent intent = new Intent(WelcomePageActivity.this, AdvertisementActivity.class);
            intent.putExtra("adUrl", url.toString());
            startActivity(intent);
            // Set only after the page was started, so that onRestart then goes to login.
            adShown = true;
        } catch (Exception e) {
            // The ad manager is unpaused when the page cannot be opened.
            adPresenter.setPaused(false);
            e.printStackTrace();
        }
    }


    /**
     * 处理外部通知
     */
    public final boolean handleIntent(Intent intent) {
        // Returns true when it started another screen or finished this one; false lets
        // checkAdOrLogin go on to request an ad.
        String action = intent.getAction();
        if ("xm.intent.action.Push".equals(action)) {
            // 支持推送跳转， 如果主页面活着，就结束当前页面
            if (((MyApplication) getApplication()).isActivityAlive(MainActivity.class)) {
                // The alarm is handed to the running main page as an event after a delay, and then
                // this screen closes.
                postPushAlarm(intent);
                finish();
                return true;
            } else {
                // With no main page alive, the alarm is kept in DeviceManager and false is
                // returned, so the normal ad and login flow continues.
                String sn = intent.getStringExtra("alarmSn");
                String alarmId = intent.getStringExtra("alarmId");
                String alarmEvent = intent.getStringExtra("alarmEvent");
                String alarmTime = intent.getStringExtra("alarmTime");
                PushMsgBean pushMsgBean = new PushMsgBean();
                pushMsgBean.setSn(sn);
                pushMsgBean.setAlarmID(alarmId);
                pushMsgBean.setAlarmEvent(alarmEvent);
                pushMsgBean.setAlarmTime(alarmTime);
                DeviceManager.getInstance().setPushMsg(pushMsgBean);
            }
        } else if (Intent.ACTION_VIEW.equals(action)) {
            Uri constUri = intent.getData();
            if (constUri != null) {
                // 文件
                String scheme = intent.getScheme();
                if (!StringUtils.isStringNULL(scheme)) {
                    if ("content".equalsIgnoreCase(scheme)
                            || "file".equalsIgnoreCase(scheme)) {
                        // 主要是通过文件打开
                        Intent intent2 = new Intent(this, ReceiveFileActivity.class);
                        // The original intent goes along as an extra for ReceiveFileActivity to
                        // read; checkAdOrLogin then closes this screen on the true result.
                        intent2.putExtra("receive_file_intent", intent);
                        startActivity(intent2);
                        return true;
                    }
                }
                boolean isActive = ((MyApplication) getApplication()).isActivityAlive(MainActivity.class);
                // A view URI can carry the same push alarm in its query, e.g.
                // ?action=xm.intent.action.Push&alarmSn=..., and it is handled as for the push
                // action.
                if ("xm.intent.action.Push".equals(constUri.getQueryParameter("action"))) {
                    if (isActive) {
                        postPushAlarmFromUri(constUri);
                        finish();
                        return true;
                    } else {
                        String sn = constUri.getQueryParameter("alarmSn");
                        String alarmId = constUri.getQueryParameter("alarmId");
                        String alarmEvent = constUri.getQueryParameter("alarmEvent");
                        String alarmTime = constUri.getQueryParameter("alarmTime");
                        PushMsgBean pushMsgBean = new PushMsgBean();
                        pushMsgBean.setSn(sn);
                        pushMsgBean.setAlarmID(alarmId);
                        pushMsgBean.setAlarmEvent(alarmEvent);
                        pushMsgBean.setAlarmTime(alarmTime);
                        DeviceManager.getInstance().setPushMsg(pushMsgBean);
                    }
                } else {
                    // Any other view URI is checked for a device serial number in its "sn"
                    // parameter.
                    String sn = constUri.getQueryParameter("sn");
                    if (sn != null && StringUtils2.isSnValid(sn)) {
                        // The serial is stored even when the main page is not alive; in that case
                        // false is returned and the normal flow continues.
                        DeviceManager.getInstance().setSerialNumber(sn);
                        //跳转到添加设备页面
                        if (isActive) {
                            startActivity(SnAddDevActivity.class);
                            finish();
                            return true;
                        }
                    }
                }
            }
        } else if (Intent.ACTION_SEND.equals(intent.getAction())) {
            // A shared item without a MIME type is not handled, and the normal flow continues.
            if (null == intent.getType()) {
                return false;
            }
            Intent intent2 = new Intent(this, ReceiveFileActivity.class);
            intent2.putExtra("receive_file_intent", intent);
            startActivity(intent2);
            return true;
        }
        return false;
    }

    public final void postPushAlarm(final Intent intent) {
        // new Handler() uses the calling thread's looper. The runnable runs one second later,
        // after this screen has finished, and posts an event only when alarmSn is present.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                String sn = intent.getStringExtra("alarmSn");
                if (sn != null) {
                    String alarmId = intent.getStringExtra("alarmId");
                    String alarmEvent = intent.getStringExtra("alarmEvent");
                    final String alarmTime = intent.getStringExtra("alarmTime");
                    PushMsgBean pushMsgBean = new PushMsgBean();
                    pushMsgBean.setSn(sn);
                    pushMsgBean.setAlarmID(alarmId);
                    pushMsgBean.setAlarmEvent(alarmEvent);
                    pushMsgBean.setAlarmTime(alarmTime);
                    EventBus.getDefault().post(pushMsgBean);
                }
            }
        }, 1000L);
    }

    public final void postPushAlarmFromUri(final Uri constUri) {
        if (constUri == null) {
            return;
        }

        // Same delayed event as postPushAlarm, but read from the URI's query parameters.
        new Handler().postDelayed(() -> {
            String sn = constUri.getQueryParameter("alarmSn");
            if (sn != null) {
                String alarmId = constUri.getQueryParameter("alarmId");
                String alarmEvent = constUri.getQueryParameter("alarmEvent");
                final String alarmTime = constUri.getQueryParameter("alarmTime");
                PushMsgBean pushMsgBean = new PushMsgBean();
                pushMsgBean.setSn(sn);
                pushMsgBean.setAlarmID(alarmId);
                pushMsgBean.setAlarmEvent(alarmEvent);
                pushMsgBean.setAlarmTime(alarmTime);
                EventBus.getDefault().post(pushMsgBean);
            }
        }, 1000L);
    }


    /**
     * Records startup status 1, tells the login page it came from this class by its simple name,
     * and finishes so that Back does not return here.
     */
    public final void gotoLogin() {
        StartupStatus.getInstance().setStatus(1);
        Intent intent = new Intent(WelcomePageActivity.this, LoginPageActivity.class);
        intent.putExtra("fromActivity", this.getClass().getSimpleName());
        startActivity(intent);
        finish();
    }

    @Override
    public void onCountdownTick(int countdown) {
        // For example, countdown 3 gives "3 " followed by the translated "Skip" text.
        String skipText = countdown + " " + FunSDK.TS("Skip");
        skipButton.setText(skipText);
        // At zero or below, the button is hidden and the screen moves on to login.
        if (countdown <= 0) {
            skipButton.setVisibility(View.GONE);
            gotoLogin();
        }
    }

    /**
     * Called from initFlow on first entry and from onRestart on each return to this screen.
     */
    public final void checkAdOrLogin() {
        // Returning from the opened ad page goes straight to login.
        if (adShown) {
            gotoLogin();
            return;
        }

        boolean launched = handleLaunchIntent();
        if (!launched) {
            requestAd();
            return;
        }
        // The launch intent was handled elsewhere, so this screen closes.
        finish();
    }

    public final void requestAd() {
        // Null until the privacy policy is agreed, in which case no ad is requested.
        if (null == adPresenter) {
            return;
        }
        // 请求广告图片
        adPresenter.requestAd(themeId, languageId);
        adPresenter.startCountdown();
    }

    public final void initFlow() {
        if (PrivacyUtils.isPrivacyAgreed(this)) {
            // 隐私权政策处理结果成功
            adPresenter = new AdManager(this);
            checkAdOrLogin();
        } else {
            AppPrivacyDlg privacyDlg = new AppPrivacyDlg();
            // The dialog result is saved. Agreeing initialises the application and reruns
            // initFlow, which now takes the agreed branch, while refusing closes the screen.
            privacyDlg.callback = agree -> {
                PrivacyUtils.setPrivacyAgreed(this, agree);
                if (agree) {
                    MyApplication.getInstance().initApp();
                    initFlow();
                } else {
                    finish();
                }
            };
            privacyDlg.show(getSupportFragmentManager(), AppPrivacyDlg.class.getSimpleName());
        }
    }

    public final void bindClickListeners() {
        logoImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap counted above one by ClickFilter for this view is ignored, so repeated
                // taps do not open the ad page twice.
                long ct = ClickFilter.getInstance().getClickCount(WelcomePageActivity.this, logoImage.hashCode());
                if (ct > 1) return;
                openAdPage();
            }
        });

        skipButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The ad manager is reset before leaving for login.
                adPresenter.reset();
                gotoLogin();
            }
        });

        enterButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 进入app
                adPresenter.reset();
                gotoLogin();
            }
        });
    }

    /**
     * @return true 表示已处理 intent 或已结束当前页面
     */
    public final boolean handleLaunchIntent() {
        // A null intent returns false, so the caller requests an ad instead.
        Intent intent = getIntent();
        if (null != intent) {
            String action = intent.getAction();
            // 判断当前activity是否为任务栈的根
            if (isTaskRoot()) {
                // 判断intent当中是否带有给值，如果没有就默认为true
                boolean isShowAPP = intent.getBooleanExtra("isShowAPP", true);
                if (isShowAPP) {
                    // A missing isShowAPP extra counts as true, so an ordinary launch still has
                    // its intent processed.
                    return handleIntent(intent);
                } else {
                    // An intent with isShowAPP set to false just closes the screen.
                    finish();
                    return true;
                }
            } else {
                // When this screen is not the task root, a launcher MAIN intent means the app's
                // task already exists, and closing this screen shows what was already open.
                if (intent.hasCategory(Intent.CATEGORY_LAUNCHER) && Intent.ACTION_MAIN.equals(action)) {
                    finish();
                    return true;
                } else {
                    // Other intents arriving on top of an existing task, such as a push or a
                    // share, are still processed.
                    return handleIntent(intent);
                }
            }
        }

        return false;
    }

    @Override
    public Activity getActivity() {
        return this;
    }

    /**
     * The permission callbacks are left empty, so permission results do not change this screen's
     * flow.
     */
    @Override
    public void onPermissionGranted(PermissionResult result) {

    }

    @Override
    public void onPermissionDenied(PermissionResult result) {

    }

    @Override
    public void onPermissionResult(boolean allGranted, PermissionResult result) {

    }
}
