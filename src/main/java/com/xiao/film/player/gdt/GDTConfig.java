/*
 * Process-wide mutable ad settings read at each show request: ad ids, on/off switches, and a
 * vacation mode. In working mode interstitials are blocked, off-work and holiday modes allow them,
 * and only holiday mode allows video ads.
 */
package com.xiao.film.player.gdt;

public class GDTConfig {
    public static String AD_APP_ID = "YOUR_GDT_APP_ID";
    public static String SplashCodeId = "YOUR_SPLASH_CODE_ID";// 开屏广告
    public static String BannerCodeId = "YOUR_BANNER_CODE_ID";// 底部横幅
    public static String DialogCodeId = "YOUR_DIALOG_CODE_ID";// 插屏广告1
    public static String VideoCodeId = "YOUR_VIDEO_CODE_ID";// 插屏视频
    public static String UmengId = "YOUR_UMENG_APP_KEY";// 友盟

    public static boolean isShowAd = true;
    public static boolean adDisable = false;//禁用广告

    public static final int VACATION_WORKING = 0;//工作，不弹插屏广告
    public static final int VACATION_OFF_WORK = 1;//下班
    public static final int VACATION_HOLIDAY = 2;//节假日，要弹广告
    public static int vacation = VACATION_WORKING;
}
