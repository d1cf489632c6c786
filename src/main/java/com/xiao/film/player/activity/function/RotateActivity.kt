/*
 * Lets the user rotate a video and save the result. A tap handler updates angle and the preview's
 * rotation, doSave reads that same field to build the EpEditor job into the app's video folder,
 * and the onPause/onResume pair keeps the playback position in msec.
 */
package com.xiao.film.player.activity.function

import VideoHandle.EpEditor
import VideoHandle.EpVideo
import android.content.Context
import android.widget.Toast
import com.xiao.film.player.App
import com.xiao.film.player.R
import com.xiao.film.player.util.FileUtils
import kotlinx.android.synthetic.main.activity_fun_rotate.*
import org.jetbrains.anko.startActivity

/**
 * Turns the preview 90° clockwise per tap and saves a copy rotated by the same angle.
 */
class RotateActivity : BaseFunActivity() {
    /**
     * Only 0, 90, 180 or 270; 0 means there is nothing to save.
     */
    private var angle = 0
    private var msec = 0
    override fun useBannerAd() = R.id.bannerView
    override fun useVideoAd() = false
    override fun onVideoADClosed() {
    }

    override fun useDialogAd() = true
    override fun onDialogADClosed() {
    }

    override fun getContentViewId() = R.layout.activity_fun_rotate

    override fun init() {
        initTopBar(topBar)
        // Without a video path no tap listener is set, angle stays 0, and saving only shows the
        // toast.
        if (loadVideoPath()) {
            playVideo(video_view, videoPath)
            btn_rotate.setOnClickListener {
                // Wraps at 360: taps give 90, 180, 270, 0, so four taps bring the original back
                // and doSave refuses to save.
                angle = (angle + 90) % 360
                video_view.rotation = angle.toFloat()
            }
        }

        showSecondPage_OneBanner()
    }

    override fun doSave() {
        if (angle == 0) {
            Toast.makeText(this, "未修改，无需保存！", Toast.LENGTH_SHORT).show()
            return
        }
        showProgressDialog()
        val videoDir = App.getContext().getVideoPath()
        // Video folder, "video_", a time-and-counter name, then the source's extension from its
        // last '.', so a source ending in .mp4 gives a .mp4 copy.
        val outputFile =
                "$videoDir/video_${FileUtils.getRandomFileName()}${videoPath.substring(
                        videoPath.lastIndexOf("."))}"
        val epVideo = EpVideo(videoPath)
        epVideo.rotation(angle, false)
        EpEditor.exec(epVideo, EpEditor.OutputOption(outputFile), onEditorListenerShowVideo(outputFile))
    }

    override fun onResume() {
        super.onResume()
        // msec starts at 0, so the first resume plays from the beginning.
        if (!video_view.isPlaying) {
            video_view.seekTo(msec)
            video_view.start()
        }
    }

    override fun onPause() {
        // A position is recorded only while playing, so a stopped preview keeps the last saved
        // msec.
        if (video_view.isPlaying) {
            msec = video_view.currentPosition
            video_view.pause()
        }
        super.onPause()
    }

    companion object {
        @JvmStatic
        fun show(context: Context, path: String, title: String) {
            context.startActivity<RotateActivity>(
                    "videoPath" to path,
                    "title" to title
            )
        }
    }
}
