/*
 * Lets the user pick a time range of a video on a two-thumb slider while it plays, then saves that
 * range as a new file in the app's video folder. The player's prepare listener resumes playback at
 * msec and, on its first call only, wires the slider. The slider's callback keeps start and end in
 * whole seconds for doSave. onPause records the playback position in msec and onResume seeks back
 * to it.
 */
package com.xiao.film.player.activity.function

import VideoHandle.EpEditor
import VideoHandle.EpVideo
import android.annotation.SuppressLint
import android.content.Context
import com.xiao.film.player.App
import com.xiao.film.player.R
import com.xiao.film.player.util.FileUtils
import com.xiao.film.player.util.MediaUtils
import com.xiao.film.player.view.VideoSliceSeekBar
import kotlinx.android.synthetic.main.activity_fun_cut.*
import org.jetbrains.anko.startActivity

class CutActivity : BaseFunActivity() {
    /**
     * Set after the first prepare, so later prepare calls only resume playback and leave the
     * slider's range and listener as they are.
     */
    private var isPrepared = false
    private var start = 0
    private var end = 0
    private var msec = 0
    override fun useBannerAd() = R.id.bannerView
    override fun useVideoAd() = false
    override fun onVideoADClosed() {
    }

    override fun useDialogAd() = true
    override fun onDialogADClosed() {
    }

    override fun getContentViewId() = R.layout.activity_fun_cut

    override fun init() {
        initTopBar(topBar)
        if (loadVideoPath())
            initView()

        showSecondPage_OneBanner()
    }

    private fun initView() {
        video_view.setOnPreparedListener {
            if (!video_view.isPlaying) {
                video_view.seekTo(msec)
                video_view.start()
            }
            // The seek bar is set up only on the first prepare
            if (isPrepared)
                return@setOnPreparedListener
            video_seek_bar.setSeekBarChangeListener(object :
                    VideoSliceSeekBar.SeekBarChangeListener {
                @SuppressLint("SetTextI18n")
                override fun SeekBarValueChanged(startTime: Int, endTime: Int) {
                    tv_time1.text = MediaUtils.updateTime2(startTime)
                    tv_time2.text = MediaUtils.updateTime2(endTime)
                    // Integer division drops the milliseconds, so 12500 ms becomes 12 and 30900 ms
                    // becomes 30.
                    start = startTime / 1000
                    end = endTime / 1000
                    tv_video_cutter_time.text =
                            MediaUtils.formatTimeUnit1("裁剪时长：", end, start)
                }
            })
            // The selectable range covers the whole video, both thumbs start at its ends, and a
            // zero gap between them is allowed.
            video_seek_bar.setMaxValue(it.duration)
            video_seek_bar.setLeftProgress(0)
            video_seek_bar.setRightProgress(it.duration)
            video_seek_bar.setProgressMinDiff(0)

            isPrepared = true
        }
        playVideo(video_view, videoPath)
    }

    override fun doSave() {
        showProgressDialog()
        val videoDir = App.getContext().getVideoPath()
        // The output keeps the input's extension, taken from its last dot, for example ".mp4".
        val outputFileName =
                "$videoDir/video_${FileUtils.getRandomFileName()}${videoPath.substring(
                        videoPath.lastIndexOf("."))}"
        val inputVideo = EpVideo(videoPath)
        // clip takes a start and a length, so start 12 and end 30 give clip(12, 18).
        inputVideo.clip(start, end - start)
        EpEditor.exec(inputVideo, EpEditor.OutputOption(outputFileName), onEditorListenerShowVideo(outputFileName))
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
            context.startActivity<CutActivity>(
                    "videoPath" to path,
                    "title" to title
            )
        }
    }
}
