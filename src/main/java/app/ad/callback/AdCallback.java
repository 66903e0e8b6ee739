package app.ad.callback;

import android.app.Activity;
import android.graphics.Bitmap;

import app.core.cloud.ad.AdRequest;

public interface AdCallback {

    /**
     * Supplies the Activity used for the country lookup, the ad loader and every ad request.
     */
    Activity getActivity();
    /**
     * @param showSplash 返回是否展示开屏广告
     * @param bitmap     媒体资源图片数据，如需显示图片请自行处理
     * @param filePath   媒体资源图片地址
     * @param linkUrl   广告链接
     */
    void onAdResult(boolean showSplash, Bitmap bitmap, String filePath, String linkUrl, AdRequest.AdItem adItem, long duration);

    /**
     * 开屏广告计时
     *
     * @param countdown 倒计时
     */
    void onCountdownTick(int countdown);
}
