/*
 * Builds a banner view inside a given container and logs the ad SDK's callbacks. Each showBanner
 * call, when GDTConfig allows ads, replaces any previous banner view with a fresh one and starts
 * loading it. closeBanner empties the container and destroys the view. The manager itself is the
 * listener handed to every banner it creates.
 */
package com.xiao.film.player.gdt;

import android.app.Activity;
import android.graphics.Point;
import android.util.Log;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.qq.e.ads.banner2.UnifiedBannerADListener;
import com.qq.e.ads.banner2.UnifiedBannerView;
import com.qq.e.comm.util.AdError;

import java.util.Locale;

public class GDTBannerADManager implements UnifiedBannerADListener {
    private static final String TAG = GDTBannerADManager.class.getSimpleName();

    Activity activity;
    ViewGroup bannerContainer;
    UnifiedBannerView bv;

    public GDTBannerADManager(ViewGroup bannerContainer, Activity activity) {
        this.bannerContainer = bannerContainer;
        this.activity=activity;
    }

    //显示广告
    public void showBanner() {
        if (GDTConfig.isShowAd && !GDTConfig.adDisable) {
            getBanner().loadAD();
        }
    }

    //关闭广告
    public void closeBanner() {
        // Removes every child of the container, not just the banner view.
        bannerContainer.removeAllViews();
        if (bv != null) {
            bv.destroy();
            bv=null;
        }
    }

    private UnifiedBannerView getBanner() {
        //    ViewGroup 和 UnifiedBannerView 依照以下嵌套关系
        //	  ... ViewGroup
        //      ... ... UnifiedBannerView
        if (bv != null) {
            // The old view is detached and destroyed before its replacement is added, so the
            // container holds one banner.
            bannerContainer.removeView(bv);
            bv.destroy();
        }
        bv = new UnifiedBannerView(activity, GDTConfig.BannerCodeId, this);
        // Sets the SDK's auto-refresh interval for the new banner.
        bv.setRefresh(30);
        bannerContainer.addView(bv, getUnifiedBannerLayoutParams());
        return bv;
    }

    private FrameLayout.LayoutParams getUnifiedBannerLayoutParams() {
        Point screenSize = new Point();
        activity.getWindowManager().getDefaultDisplay().getSize(screenSize);
        // Full screen width with a 640:100 aspect ratio; a 1080-pixel-wide screen gives a height
        // of round(168.75) = 169.
        return new FrameLayout.LayoutParams(screenSize.x, Math.round(screenSize.x / 6.40f));
    }

    /**
     * 请求广告失败时调用
     */
    @Override
    public void onNoAD(AdError e) {
        // The failure is only logged; the banner view added by getBanner stays in the container.
        String msg = String.format(Locale.getDefault(), "onNoAD, error code: %d, error msg: %s",
                e.getErrorCode(), e.getErrorMsg());
        Log.i(TAG, msg);
    }

    /**
     * 当广告条被用户关闭时调用
     */
    @Override
    public void onADClosed() {
        Log.i(TAG, "onADClosed");
    }

    /**
     * 当广告被点击时调用
     */
    @Override
    public void onADClicked() {
        Log.i(TAG, "onADClicked : "
                + (bv.getExt() != null ? bv.getExt().get("clickUrl") : ""));
    }

    /**
     * 当广告条因用户操作离开当前app时调用
     */
    @Override
    public void onADLeftApplication() {
        Log.i(TAG, "onADLeftApplication");
    }

    /**
     * 当广告条打开浮层时调用
     */
    @Override
    public void onADOpenOverlay() {
        Log.i(TAG, "onADOpenOverlay");
    }

    /**
     * 当广告条关闭浮层时调用
     */
    @Override
    public void onADCloseOverlay() {
        Log.i(TAG, "onADCloseOverlay");
    }

    /**
     * 当广告条加载成功时调用
     */
    @Override
    public void onADReceive() {
        Log.i(TAG, "onADReceive");
    }

    /**
     * 当广告条曝光时调用
     */
    @Override
    public void onADExposure() {
        Log.i(TAG, "onADExposure");
    }
}
