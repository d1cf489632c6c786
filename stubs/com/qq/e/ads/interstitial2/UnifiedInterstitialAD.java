// Stand-in for the GDT ad SDK's interstitial ad: answers every load with no ad, so show does nothing.
package com.qq.e.ads.interstitial2;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.qq.e.comm.util.AdError;

public class UnifiedInterstitialAD {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final UnifiedInterstitialADListener listener;

    public UnifiedInterstitialAD(Activity activity, String posId, UnifiedInterstitialADListener listener) {
        this.listener = listener;
    }

    public void loadAD() {
        handler.post(() -> listener.onNoAD(new AdError(5004, "no ad")));
    }

    public void loadFullScreenAD() {
        loadAD();
    }

    public void show() {
    }

    public void showFullScreenAD(Activity activity) {
    }

    public void destroy() {
        handler.removeCallbacksAndMessages(null);
    }
}
