/*
 * Keeps PreloadReview objects keyed by device serial, starting a preload when a serial is first
 * added and destroying a review when it is released. Once five or more are pooled, preload evicts
 * the entry chosen by findLowest, stopping and destroying it, before adding the new one. Lookups
 * by serial ignore an empty serial or one not in the map, returning 0 or doing nothing.
 */
package app.preload;

import android.text.TextUtils;

import com.xm.device.idr.entity.PreloadReview;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * 预览对象池
 */
public class PreviewPool {
    public HashMap<String, PreloadReview> pool = new HashMap<>();

    /**
     * 销毁所有预览
     */
    public void releaseAll() {
        if (pool == null) {
            return;
        }
        if (pool.isEmpty()) {
            return;
        }
        Iterator<Map.Entry<String, PreloadReview>> it = pool.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry<String, PreloadReview> entry = it.next();
            // Each entry is stopped and then destroyed. The map is cleared after the loop, so
            // nothing is removed while iterating.
            entry.getValue().stop();
            entry.getValue().onDestroy();
        }
        pool.clear();
    }

    /**
     * 释放某个设备的预览并从池中移除
     * @param sn 设备序列号
     */
    public void release(String sn) {
        if (TextUtils.isEmpty(sn)) {
            return;
        }
        if (!pool.containsKey(sn)) {
            return;
        }
        // Only onDestroy is called here, with no stop; releaseDevice calls stop2 first when the
        // stream must be stopped.
        PreloadReview preloadReview = pool.remove(sn);
        preloadReview.onDestroy();
    }

    /**
     * 停止拉流
     * @param sn 设备序列号
     */
    public void stop2(String sn) {
        if (TextUtils.isEmpty(sn)) {
            return;
        }
        if (!pool.containsKey(sn)) {
            return;
        }
        pool.get(sn).stop();
    }

    /**
     * 获取拉流句柄
     * @param sn 设备序列号
     * @return 拉流句柄，不存在时为 0
     */
    public int getPreviewHandle2(String sn) {
        if (TextUtils.isEmpty(sn)) {
            return 0;

        }
        if (!pool.containsKey(sn)) {
            return 0;
        }
        return pool.get(sn).getPreviewHandle();
    }

    /**
     * 预加载设备
     * @param sn 设备序列号
     * @return 是否新加入了预加载
     */
    public boolean preload(String sn) {
        if (TextUtils.isEmpty(sn)) {
            return false;
        }
        // An already pooled serial returns false and keeps its existing review, so repeat calls do
        // not restart its preload.
        if (pool.containsKey(sn)) {
            return false;
        }
        // With five pooled entries, the evicted one is removed under its own getSN key before the
        // new review is added, so the count goes from 5 to 4 and back to 5.
        if (pool.size() >= 5) {
            PreloadReview lowReview = findLowest();
            lowReview.stop();
            lowReview.onDestroy();
            pool.remove(lowReview.getSN());
        }
        PreloadReview preloadReview = new PreloadReview(sn);
        // The preload is started before the review is stored in the map.
        preloadReview.preload();
        pool.put(sn, preloadReview);
        return true;
    }

    /**
     * 寻找最低等级的预览，池中已有5个时移除该设备
     * @return 最低等级的预览，池为空时为 null
     */
    public final PreloadReview findLowest() {
        PreloadReview pv = null;
        Iterator it = pool.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry<String, PreloadReview> entry =
                    (Map.Entry<String, PreloadReview>)it.next();
            // The first entry seeds the pick. After that, an entry replaces the pick only when the
            // pick's compareTo against it returns exactly 1, so 0 or any other value keeps the
            // current pick, and ties follow HashMap iteration order. An empty pool yields null,
            // but preload only calls this with five or more entries.
            if (pv == null) {
                pv = entry.getValue();
            } else {
                if (pv.compareTo(entry.getValue()) == 1) {
                    pv = entry.getValue();
                }
            }
        }
        return pv;
    }
}
