// Stand-in for the GDT ad SDK's banner: an empty view that answers every load with no ad.
package com.qq.e.ads.banner2;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.widget.FrameLayout;

import com.qq.e.comm.util.AdError;

import java.util.Map;

public class UnifiedBannerView extends FrameLayout {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final UnifiedBannerADListener listener;

    public UnifiedBannerView(Activity activity, String posId, UnifiedBannerADListener listener) {
        super(activity);
        this.listener = listener;
    }

    public void setRefresh(int seconds) {
    }

    public void loadAD() {
        // Never requests an ad and always posts onNoAD with a fixed error, unlike the GDT SDK,
        // which fetches one.
        handler.post(() -> listener.onNoAD(new AdError(5004, "no ad")));
    }

    public void destroy() {
        handler.removeCallbacksAndMessages(null);
    }

    public Map<String, String> getExt() {
        return null;
    }
}
