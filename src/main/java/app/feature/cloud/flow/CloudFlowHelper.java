package app.feature.cloud.flow;

import android.content.Context;

import com.mobile.main.MyApplication;

/**
 * Where the app keeps the pictures and videos that it saves on the phone.
 */
public class CloudFlowHelper {

    public static CloudFlowHelper instance;

    public static synchronized CloudFlowHelper getInstance(Context context) {
        if (instance == null) {
            instance = new CloudFlowHelper();
        }
        return instance;
    }

    public String getImgPath(Context context) {
        return MyApplication.picturePath;
    }

    public String getVideoPath(Context context) {
        return MyApplication.videoPath;
    }
}
