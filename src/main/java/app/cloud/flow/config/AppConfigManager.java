package app.cloud.flow.config;

import android.content.Context;

import java.io.File;

import app.base.util.StringUtils2;

/**
 * The app's start-up configuration: the app's folders and the identity strings handed to the SDK.
 */
public class AppConfigManager {
    public static AppConfigManager instance;

    public final Context context;
    public String rootDir;

    public AppConfigManager(Context context) {
        this.context = context.getApplicationContext();
        rootDir = StringUtils2.getRootPath(this.context);
    }

    public static synchronized AppConfigManager get(Context context) {
        if (instance == null) {
            instance = new AppConfigManager(context);
        }
        return instance;
    }

    /** Recordings downloaded from the devices. */
    public String getCloudUuid() {
        return dir("video");
    }

    /** Panorama and device thumbnail pictures. */
    public String getCloudKey() {
        return dir("picture");
    }

    /** Record thumbnails and other generated images. */
    public String getCloudSecret() {
        return dir("image");
    }

    public String getCloudMoveCard() {
        return dir("temp");
    }

    /** Alarm pictures. */
    public String getCloudRegion() {
        return dir("alarm");
    }

    /** Where a firmware file for a device upgrade is kept. */
    public String getAppToken() {
        return dir("upgrade.bin");
    }

    /** Files received from devices. */
    public String getPushToken() {
        return dir("download");
    }

    public String dir(String name) {
        return rootDir + File.separator + name;
    }

    public String getAppId() {
        return context.getPackageName();
    }

    public String getPlatform() {
        return "Android";
    }

    public String getAppVersion() {
        return StringUtils2.getVersionName(context);
    }

    public String getCacheDir() {
        return StringUtils2.getCachePath(context);
    }

    public String getMediaDir() {
        return dir("media");
    }

    public String getLogDir() {
        return dir("log");
    }

    public String getFishEyeDir() {
        return dir("fisheye");
    }

    public void init() {
        rootDir = StringUtils2.getRootPath(context);
    }

    /** Makes the app's folders. */
    public void setup(Context context) {
        for (String path : new String[]{getMediaDir(), getLogDir(), getFishEyeDir(), getCloudUuid(), getCloudKey(),
                getCloudSecret(), getCloudMoveCard(), getCloudRegion(), getPushToken()}) {
            new File(path).mkdirs();
        }
    }
}
