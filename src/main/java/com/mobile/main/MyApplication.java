/*
 * Application subclass that keeps a map of live activities and runs the app's one-time startup of
 * the native SDK and related services. onCreate acts only in the main process: it creates the map
 * and the static instance, calls initApp only if the privacy agreement was given, and always loads
 * the language file. initApp runs initFunSDK, which ends with initConfig; initConfig fills the
 * static paths and tokens and then calls initLogging. initApp then calls resetResources, which
 * ends in initPlugins. The add, remove, exit, kill and finish methods all work on the same map,
 * which is keyed by each activity's simple class name.
 */
package com.mobile.main;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.view.WindowManager;
import android.webkit.CookieSyncManager;

import support.loader.MultiDexInstaller;

import app.common.ByteUtils;
import app.base.util.SharedPrefs;
import app.base.util.StringUtils2;
import app.tasks.core.manager.ContextUtils;
import app.tasks.core.manager.TaskManager;
import app.cloud.flow.LanguageFileResolver;
import app.cloud.flow.config.AppConfigManager;
import app.cloud.util.CrashReporter;
import app.util.FishEyeFileManager;
import app.util.PrivacyUtils;
import app.util.VideoUtil;
import app.devicetype.DeviceTypeUtils;

import com.lib.FunSDK;
import com.lib.decoder.DecoderManaer;
import com.lib.sdk.bean.ParseVersionUtils;
import com.lib.sdk.struct.SInitParam;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.xmtech.anysee.pro.R;
import app.module.push.KeepAliveHelper;
import com.sydevia.service.push.AlarmPushService;

import java.io.File;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

/**
 * @function 进行Netsdk的一些管理
 */
public class MyApplication extends Application {
    // 用来存放acitivity
    public HashMap<String, Activity> activityMap;
    public boolean inBackground;
    /**
     * Set only in onCreate of the main process, so getInstance and getContext return null in any
     * other process.
     */
    public static MyApplication instance;
    /**
     * Set at the very end of initApp, so a call to initApp that throws partway leaves it false and
     * lets a later call retry.
     */
    public boolean initialized;// 初始化

    /**
     * These statics stay null until initConfig runs, which does not happen when the privacy
     * agreement has not been given.
     */
    public static String cacheDir;
    public static String cloudUuid;
    public static String cloudKey;
    public static String cloudSecret;
    public static String cloudMoveCard;
    public static String cloudRegion;
    public static String cloudEndpoint;
    public static String appToken;
    public static String mediaDir;
    public static String logDir;
    public static String pushToken;
    public static String imageDir;
    public static String panoramaPath;
    public static String photoDir;
    public static String videoPath;
    public static String recordPath;
    public static String recordDir;
    public static String picturePath;
    public static String snapshotPath;
    public static String snapshotDir;



    public static MyApplication getInstance() {
        return instance;
    }

    public static Context getContext() {
        return instance;
    }

    public MyApplication() {
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
    }

    /**
     * 添加acitivity
     *
     * @param act
     */
    public void addActivity(Activity act) {
        // Creating the map here lazily lets activities be added even if onCreate returned early
        // and never created it.
        if (activityMap == null) {
            activityMap = new HashMap<>();
        }
        // The key is the simple class name, so a second instance of the same activity class
        // replaces the first. For example, two open DetailActivity screens leave only the newer
        // one tracked.
        activityMap.put(act.getClass().getSimpleName(), act);
    }

    /**
     * 移除Activity对象
     *
     * @param key
     */
    public void removeActivity(String key) {
        if (activityMap.containsKey(key)) {
            activityMap.remove(key);
        }

    }

    /**
     * 退出app
     */
    public void exitApp() {
        // Finishes every tracked activity and then shuts down the network SDK. The map itself is
        // left unchanged.
        Set<Map.Entry<String, Activity>> entrys = activityMap.entrySet();
        for (Map.Entry<String, Activity> activity : entrys) {
            Activity a = activity.getValue();
            if (null != a) {
                a.finish();

            }
        }

        FunSDK.MyUnInitNetSDK(AlarmPushService.class.getSimpleName());
    }

    /**
     * 关闭应用程序，清空堆栈
     */
    public void killApp() {
        if (activityMap == null) {
            return;
        }
        for (String key : activityMap.keySet()) {
            Activity act = activityMap.get(key);
            act.finish();
        }
        // finish() only schedules each activity to close, and killing the process right after ends
        // everything at once.
        android.os.Process.killProcess(android.os.Process.myPid());
    }

    public final void initFunSDK() {
        // The struct fields are filled first and then serialised with ByteUtils.toBytes for the
        // Init call.
        SInitParam param = new SInitParam();
        param.st_0_nAppType = 5;
        ByteUtils.copyString(param.st_1_nSource, "xmshop");

        // For Chinese with country TW or HK, the lowercase country code ("tw" or "hk") is sent.
        // Any other locale sends its language code, for example zh_CN gives "zh" and de_DE gives
        // "de".
        Locale locale = Locale.getDefault();
        String lang = locale.getCountry();
        if (Locale.getDefault().getLanguage().equalsIgnoreCase("zh") && (lang.equalsIgnoreCase("TW") || lang.equalsIgnoreCase("HK")))
            ByteUtils.copyString(param.st_2_language, lang.toLowerCase());
        else
            ByteUtils.copyString(param.st_2_language, Locale.getDefault().getLanguage());

        FunSDK.Init(0, ByteUtils.toBytes(param));
        FunSDK.SetApplication(this);
        FunSDK.SysInitNet("", 0);
        try {
            // The cloud credentials come from the manifest meta-data. If the package lookup fails,
            // the error is printed and startup carries on to initConfig.
            ApplicationInfo appInfo = getPackageManager()
                    .getApplicationInfo(getPackageName(),
                            PackageManager.GET_META_DATA);
            FunSDK.XMCloundPlatformInit(appInfo.metaData.getString("APP_UUID"),
                    appInfo.metaData.getString("APP_KEY"),
                    appInfo.metaData.getString("APP_SECRET"),
                    appInfo.metaData.getInt("APP_MOVECARD"));
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        // This runs after Init, so the logging setup that initConfig ends with talks to an SDK
        // that is already initialised.
        initConfig();

    }

    public final void initLogging() {


        // appToken and logDir are statics that initConfig assigns, so this method has to run after
        // them; initConfig calls it as its last step.
        FunSDK.SetFunStrAttr(3, appToken);
        FunSDK.SetFunStrAttr(2, AppConfigManager.get(this).getAppId());
        FunSDK.SetFunStrAttr(9, AppConfigManager.get(this).getPlatform());
        FunSDK.SetFunStrAttr(10, AppConfigManager.get(this).getAppVersion());

        FunSDK.SetFunIntAttr(22, 1);

        SharedPrefs sp = SharedPrefs.getInstance(this);
        // The log server and port come from SharedPrefs, with built-in defaults if they are not
        // set. The log file is written to logDir/log.txt.
        FunSDK.LogInit(0, sp.getString("logging_server", "203.0.113.10"), sp.getInt("logging_port", 9911), logDir + "/log.txt", 2);
    }

    public final void initLanguage() {
        // Runs from onCreate even when initApp was skipped, so the language file is loaded in
        // every case.
        String langfile = LanguageFileResolver
                .getLanguageFileName();
        FunSDK.InitLanguage(getAssets(), "language/" + langfile);
    }

    public void initConfig() {
        System.out.println("copyMediaPathToAndroidPath");

        // Video support is turned off for one particular package name only.
        VideoUtil.enabled = !ParseVersionUtils.getPackageName(this).equals("com.xm.xmcsee");

        cacheDir = AppConfigManager.get(this).getCacheDir();
        cloudUuid = AppConfigManager.get(this).getCloudUuid();
        cloudKey = AppConfigManager.get(this).getCloudKey();
        cloudSecret = AppConfigManager.get(this).getCloudSecret();
        cloudMoveCard = AppConfigManager.get(this).getCloudMoveCard();
        cloudRegion = AppConfigManager.get(this).getCloudRegion();
        appToken = AppConfigManager.get(this).getAppToken();
        pushToken = AppConfigManager.get(this).getPushToken();
        logDir = AppConfigManager.get(this).getLogDir();
        cloudEndpoint = AppConfigManager.get(this).getCloudSecret();
        mediaDir = AppConfigManager.get(this).getMediaDir();

        imageDir = panoramaPath = AppConfigManager.get(this).getCloudKey();
        photoDir = AppConfigManager.get(this).getCloudSecret();
        // A folder picked on the About screen is kept in SharedPrefs and used from the next start.
        videoPath = recordPath = recordDir = SharedPrefs.getInstance(this).getString("video_path", AppConfigManager.get(this).getCloudUuid());
        // Like the video path, this is read from SharedPrefs with a config default, and three
        // statics share the one value.
        picturePath = snapshotPath = snapshotDir = SharedPrefs.getInstance(this).getString("picture_path", AppConfigManager.get(this).dir("snapshot"));

        AppConfigManager.get(this).init();
        AppConfigManager.get(this).setup(this);
        // mkdirs also creates any missing parent directories. Its result is ignored, so a
        // directory that already exists causes no problem.
        new File(picturePath).mkdirs();

        initLogging();
    }

    public void initApp() {
        // Makes repeated calls do nothing once a full run has completed.
        if(initialized) return;
        initFunSDK();
        String uri0 = "android.resource://" + getPackageName() + "/" + (R.raw.video_waiting);
        SharedPreferences sp = getSharedPreferences("ringtong", 0);
        String uri = sp.getString("RingTongUri", uri0);
        FishEyeFileManager.getInstance().init(AppConfigManager.get(this).getFishEyeDir(), StringUtils2.getStorageDir(this));
        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
        // Hardware decoding is enabled only when the stored preference is exactly 1. The default
        // of 0 leaves it off.
        DecoderManaer.SetEnableHDec(1 == SharedPrefs.getInstance(this).getInt("device_decoding_type", 0));
        CookieSyncManager.createInstance(this);

        // resetResources ends by calling initPlugins, so the crash reporter and task manager are
        // started as part of initApp.
        resetResources();
        new KeepAliveHelper().start(this, getPackageName(), System.currentTimeMillis());
        initialized = true;
    }

    public final void initPlugins() {
        // instance is null outside the main process, so the plugins are never started there.
        if (instance == null) return;
        try {
            CrashReporter.getInstance().init(instance);
            TaskManager.getInstance().init(ContextUtils.getAppContext(instance));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public boolean isActivityAlive(Class<?> activity) {
        if (activityMap != null)
            return activityMap.containsKey(activity.getSimpleName());
        else return false;
    }

    public boolean isInBackground() {
        return inBackground;
    }

    public final void resetResources() {
        DeviceTypeUtils.context = this;
        try {
            // Applies a default Configuration, so settings such as font scale go back to their
            // defaults for this context's resources.
            Resources res = super.getResources();
            Configuration config = new Configuration();
            config.setToDefaults();
            res.updateConfiguration(config, res.getDisplayMetrics());
        } catch (Exception e) {
            e.printStackTrace();
        }
        initPlugins();
    }

    /**
     * Removes entries with iterator.remove so the map can change while it is being iterated. For
     * example, given ["A","B"], both entries are finished and dropped, and any other entries stay.
     */
    public void finishActivitiesByName(List<String> list) {
        for (String s : list) {
            Iterator<String> iterator1 = activityMap.keySet().iterator();
            while (iterator1.hasNext()) {
                String next = iterator1.next();
                if (next.equals(s)) {
                    activityMap.get(next).finish();
                    iterator1.remove();
                }
            }
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Returns early in secondary processes, which leaves both the map and instance null there.
        if (!StringUtils2.isMainProcess(this)) return;
        activityMap = new HashMap<String, Activity>();
        instance = this;
        // Without the agreement, the SDK, paths and plugins stay uninitialised until initApp is
        // called later.
        if (PrivacyUtils.isPrivacyAgreed(this))
            initApp();
        initLanguage();
    }

    public void finishOthersExcept(String name) {
        Set<String> strings = activityMap.keySet();
        // finish() is called while iterating but the map is not changed during the loop; all
        // removal happens afterwards.
        for (String string : strings)
            if (!string.equals(name))
                activityMap.get(string).finish();
        // Clears the whole map, then puts the kept activity back so it stays tracked.
        Activity kept = activityMap.get(name);
        activityMap.clear();
        if (kept != null)
            activityMap.put(name, kept);
    }


    @Override
    public void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Installs the extra dex files before onCreate, so classes stored in those files can
        // already be loaded when startup code uses them.
        MultiDexInstaller.install(this);
    }

    public void setInBackground(boolean inBackground) {
        this.inBackground = inBackground;
    }
}
