/*
 * Base activity that owns up to three ad managers (banner, interstitial, full-screen video). They
 * are created in initAD according to the subclass's answers to useBannerAd, useDialogAd and
 * useVideoAd, and released in onDestroy. Show requests pass through checks on GDTConfig flags and,
 * for the paired banner and interstitial, a time throttle shared by all instances through static
 * fields. When an interstitial or video closes, the manager's doNext callback runs the subclass's
 * continuation and then notifies registered fragment listeners, so fragments can resume their own
 * flow.
 */
package com.xiao.film.player.gdt;

import com.xiao.film.player.base.BaseActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 广告Activity
 */
public abstract class ADActivity extends BaseActivity {
    private GDTBannerADManager bannerADManager;
    private GDTDialogADManager gdtDialogADManager;
    private GDTVideoADManager gdtVideoADManager;

    /**
     * Static, so the throttle spans every ADActivity instance; starting at 0 lets the first
     * request pass.
     */
    public static long lastShowDialog = 0;//最近一次显示插屏广告的时间
    public static long lastWatchVideo = 0;//最近一次观看视频广告的时间
    public static long AdDelay = 2 * 60 * 1000;//两分钟显示一次广告
    public static boolean onlyOneVideo = true;//只看一次视频广告

    //显示第二页展示1个banner，1个插屏，隔2分钟展示一次，两个同时展示
    protected void showSecondPage_OneBanner() {
        if (GDTConfig.adDisable) {//广告已禁用，不展示广告
            return;
        }
        // Example: with AdDelay at 120000 ms, a call at t=1,000,000 shows both ads and a call at
        // t=1,100,000 is skipped; from t=1,120,000 on it shows again.
        if (System.currentTimeMillis() - lastShowDialog >= AdDelay) {//两分钟显示一次广告
            lastShowDialog = System.currentTimeMillis();
            showBannerAD();
            showDialogAD();
        }
    }

    public void showBannerAD() {
        if (bannerADManager != null) {
            bannerADManager.showBanner();
        }
    }

    public void showDialogAD() {
        // In working mode this returns without calling onDialogADClosed, so no close callback or
        // listener event follows.
        if (GDTConfig.vacation == GDTConfig.VACATION_WORKING) {//工作中不需要弹插屏广告
            return;
        }
        if (gdtDialogADManager != null) {
            gdtDialogADManager.loadAD();
        } else {
            // With no interstitial manager the continuation runs at once, as if the ad had closed.
            onDialogADClosed();
        }
    }

    public void showVideoAD() {
        // Outside holiday mode the subclass continues straight away, as if the video had been
        // watched.
        if (GDTConfig.vacation != GDTConfig.VACATION_HOLIDAY) {//只有节假日，才需要弹视频广告
            onVideoADClosed();
            return;
        }
        if (gdtVideoADManager != null) {
            // The loading view stays up until the video manager's doNext callback calls
            // hideLoading.
            showLoading("请稍后...");
            gdtVideoADManager.loadFullScrennVideoAD();
        } else {
            onVideoADClosed();
        }
    }

    private List<FragmentAdCloseListener> adCloseListenerList;

    /**
     * Null listeners are ignored. Duplicates are kept until removed, and the list is dropped in
     * onDestroy.
     */
    public void addAdCloseListener(FragmentAdCloseListener listener) {
        if (listener == null) {
            return;
        }
        if (adCloseListenerList == null) {
            adCloseListenerList = new ArrayList<>();
        }
        adCloseListenerList.add(listener);
    }

    public void removeAdCloseListener(FragmentAdCloseListener listener) {
        if (adCloseListenerList != null) {
            adCloseListenerList.remove(listener);
        }
    }

    public interface FragmentAdCloseListener {
        void onDialogADClosedEvent();

        void onVideoADClosedEvent();
    }

    /**
     * 界面使用广告，选择调用
     */
    //布局中的广告ID
    protected abstract int useBannerAd();

    //使用插屏广告，隔段时间弹一次
    protected abstract boolean useDialogAd();

    //使用视频广告
    protected abstract boolean useVideoAd();

    //插屏广告关闭后，由子类设置打开下一个界面
    protected abstract void onDialogADClosed();

    //观看视频广告，由子类设置打开下一个界面
    protected abstract void onVideoADClosed();

    @Override
    protected void initAD() {
        // A layout id of 0 means the screen has no banner container.
        if (useBannerAd() != 0) {
            initBannerAd();
        }
        if (useDialogAd()) {
            initDialogAd();
        }
        if (useVideoAd()) {
            initVideoAD();
        }
    }

    //初始化Banner广告
    private void initBannerAd() {
        bannerADManager = new GDTBannerADManager(findViewById(useBannerAd()), this);
    }

    //初始化Dialog广告
    private void initDialogAd() {
        gdtDialogADManager = new GDTDialogADManager(this, new GDTDoNextListener() {
            @Override
            public void doNext() {
                //插屏广告关闭事件
                onDialogADClosed();
                // The activity's own continuation runs before any fragment listener is told.
                if (adCloseListenerList != null && adCloseListenerList.size() > 0) {
                    for (FragmentAdCloseListener listener : adCloseListenerList) {
                        if (listener != null) {
                            listener.onDialogADClosedEvent();
                        }
                    }
                }
            }
        });
    }

    //初始化Video广告
    private void initVideoAD() {
        gdtVideoADManager = new GDTVideoADManager(this, new GDTDoNextListener() {
            @Override
            public void doNext() {
                //视频广告关闭事件
                hideLoading();
                onVideoADClosed();
                if (adCloseListenerList != null && adCloseListenerList.size() > 0) {
                    for (FragmentAdCloseListener listener : adCloseListenerList) {
                        if (listener != null) {
                            listener.onVideoADClosedEvent();
                        }
                    }
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (bannerADManager != null) {
            bannerADManager.closeBanner();
        }
        if (gdtDialogADManager != null) {
            gdtDialogADManager.release();
        }
        if (gdtVideoADManager != null) {
            gdtVideoADManager.release();
        }
        // With the list dropped, any later close callback skips the fragment listeners.
        adCloseListenerList = null;
    }
}
