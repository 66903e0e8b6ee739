/*
 * Drives a splash-ad flow: construction runs init, which asks CountryManager for countries,
 * creates a one-thread daemon scheduler and an AdLoader. requestAd asks the loader whether an ad
 * may be fetched, and for the AD_XM source loadAd issues a BOOT AdRequest. A successful result
 * with a file path and positive duration gives the callback the decoded image and starts a
 * countdown that ticks on the main thread. The flags paused, adShown, requesting and finished are
 * shared across these methods. reset shuts down and clears the scheduler, after which load results
 * are ignored and countdown calls do nothing.
 */
package app.ad.manager;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;

import app.base.util.StringUtils2;
import app.core.cloud.ad.AdLoader;
import app.core.cloud.ad.AdRequest;
import app.ad.sdk.CountryManager;
import app.ad.callback.AdCallback;

import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.apache.commons.lang3.concurrent.BasicThreadFactory;

/**
 * 开屏广告管理
 */
public class AdManager {
    public ScheduledExecutorService timer;
    public int countdown = 3;
    public boolean paused;
    public AdCallback callback;
    public boolean adShown;
    public AdRequest request;
    public AdLoader adLoader;
    public boolean requesting;
    public boolean finished;

    public AdManager(AdCallback callback) {
        this.callback = callback;
        init();
    }

    /**
     * Gives an empty string until loadAd has created a request.
     */
    public String getRequestId(){
        return request != null ? request.getName() : "";
    }

    /**
     * A second call is ignored while requesting is true, and only reset clears that flag. A fetch
     * that is refused, or that comes from any source other than AD_XM, loads nothing and sends no
     * callback.
     */
    public void requestAd(int width, int height) {
        if(finished){
            return;
        }
        if (requesting) {
            return;
        }
        requesting = true;
        adLoader.fetch(new AdLoader.AdLoadListener() {
            @Override
            public void onLoad(boolean can, AdLoader.AdType type, AdLoader.AdSource source) {
               if(can){
                   switch (source){
                       case AD_XM:
                           loadAd(width,height);
                           break;
                   }
               }
            }
        });
    }

    public final void init() {
        CountryManager.getInstance(callback.getActivity()).requestCountries(null);

        timer = new ScheduledThreadPoolExecutor(1,
                new BasicThreadFactory.Builder().namingPattern("ad-schedule-pool-%d").daemon(true).build());
        adLoader = new AdLoader(callback.getActivity());
    }

    public final void loadAd(final int width, final int height) {
        request = new AdRequest(callback.getActivity(), AdRequest.RequestType.BOOT);
        request.load(width, height, new AdRequest.RequestListener() {
            @Override
            public void onResult(final boolean success, final String path, final AdRequest.AdItem adItem) {
                // A null timer means reset has run, so a late result is dropped. adShown drops
                // results once an ad is already on screen.
                if (timer == null) {
                    return;
                }
                if (adShown) {
                    return;
                }
                if (!success) {
                    callback.onAdResult(false, null, null, null, adItem, 0);
                    return;
                }
                long duration = request.getDuration();
                if (StringUtils2.isValid(path) && duration > 0) {
                    // The duration becomes the tick count. For example, 5 gives ticks 5, 4, 3, 2,
                    // 1, 0 one second apart, and the countdown then stops at -1.
                    countdown = (int) duration;

                    String url = request.getName();

                    Bitmap bitmap = BitmapFactory.decodeFile(path);
                    callback.onAdResult(true, bitmap, path, url, adItem, duration);
                    // stopCountdown clears adShown and paused, so adShown must be set only after
                    // the restart. Setting it earlier would be undone, and a second result would
                    // then be accepted.
                    stopCountdown();
                    startCountdown();
                    adShown = true;
                } else {
                    callback.onAdResult(false, null, null, null, adItem, 0);
                }
            }
        });
    }

    public boolean isAdShown() {
        return adShown;
    }

    /**
     * Takes the same lock that the scheduled task holds while it reads paused. When there is no
     * timer the flag is left unchanged.
     */
    public void setPaused(boolean paused) {
        ScheduledExecutorService currentTimer = timer;
        if (currentTimer != null) {
            synchronized (currentTimer) {
                this.paused = paused;
            }
        }
    }

    /**
     * Setting timer to null makes startCountdown, setPaused and later load results all no-ops.
     * Clearing requesting lets requestAd fetch again.
     */
    public void reset() {
        // 关闭线程
        if (timer != null) {
            timer.shutdownNow();
            timer = null;
        }
        if (request != null) {
            request.cancel();
        }
        requesting = false;
    }

    public void startCountdown() {
        if (timer == null) {
            return;
        }
        // When paused, the existing schedule keeps running and only the flag is cleared. If the
        // count has already reached 0, a final 0 tick is reported instead.
        if (paused) {
            if (countdown > 0) {
                setPaused(false);
            } else {
                callback.onCountdownTick(0);
            }
        } else {
            // A shut-down executor rejects new tasks, so the old one is discarded and a fresh one
            // replaces it.
            timer.shutdownNow();
            final ScheduledExecutorService currentTimer = new ScheduledThreadPoolExecutor(1,
                    new BasicThreadFactory.Builder().namingPattern("ad-schedule-pool-%d").daemon(true).build());
            timer = currentTimer;
            timer.scheduleWithFixedDelay(new Runnable() {
                @Override
                public void run() {
                    // Locks the executor captured for this schedule, which matches setPaused only
                    // while the field still refers to it.
                    synchronized (currentTimer) {
                        if (!paused) {
                            // The tick and the decrement run on the main thread, so the callback
                            // can touch views.
                            new Handler(Looper.getMainLooper()).post(new Runnable() {
                                @Override
                                public void run() {
                                    System.out.println("adCountDown:" + countdown);
                                    callback.onCountdownTick(countdown--);
                                    if (countdown < 0) {
                                        stopCountdown();
                                    }
                                }
                            });
                        }
                    }
                }
            }, 500, 1000, TimeUnit.MILLISECONDS);
        }
    }

    /**
     * Leaves timer non-null but shut down, and keeps countdown as it is. A later startCountdown
     * creates a new executor.
     */
    public void stopCountdown() {
        if (timer == null) {
            return;
        }
        timer.shutdownNow();
        paused = false;
        adShown = false;
    }

}
