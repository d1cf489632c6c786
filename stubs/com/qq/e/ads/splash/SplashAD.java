// Stand-in for the GDT ad SDK's splash ad: answers every fetch with no ad.
package com.qq.e.ads.splash;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.qq.e.comm.util.AdError;

import java.util.Map;

public class SplashAD {
    private final SplashADListener listener;

    public SplashAD(Activity activity, View skipContainer, String posId, SplashADListener listener, int fetchDelay) {
        this.listener = listener;
    }

    public void fetchAndShowIn(ViewGroup container) {
        // Always posts onNoAD and shows nothing, unlike the GDT SDK, which fetches and shows a
        // splash.
        new Handler(Looper.getMainLooper()).post(() -> listener.onNoAD(new AdError(5004, "no ad")));
    }

    public Map<String, String> getExt() {
        return null;
    }

    public String getECPMLevel() {
        return null;
    }
}
