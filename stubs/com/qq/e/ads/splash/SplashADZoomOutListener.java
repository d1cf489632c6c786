// Stand-in for the GDT ad SDK's splash zoom-out callbacks.
package com.qq.e.ads.splash;

public interface SplashADZoomOutListener extends SplashADListener {
    void onZoomOut();

    boolean isSupportZoomOut();

    void onZoomOutPlayFinish();
}
