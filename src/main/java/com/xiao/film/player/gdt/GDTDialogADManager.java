/*
 * Wraps one UnifiedInterstitialAD at a time and acts as its listener. load destroys the previous
 * ad, resets done and creates a new one; when an ad arrives it is shown, and either no-ad or close
 * leads to doNext, which done lets through once per load. iad and activity are protected so the
 * full-screen subclass can reuse load and show the ad its own way.
 */
package com.xiao.film.player.gdt;

import android.app.Activity;

import com.qq.e.ads.interstitial2.UnifiedInterstitialAD;
import com.qq.e.ads.interstitial2.UnifiedInterstitialADListener;
import com.qq.e.comm.util.AdError;

/**
 * 插屏广告: shows the ad when it arrives; doNext runs once per load, on close or when there is none.
 */
public class GDTDialogADManager implements UnifiedInterstitialADListener {
    protected final Activity activity;
    private final GDTDoNextListener listener;
    protected UnifiedInterstitialAD iad;
    private boolean done;

    public GDTDialogADManager(Activity activity, GDTDoNextListener listener) {
        this.activity = activity;
        this.listener = listener;
    }

    public void loadAD() {
        load(GDTConfig.DialogCodeId).loadAD();
    }

    protected UnifiedInterstitialAD load(String posId) {
        // Destroys any previous ad first, so only one is held.
        release();
        done = false;
        iad = new UnifiedInterstitialAD(activity, posId, this);
        return iad;
    }

    public void release() {
        if (iad != null) {
            iad.destroy();
            iad = null;
        }
    }

    @Override
    public void onADReceive() {
        // Guards against release having run before the ad arrived.
        if (iad != null) {
            iad.show();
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
        // Both onNoAD and onADClosed lead here; done limits listener.doNext to one call until the
        // next load resets it.
        if (!done) {
            done = true;
            listener.doNext();
        }
    }
}
