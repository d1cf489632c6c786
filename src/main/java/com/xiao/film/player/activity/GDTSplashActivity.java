/*
 * Launch screen. It first posts a form request for the ad configuration, which sets the global
 * `GDTConfig` flags and `ADActivity.AdDelay`; a failed request is retried before the screen gives
 * up. `loadSplashAd` then either opens `MainActivity` at once or starts analytics, checks runtime
 * permissions and fetches a splash ad into the container. The SDK callbacks and the lifecycle
 * share `canJump`: `next()` leaves only when it runs while `canJump` is already true, so a
 * dismissal that arrives while the activity is paused waits until `onResume`. If no ad loads, the
 * jump waits until at least two seconds have passed since the fetch began.
 */
package com.xiao.film.player.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AppCompatActivity;

import com.qq.e.ads.splash.SplashAD;
import com.qq.e.ads.splash.SplashADListener;
import com.qq.e.ads.splash.SplashADZoomOutListener;
import com.qq.e.comm.util.AdError;
import com.rxjava.rxlife.RxLife;
import com.umeng.analytics.MobclickAgent;
import com.umeng.commonsdk.UMConfigure;
import com.xiao.film.player.MainActivity;
import com.xiao.film.player.R;
import com.xiao.film.player.entity.AdConfigModel;
import com.xiao.film.player.gdt.ADActivity;
import com.xiao.film.player.gdt.GDTConfig;

import io.reactivex.rxjava3.observers.ResourceObserver;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import rxhttp.wrapper.param.RxHttp;

public class GDTSplashActivity extends AppCompatActivity implements SplashADZoomOutListener {

    private SplashAD splashAD;
    private ViewGroup container;

    /**
     * Counts config retries; `onError` retries while this is 2 or less, so there are at most four
     * requests (the first plus three retries) before giving up.
     */
    private int requestConfigCount;

    /**
     * Cleared in `onPause` and set in `onResume` and `next()`; whichever of the ad ending and the
     * activity resuming happens second performs the jump.
     */
    public boolean canJump = false;

    /**
     * Minimum time, in milliseconds, that the splash stays up when no ad loads.
     */
    private int minSplashTimeWhenNoAD = 2000;
    /**
     * Set when a fetch starts; `onNoAD` measures the elapsed load time from it.
     */
    private long fetchSplashADTime = 0;

    /**
     * Runs on the main looper; its pending jump is removed in `onDestroy`.
     */
    private Handler handler = new Handler(Looper.getMainLooper());

    private boolean isZoomOut = false;
    private boolean isSupportZoomOut = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_launcher);

        container = this.findViewById(R.id.splash_container);
        initAdConfig();
    }


    private void loadSplashAd() {
        if (GDTConfig.adDisable) {
            jumpMainActivity();
        }else {
            initUmeng();
            // Runtime permissions only exist from Android 6.0 (API 23); older versions fetch
            // directly.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !GDTConfig.adDisable) {
                checkAndRequestPermission();
            } else {
                fetchSplashAD(this, container, null, GDTConfig.SplashCodeId, this, 0);
            }
        }
    }

    /**
     * 友盟统计 及 错误分析
     */
    private void initUmeng(){
        // Analytics are started only on the path where ads are enabled, tagged with the channel
        // string resource.
        UMConfigure.init(this, GDTConfig.UmengId,getString(R.string.channel) , UMConfigure.DEVICE_TYPE_PHONE, "");
        MobclickAgent.setPageCollectionMode(MobclickAgent.PageMode.AUTO);
    }

    /**
     * 获取广告配置 判断广告是否开启 开启其他功能
     */
    private void initAdConfig() {
        // `RxLife.toMain` delivers the result on the main thread and ties the subscription to this
        // activity's lifecycle.
        RxHttp.postForm("api/queryConfigByKey")
                .add("key", GDTConfig.AD_APP_ID)
                .asClass(AdConfigModel.class)
                .to(RxLife.toMain(this))
                .subscribe(new ResourceObserver<AdConfigModel>() {
                    @Override
                    public void onNext(AdConfigModel adConfigModel) {
                        if (adConfigModel.getCode() == 200 ) {
                            Map<String, String> map = adConfigModel.getObj();
                            if (map != null) {
                                String status = map.get("status");
                                // With status "0" and this channel's map entry "1.7", ads are off.
                                // Otherwise, on huawei or vivo, `closeAd` -1 falls back to the
                                // "1.7" test and any other value means off only when it is 1.
                                // Every other channel uses only the "1.7" test: for channel
                                // "xiaomi", `closeAd` 1 and entry "1.6", ads stay on.
                                if("0".equals(status) && "1.7".equalsIgnoreCase(map.get(getString(R.string.channel)))) {
                                    //全局状态为冻结状态且当前渠道版本为1.7 关闭广告
                                    GDTConfig.adDisable = true;
                                }else {
                                    String channel = getString(R.string.channel);
                                    if ("huawei".equals(channel) || "vivo".equals(channel)) {
                                        if (adConfigModel.getCloseAd() == -1) {
                                            GDTConfig.adDisable = "1.7".equalsIgnoreCase(map.get(getString(R.string.channel)));
                                        } else {
                                            GDTConfig.adDisable = adConfigModel.getCloseAd() == 1;
                                        }
                                    }else {
                                        if (adConfigModel.getCloseAd() == -1) {
                                            GDTConfig.adDisable = "1.7".equalsIgnoreCase(map.get(getString(R.string.channel)));
                                        } else {
                                            GDTConfig.adDisable = "1.7".equalsIgnoreCase(map.get(getString(R.string.channel)));
                                        }
                                    }
                                }
                                // vacation comes from the model, is forced to 0 when status is
                                // "0", and is then overridden by meizu values "1" or "2", even under
                                // status "0".
                                GDTConfig.vacation = adConfigModel.getVacation();
                                //状态为冻结状态 vacation 置0
                                if ("0".equals(status)) {
                                    GDTConfig.vacation = 0;
                                }
                                String meizu = map.get("meizu");

                                if ("1".equals(meizu)) {
                                    GDTConfig.vacation = 1;
                                } else if ("2".equals(meizu)) {
                                    GDTConfig.vacation = 2;
                                }

                                // The "baidu" entry is read as minutes: "5" gives `AdDelay` 300000
                                // ms. A non-numeric value leaves `AdDelay` unchanged.
                                String baidu = map.get("baidu");
                                if (!TextUtils.isEmpty(baidu)) {
                                    try {
                                        ADActivity.AdDelay = Integer.parseInt(baidu) * 60 * 1000;
                                    }catch (NumberFormatException e){
                                        e.printStackTrace();
                                    }
                                }

                            }else {
                                // Without a map, only `closeAd` decides; `vacation` and `AdDelay`
                                // keep their previous values.
                                GDTConfig.adDisable = (adConfigModel.getCloseAd() == 1);
                            }
                        }else {
                            GDTConfig.adDisable = (adConfigModel.getCloseAd() == 1);
                        }

                        // Runs for every delivered response, whatever its code, so the app always
                        // proceeds once the config call answers.
                        loadSplashAd();
                    }

                    @Override
                    public void onError(Throwable e) {
                        // After the fourth failed request the ad is skipped and the main screen
                        // opens.
                        if (requestConfigCount > 2) {
                            jumpMainActivity();
                        }else {
                            requestConfigCount ++;
                            initAdConfig();
                        }
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }


    /**
     * 下面用于处理6.0+动态检测权限的逻辑处理
     */
    private void checkAndRequestPermission() {

        // Collects only the permissions not yet granted; an empty list means the ad can be fetched
        // at once.
        List<String> lackedPermission = new ArrayList<>();
        if (!(checkSelfPermission(Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED)) {
            lackedPermission.add(Manifest.permission.READ_PHONE_STATE);
        }

        if (!(checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED)) {
            lackedPermission.add(Manifest.permission.ACCESS_FINE_LOCATION);
        }

        // 权限都已经有了，那么直接调用SDK
        if (lackedPermission.size() == 0) {
            fetchSplashAD(this, container, null, GDTConfig.SplashCodeId, this, 0);
        } else {
            // 请求所缺少的权限，在onRequestPermissionsResult中调用SDK
            String[] requestPermissions = new String[lackedPermission.size()];
            lackedPermission.toArray(requestPermissions);
            // Request code 1024; the result arrives in `onRequestPermissionsResult`.
            requestPermissions(requestPermissions, 1024);
        }

    }

    private boolean hasAllPermissionsGranted(int[] grantResults) {
        for (int grantResult : grantResults) {
            if (grantResult == PackageManager.PERMISSION_DENIED) {
                return false;
            }
        }
        return true;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Fetches the ad whatever the grant results and request code are.
        fetchSplashAD(this, container, null, GDTConfig.SplashCodeId, this, 0);
    }

    /**
     * 广告关闭时，点击屏幕直接进入主页
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // With ads disabled, releasing a touch anywhere opens MainActivity once and consumes the event.
        if (GDTConfig.adDisable && ev.getAction() == MotionEvent.ACTION_UP && !isFinishing()) {
            jumpMainActivity();
            return false;
        }
        return super.dispatchTouchEvent(ev);
    }

    private void jumpMainActivity() {
        startActivity(new Intent(this, MainActivity.class));
        finish();
    }

    /**
     * 拉取开屏广告
     *
     * @param activity      展示广告的activity
     * @param adContainer   展示广告的大容器
     * @param skipContainer 自定义的跳过按钮
     * @param posId         广告位ID
     * @param adListener    广告状态监听器
     * @param fetchDelay    拉取广告的超时时长
     */
    private void fetchSplashAD(Activity activity, ViewGroup adContainer, View skipContainer,
                               String posId, SplashADListener adListener, int fetchDelay) {
        adContainer.setVisibility(View.VISIBLE);
        if (GDTConfig.adDisable) {
            adContainer.setEnabled(false);
        }
        // The timestamp is taken just before the SDK call so `onNoAD` includes the whole load
        // time.
        fetchSplashADTime = System.currentTimeMillis();
        splashAD = new SplashAD(activity, skipContainer, posId, adListener, fetchDelay);
        splashAD.fetchAndShowIn(adContainer);
    }

    @Override
    public void onADPresent() {
        Log.i("AD_DEMO", "SplashADPresent");
    }

    @Override
    public void onADClicked() {
        String extraInfo = "";
        if (splashAD.getExt() != null) {
            // `clickUrl` may be absent from the ext map, so `extraInfo` can be null here.
            extraInfo = splashAD.getExt().get("clickUrl");
        }
        Log.i("AD_DEMO", "SplashADClicked clickUrl: " + extraInfo);
    }

    /**
     * 倒计时回调，返回广告还将被展示的剩余时间
     *
     * @param millisUntilFinished 剩余毫秒数
     */
    @Override
    public void onADTick(long millisUntilFinished) {
        Log.i("AD_DEMO", "SplashADTick " + millisUntilFinished + "ms");
    }

    @Override
    public void onADExposure() {
        Log.i("AD_DEMO", "SplashADExposure");
    }

    @Override
    public void onADLoaded(long expireTimestamp) {
        Log.i("AD_DEMO", "SplashADFetch expireTimestamp: " + expireTimestamp + ", eCPMLevel = " + splashAD.getECPMLevel());
    }

    @Override
    public void onADDismissed() {
        Log.i("AD_DEMO", "SplashADDismissed");
        // Dismissal leaves only if the activity is resumed; otherwise `onResume` completes the
        // jump.
        next();
    }

    @Override
    public void onNoAD(AdError error) {
        Log.i("AD_DEMO", String.format("LoadSplashADFail, eCode=%d, errorMsg=%s", error.getErrorCode(), error.getErrorMsg()));
        /* 如果加载广告失败，则延迟后跳转 */
        long alreadyDelayMills = System.currentTimeMillis() - fetchSplashADTime;//广告加载耗时
        // If the load failed after 500 ms the jump waits 1500 ms; after 2500 ms it happens at
        // once.
        long shouldDelayMills = alreadyDelayMills > minSplashTimeWhenNoAD ? 0 : minSplashTimeWhenNoAD - alreadyDelayMills;//与2000ms做比较差值，用于延迟跳转
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                jumpMainActivity();
            }
        }, shouldDelayMills);
    }

    /**
     * 缩小开屏广告到小浮窗
     */
    @Override
    public void onZoomOut() {
        isZoomOut = true;
        // Shrinking the ad to a floating window counts like a dismissal and leaves through the
        // same `next()` gate.
        next();
    }

    @Override
    public boolean isSupportZoomOut() {
        // Zoom-out support is reported straight from the `isSupportZoomOut` field.
        if (isSupportZoomOut) {
            return isSupportZoomOut;
        }
        return false;
    }

    @Override
    public void onZoomOutPlayFinish() {
    }

    /**
     * 屏蔽 HOME 键，返回键照常处理
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back keeps its default handling; Home is reported as handled by returning true.
        if (keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_HOME) {
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                return super.onKeyDown(keyCode, event);
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * The first call only arms `canJump`; the jump happens on a call made while it is already
     * true.
     */
    private void next() {
        if (canJump) {
            jumpMainActivity();
        } else {
            canJump = true;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Blocks jumping while the activity is not in the foreground.
        canJump = false;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Completes a jump that `next()` armed while the activity was paused; the first resume
        // just enables jumping.
        if (canJump) {
            next();
        }
        canJump = true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes a pending delayed jump from `onNoAD` so it cannot start `MainActivity` after
        // this activity is gone.
        handler.removeCallbacksAndMessages(null);
    }
}
