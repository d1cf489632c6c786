// Stand-in for the NiceVideoPlayer library's view: plays a video with MediaPlayer into a TextureView.
package com.xiao.nicevideoplayer;

import android.content.Context;
import android.graphics.Color;
import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.Surface;
import android.view.TextureView;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.io.IOException;
import java.util.Map;

public class NiceVideoPlayer extends FrameLayout implements TextureView.SurfaceTextureListener {
    private final FrameLayout container;
    private NiceVideoPlayerController controller;
    private MediaPlayer mp;
    private Surface surface;
    private String url;
    private Map<String, String> headers;
    private boolean prepared, fullScreen;

    public NiceVideoPlayer(Context context) {
        this(context, null);
    }

    public NiceVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        container = new FrameLayout(context);
        container.setBackgroundColor(Color.BLACK);
        TextureView texture = new TextureView(context);
        texture.setSurfaceTextureListener(this);
        container.addView(texture, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        addView(container, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /** Only the MediaPlayer type exists here. */
    public void setPlayerType(int type) {
    }

    public void setUp(String url, Map<String, String> headers) {
        this.url = url;
        this.headers = headers;
    }

    public void setController(NiceVideoPlayerController c) {
        if (controller != null) container.removeView(controller);
        controller = c;
        c.setNiceVideoPlayer(this);
        container.addView(c, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void start() {
        if (mp != null) return;
        NiceVideoPlayerManager.instance().setCurrentNiceVideoPlayer(this);
        mp = new MediaPlayer();
        mp.setOnPreparedListener(p -> {
            prepared = true;
            p.start();
            changed();
        });
        mp.setOnCompletionListener(p -> changed());
        if (surface != null) mp.setSurface(surface);
        try {
            if (headers == null) mp.setDataSource(url);
            else mp.setDataSource(getContext(), Uri.parse(url), headers);
            mp.prepareAsync();
        } catch (IOException e) {
            release();
        }
    }

    /** Pauses or resumes (restarts after completion). */
    void toggle() {
        if (!prepared) return;
        if (mp.isPlaying()) mp.pause();
        else mp.start();
        changed();
    }

    public boolean isPlaying() {
        return prepared && mp.isPlaying();
    }

    public boolean isFullScreen() {
        return fullScreen;
    }

    /** Moves the picture and controller over the whole activity content. */
    public void enterFullScreen() {
        if (fullScreen) return;
        // Only moves the views into the content frame, while the library also hides the action bar
        // and turns the activity to landscape.
        ViewGroup content = getRootView().findViewById(android.R.id.content);
        removeView(container);
        content.addView(container, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        fullScreen = true;
    }

    /** Puts the picture back into this view; false if it was not full screen. */
    public boolean exitFullScreen() {
        if (!fullScreen) return false;
        ((ViewGroup) container.getParent()).removeView(container);
        addView(container, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        fullScreen = false;
        return true;
    }

    public void release() {
        exitFullScreen();
        if (mp != null) mp.release();
        mp = null;
        prepared = false;
        changed();
    }

    /**
     * The controller learns only whether playback is running, while the library passes each of its
     * state constants, such as preparing, buffering or error.
     */
    private void changed() {
        if (controller != null) controller.onPlayStateChanged(isPlaying());
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture st, int width, int height) {
        surface = new Surface(st);
        if (mp != null) mp.setSurface(surface);
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture st) {
        if (mp != null) mp.setSurface(null);
        surface.release();
        surface = null;
        return true;
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture st, int width, int height) {
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture st) {
    }
}
