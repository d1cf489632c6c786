/*
 * Changes a video's playback speed. The radio group sets speed, and doSave turns it into an
 * ffmpeg-style command run through EpEditor, writing a new file into the app's video folder. The
 * preview itself plays at normal speed whatever is chosen, and msec carries the position across
 * pause, resume and preparation.
 */
package com.xiao.film.player.activity.function

import Jni.VideoUitls
import VideoHandle.EpEditor
import android.content.Context
import android.widget.Toast
import com.xiao.film.player.App
import com.xiao.film.player.R
import com.xiao.film.player.util.FileUtils
import kotlinx.android.synthetic.main.activity_fun_slow_fast.*
import org.jetbrains.anko.startActivity

/**
 * Previews the video and saves a copy with video and audio at that speed.
 */
class SlowFastActivity : BaseFunActivity() {
    /**
     * Only ever 0.5, 1.0, 1.5 or 2.0, each assigned from a literal, so the exact == 1.0f test in
     * doSave holds.
     */
    private var speed = 1.0f
    private var msec = 0
    override fun useBannerAd() = R.id.bannerView
    override fun useVideoAd() = false
    override fun onVideoADClosed() {
    }

    override fun useDialogAd() = true
    override fun onDialogADClosed() {
    }

    override fun getContentViewId() = R.layout.activity_fun_slow_fast

    override fun init() {
        initTopBar(topBar)
        if (loadVideoPath()) {
            // Set before playVideo so it is in place when preparation finishes; playback resumes
            // from msec.
            video_view.setOnPreparedListener {
                if (!video_view.isPlaying) {
                    video_view.seekTo(msec)
                    video_view.start()
                }
            }
            playVideo(video_view, videoPath)
            rg_speed.setOnCheckedChangeListener { _, checkedId ->
                speed = when (checkedId) {
                    R.id.rb_speed_05 -> 0.5f
                    R.id.rb_speed_15 -> 1.5f
                    R.id.rb_speed_20 -> 2.0f
                    else -> 1.0f
                }
            }
        }

        showSecondPage_OneBanner()
    }

    override fun doSave() {
        if (speed == 1.0f) {
            Toast.makeText(this, "未修改，无需保存！", Toast.LENGTH_SHORT).show()
            return
        }
        showProgressDialog()
        val videoDir = App.getContext().getVideoPath()
        val out = "$videoDir/video_${FileUtils.getRandomFileName()}${videoPath.substring(
                videoPath.lastIndexOf("."))}"
        // -af leaves a silent video as it is.
        val cmd = arrayOf("-i", videoPath, "-vf", "setpts=PTS/$speed", "-af", "atempo=$speed", out)
        // cmd divides every timestamp by speed: at 2.0 a frame at 4 s moves to 2 s, so the copy
        // runs twice as fast, and at 0.5 it moves to 8 s; atempo scales the audio by the same
        // factor. "$speed" renders as text such as "2.0", and the source duration is passed along
        // with the command.
        EpEditor.execCmd(cmd, VideoUitls.getDuration(videoPath), onEditorListenerShowVideo(out))
    }

    override fun onResume() {
        super.onResume()
        if (!video_view.isPlaying) {
            video_view.seekTo(msec)
            video_view.start()
        }
    }

    override fun onPause() {
        if (video_view.isPlaying) {
            msec = video_view.currentPosition
            video_view.pause()
        }
        super.onPause()
    }

    companion object {
        @JvmStatic
        fun show(context: Context, path: String, title: String) {
            context.startActivity<SlowFastActivity>(
                    "videoPath" to path,
                    "title" to title
            )
        }
    }
}
