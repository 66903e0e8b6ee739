package playback.view;

import android.graphics.Bitmap;
import android.view.ViewGroup;

/**
 * 全景回放视图接口
 */
public interface PanoramaController {
    boolean isPanoramaShown();

    void onPtzResult(int cmd, boolean success);

    void onLoading();

    /**
     * 显示全景视图
     *
     * @param initialized 是否已初始化
     * @param bitmap      全景位图
     * @param horSteps    水平步数
     * @param currentStep 当前步数
     */
    void showPanorama(boolean initialized, Bitmap bitmap, int horSteps, int currentStep);

    /**
     * 绑定到容器
     *
     * @param container 容器视图
     * @param show      是否显示
     */
    void attachTo(ViewGroup container, boolean show);

    boolean isLoaded();

    boolean isAvailable();

    void onStart2();

    void onStop2();

    /**
     * 位置改变回调
     *
     * @param position 位置
     */
    void onPositionChanged(int position, boolean action);

    /**
     * Forwarded from the panorama view when its image fails to load.
     */
    default void onLoadFailed() {
    }

    /**
     * PanoramaPresenter passes a path ending in _Panoramic_, then a slice index from 0 to 8, then
     * .jpg.
     */
    void saveSnapshot(String filePathJpgName);
}
