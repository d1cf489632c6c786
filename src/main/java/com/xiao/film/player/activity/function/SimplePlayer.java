/*
 * Player screen for a single video path that can switch to full screen. Callers start it through
 * playVideo, which stores the title and path in extras that initVideoPlayer reads back under the
 * same keys. Setup shows the title, attaches a TxVideoPlayerController and starts playback at
 * once. The player held by NiceVideoPlayerManager is released when the screen is destroyed, and
 * Back leaves full screen before it leaves the screen.
 */
package com.xiao.film.player.activity.function;

import android.content.Context;
import android.content.Intent;
import android.view.ViewGroup;

import butterknife.BindView;

import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.xiao.film.player.R;
import com.xiao.film.player.gdt.ADActivity;
import com.xiao.nicevideoplayer.NiceVideoPlayer;
import com.xiao.nicevideoplayer.NiceVideoPlayerManager;
import com.xiao.nicevideoplayer.TxVideoPlayerController;

public class SimplePlayer extends ADActivity {
    @BindView(R.id.topbar)
    QMUITopBarLayout topBar;

    @BindView(R.id.video_player)
    NiceVideoPlayer videoPlayer;

    @BindView(R.id.bannerView)
    ViewGroup bannerView;


    public static void playVideo(Context context, String title, String path) {
        Intent intent = new Intent(context, SimplePlayer.class);
        intent.putExtra("title", title);
        // The path travels under the key "rawId", and initVideoPlayer must read it with the same
        // name.
        intent.putExtra("rawId", path);
        context.startActivity(intent);
    }

    @Override
    protected int getContentViewId() {
        return R.layout.activity_simple_play;
    }

    @Override
    protected boolean useDialogAd() {
        return true;
    }

    @Override
    protected int useBannerAd() {
        return R.id.bannerView;
    }

    @Override
    protected boolean useVideoAd() {
        return false;
    }

    @Override
    protected void onVideoADClosed() {

    }

    @Override
    protected void onDialogADClosed() {

    }

    @Override
    protected void init() {
        initVideoPlayer();
    }


    private void initVideoPlayer() {
        String title = getIntent().getStringExtra("title");
        String path = getIntent().getStringExtra("rawId");
        topBar.setTitle(title);
        topBar.addLeftImageButton(R.mipmap.icon_back, R.id.top_bar_right_image).setOnClickListener(v -> finish());
        //设置视频类型
        videoPlayer.setPlayerType(222);
        //设置视频地址
        videoPlayer.setUp(path, null);
        // The controller is attached before start, so its title and controls are in place when
        // playback begins.
        TxVideoPlayerController controller = new TxVideoPlayerController(this);
        controller.setTitle(title);
        videoPlayer.setController(controller);
        //开始播放
        videoPlayer.start();
        showSecondPage_OneBanner();
    }

    @Override
    protected void onDestroy() {
        // Releases the manager's current player before the base class tears the activity down.
        NiceVideoPlayerManager.instance().releaseNiceVideoPlayer();
        super.onDestroy();
    }

    @Override
    protected void doOnBackPressed() {
        // In full screen, Back only returns the player to its normal size; a second press goes to
        // the base handling.
        if (videoPlayer != null && videoPlayer.isFullScreen()) {
            videoPlayer.exitFullScreen();
            //退出全屏直接返回
            return;
        }
        super.doOnBackPressed();
    }
}
