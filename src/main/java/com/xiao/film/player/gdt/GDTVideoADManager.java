package com.xiao.film.player.gdt;

import android.app.Activity;

import com.qq.e.ads.interstitial2.UnifiedInterstitialAD;
import com.qq.e.ads.interstitial2.UnifiedInterstitialADListener;
import com.qq.e.comm.util.AdError;

/**
 * 视频广告: shows the full-screen video ad when it arrives; doNext runs once per load, on close or
 * when there is none.
 */
public class GDTVideoADManager implements UnifiedInterstitialADListener {
    private final Activity activity;
    private final GDTDoNextListener listener;
    private UnifiedInterstitialAD iad;
    private boolean done;

    public GDTVideoADManager(Activity activity, GDTDoNextListener listener) {
        this.activity = activity;
        this.listener = listener;
    }

    public void loadFullScrennVideoAD() {
        release();
        done = false;
        iad = new UnifiedInterstitialAD(activity, GDTConfig.VideoCodeId, this);
        iad.loadFullScreenAD();
    }

    public void release() {
        if (iad != null) {
            iad.destroy();
            iad = null;
        }
    }

    @Override
    public void onADReceive() {
        if (iad != null) {
            iad.showFullScreenAD(activity);
        }
    }

    @Override
    public void onNoAD(AdError error) {
        doNext();
    }

    @Override
    public void onADClosed() {
        doNext();
    }

    private void doNext() {
        if (!done) {
            done = true;
            listener.doNext();
        }
    }
}
