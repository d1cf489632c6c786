/*
 * Reverses the picture, the sound or both of a video and writes the result to a new file in the
 * app's video folder, while the source plays as a preview. doSave checks that at least one box is
 * ticked and pauses playback. It then picks one of three argument arrays and runs it with the
 * source's duration and a listener for the output path. The playback position is kept in msec
 * across pause and resume.
 */
package com.xiao.film.player.activity.function

import Jni.VideoUitls
import VideoHandle.EpEditor
import android.content.Context
import android.widget.Toast
import com.xiao.film.player.App
import com.xiao.film.player.R
import com.xiao.film.player.util.FileUtils
import kotlinx.android.synthetic.main.activity_fun_inverted.*
import org.jetbrains.anko.startActivity

class InvertedActivity : BaseFunActivity() {

    private var msec = 0
    override fun useBannerAd() = R.id.bannerView

    override fun useVideoAd() = false

    override fun onVideoADClosed() {
    }

    override fun useDialogAd() = true

    override fun onDialogADClosed() {
    }

    override fun getContentViewId() = R.layout.activity_fun_inverted

    override fun init() {
        initTopBar(topBar)
        if (loadVideoPath()) {
            playVideo(video_view, videoPath)
        }

        showSecondPage_OneBanner()
    }

    override fun doSave() {
        // With neither box ticked there is nothing to reverse, so the user is told and nothing
        // runs.
        if (!cb_inverted_audio.isChecked && !cb_inverted_video.isChecked) {
            Toast.makeText(this, "至少有一个视频或音频倒放！", Toast.LENGTH_SHORT).show()
            return
        }
        if (video_view.isPlaying) {
            video_view.pause()
        }

        showProgressDialog()

        val videoDir = App.getContext().getVideoPath()
        val outputFile =
                "$videoDir/video_${FileUtils.getRandomFileName()}${videoPath.substring(
                    videoPath.lastIndexOf("."))}"
        // This is the default for both boxes ticked, with reverse filters on video and audio; the
        // two checks below replace it when only one box is ticked.
        var invertedCmd = arrayOf("-i", videoPath, "-vf", "reverse", "-af", "areverse", "-preset", "superfast", outputFile)
        if (cb_inverted_video.isChecked && !cb_inverted_audio.isChecked) {
            invertedCmd = arrayOf("-i", videoPath, "-vf", "reverse", outputFile)
        }
        if (!cb_inverted_video.isChecked && cb_inverted_audio.isChecked) {
            // For audio only, -map 0 keeps every input stream and -c:v copy passes the video
            // through unchanged, while areverse flips the audio.
            invertedCmd = arrayOf("-i", videoPath, "-map", "0", "-c:v", "copy", "-af", "areverse", outputFile)
        }
        EpEditor.execCmd(invertedCmd, VideoUitls.getDuration(videoPath), onEditorListenerShowVideo(outputFile))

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
            context.startActivity<InvertedActivity>(
                "videoPath" to path,
                "title" to title
            )
        }
    }
}
