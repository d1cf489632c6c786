package com.xiao.film.player.gdt;

import android.app.Activity;

/**
 * 视频广告: the full-screen video ad, loaded and closed like the dialog ad.
 */
public class GDTVideoADManager extends GDTDialogADManager {

    public GDTVideoADManager(Activity activity, GDTDoNextListener listener) {
        super(activity, listener);
    }

    public void loadFullScrennVideoAD() {
        load(GDTConfig.VideoCodeId).loadFullScreenAD();
    }

    @Override
    public void onADReceive() {
        if (iad != null) {
            iad.showFullScreenAD(activity);
        }
    }
}
