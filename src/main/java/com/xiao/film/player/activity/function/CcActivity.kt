/*
 * Lets the user choose a rectangle and a time range of one video, then exports that region and
 * span as a new file. On the first prepare callback, the crop view is resized to the video's
 * aspect ratio and the seek bar is set up. From then on, the seek bar listener keeps the range in
 * seconds while the crop view's edges hold the rectangle. doSave scales those edges from view
 * pixels to video pixels, clips and crops with EpVideo, and hands the job to EpEditor.
 */
package com.xiao.film.player.activity.function

import VideoHandle.EpEditor
import VideoHandle.EpVideo
import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Bitmap
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import com.edmodo.cropper.adapter.CropAdapter
import com.edmodo.cropper.cropwindow.edge.Edge
import com.edmodo.cropper.model.CropModel
import com.xiao.film.player.App
import com.xiao.film.player.R
import com.xiao.film.player.util.FileUtils
import com.xiao.film.player.util.MediaUtils
import com.xiao.film.player.view.VideoSliceSeekBar
import kotlinx.android.synthetic.main.activity_fun_cc.*
import org.jetbrains.anko.startActivity

/**
 * 简单粗暴裁剪与剪切功能
 */
class CcActivity : BaseFunActivity() {

    /**
     * Set at the end of the first prepare callback, so the layout and seek bar setup runs once
     * even if the player reports prepared again.
     */
    private var isPrepared = false

    /**
     * Playback position in milliseconds, saved in onPause and used to resume in onResume and in
     * the prepare callback.
     */
    private var msec = 0
    private var videoWidth = 0
    private var videoHeight = 0
    /**
     * Selected range in whole seconds, written by the seek bar listener and read in doSave.
     */
    private var start = 0
    private var end = 0
    /**
     * Crop rectangle in video pixels, computed in doSave.
     */
    private var w = 0f
    private var h = 0f
    private var x = 0f
    private var y = 0f

    override fun getContentViewId() = R.layout.activity_fun_cc

    override fun init() {
        initTopBar(topBar)
        if (loadVideoPath()) {
            initView()
        }
        showSecondPage_OneBanner()
    }

    @SuppressLint("SetTextI18n")
    private fun initView() {
        video_view.setOnPreparedListener {
            if (!video_view.isPlaying) {
                // This runs on every prepare, before the isPrepared check, so playback always
                // resumes at the saved position.
                video_view.seekTo(msec)
                video_view.start()
            }
            if (isPrepared)
                return@setOnPreparedListener
            videoWidth = it.videoWidth
            videoHeight = it.videoHeight
            val layoutParams = crop_view.layoutParams
            val videoRatio = videoWidth.toFloat() / videoHeight.toFloat()
            // Fits the view inside its current bounds: a 1920x1080 video (ratio 1.78) in a
            // 1000x1000 view takes this branch and becomes 1000x562, while a 720x1280 video
            // becomes 562x1000.
            if (videoRatio > (crop_view.width.toFloat() / crop_view.height.toFloat())) {
                layoutParams.width = crop_view.width
                layoutParams.height = (crop_view.width.toFloat() / videoRatio).toInt()
            } else {
                layoutParams.width = (crop_view.height.toFloat() * videoRatio).toInt()
                layoutParams.height = crop_view.height
            }

            crop_view.layoutParams = layoutParams
            crop_view.setImageBitmap(Bitmap.createBitmap(layoutParams.width, layoutParams.height, Bitmap.Config.ARGB_8888))

            video_seek_bar.setSeekBarChangeListener(object : VideoSliceSeekBar.SeekBarChangeListener {
                override fun SeekBarValueChanged(leftThumb: Int, rightThumb: Int) {
                    tv_time1.text = MediaUtils.updateTime2(leftThumb)
                    tv_time2.text = MediaUtils.updateTime2(rightThumb)
                    // Thumb values are milliseconds, because the maximum is the duration, and
                    // integer division truncates them: 65500 becomes 65.
                    start = leftThumb / 1000
                    end = rightThumb / 1000
                    tv_video_cutter_time.text = MediaUtils.formatTimeUnit1("裁剪时长：", end, start)
                }
            })
            video_seek_bar.setMaxValue(it.duration)
            video_seek_bar.setLeftProgress(0)
            video_seek_bar.setRightProgress(it.duration)
            // A zero minimum gap lets both thumbs meet, so end minus start can be 0.
            video_seek_bar.setProgressMinDiff(0)

            isPrepared = true
        }
        playVideo(video_view, videoPath)
        recycler_crop.layoutManager = LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)
        recycler_crop.adapter = CropAdapter()
                .setCheckColor(ContextCompat.getColor(this, R.color.colorPrimary))
                .setListener(object : CropAdapter.Listener {
                    override fun onItemClick(model: CropModel) {
                        crop_view.setFixedAspectRatio(model.isFixAspectRatio)
                        if (model.isFixAspectRatio) {
                            crop_view.setAspectRatio(model.aspectRatioX, model.aspectRatioY)
                        }
                    }
                })
    }

    override fun doSave() {
        showProgressDialog()
        // Edge coordinates are in crop-view pixels: a left edge at 100 in a 1000-wide view over a
        // 1920-wide video gives x = 192.
        x = Edge.LEFT.coordinate * videoWidth.toFloat() / crop_view.width.toFloat()
        y = Edge.TOP.coordinate * videoHeight.toFloat() / crop_view.height.toFloat()
        w = Edge.RIGHT.coordinate * videoWidth.toFloat() / crop_view.width.toFloat() - x
        h = Edge.BOTTOM.coordinate * videoHeight.toFloat() / crop_view.height.toFloat() - y
        // The output keeps the source file's extension, taken from its last dot.
        val outputFile = App.getContext().videoPath + "/video_" +
                FileUtils.getRandomFileName() + videoPath.substring(videoPath.lastIndexOf("."))
        val epVideo = EpVideo(videoPath)
        // The second argument is a length, so the span runs from start for end minus start
        // seconds.
        epVideo.clip(start, end - start)
        epVideo.crop(w, h, x, y)
        EpEditor.exec(epVideo, EpEditor.OutputOption(outputFile), onEditorListenerShowVideo(outputFile))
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
            // The position is saved only while playing, so a second pause keeps the earlier value.
            msec = video_view.currentPosition
            video_view.pause()
        }
        super.onPause()
    }

    override fun onDialogADClosed() {}

    override fun onVideoADClosed() {}

    override fun useBannerAd(): Int = R.id.bannerView

    override fun useDialogAd(): Boolean = true

    override fun useVideoAd(): Boolean = false

    companion object {

        @JvmStatic
        fun show(context: Context, path: String, title: String) {
            // Passes the path and title as extras under the keys "videoPath" and "title".
            context.startActivity<CcActivity>("videoPath" to path, "title" to title)
        }
    }
}
