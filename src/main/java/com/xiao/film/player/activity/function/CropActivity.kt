/*
 * Lets the user draw a rectangle over a playing video and exports only that region as a new file.
 * The first prepare callback sizes the crop view to the video's aspect ratio and gives it a blank
 * bitmap the size of the view. doSave converts the crop window's edges from view pixels to video
 * pixels and runs an EpVideo crop through EpEditor. The video is not clipped in time. msec keeps
 * the playback position between onPause and onResume.
 */
package com.xiao.film.player.activity.function

import VideoHandle.EpEditor
import VideoHandle.EpVideo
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
import kotlinx.android.synthetic.main.activity_fun_crop.*
import org.jetbrains.anko.startActivity

/**
 * 简单粗暴裁剪功能
 */
class CropActivity : BaseFunActivity() {

    /**
     * Guards the one-time sizing of the crop view against repeated prepare callbacks.
     */
    private var isPrepared = false

    /**
     * Last playback position in milliseconds, used when playback restarts.
     */
    private var msec = 0
    private var videoWidth = 0
    private var videoHeight = 0
    /**
     * Crop size and origin in video pixels, set in doSave just before the export.
     */
    private var w = 0f
    private var h = 0f
    private var x = 0f
    private var y = 0f

    override fun getContentViewId() = R.layout.activity_fun_crop

    override fun init() {
        initTopBar(topBar)
        if (loadVideoPath()) {
            initView()
        }
        showSecondPage_OneBanner()
    }

    private fun initView() {
        video_view.setOnPreparedListener {
            if (!video_view.isPlaying) {
                video_view.seekTo(msec)
                video_view.start()
            }
            if (isPrepared)
                return@setOnPreparedListener
            videoWidth = it.videoWidth
            videoHeight = it.videoHeight
            // Sizing uses the view's present width and height as the box the video must fit
            // within, keeping the video's width-to-height ratio.
            val layoutParams = crop_view.layoutParams
            val videoRatio = videoWidth.toFloat() / videoHeight.toFloat()
            if (videoRatio > (crop_view.width.toFloat() / crop_view.height.toFloat())) {
                layoutParams.width = crop_view.width
                layoutParams.height = (crop_view.width.toFloat() / videoRatio).toInt()
            } else {
                layoutParams.width = (crop_view.height.toFloat() * videoRatio).toInt()
                layoutParams.height = crop_view.height
            }

            crop_view.layoutParams = layoutParams
            // The transparent bitmap matches the new layout size, so the crop window's edges share
            // the video's proportions.
            crop_view.setImageBitmap(Bitmap.createBitmap(layoutParams.width, layoutParams.height, Bitmap.Config.ARGB_8888))

            isPrepared = true
        }
        playVideo(video_view, videoPath)
        recycler_crop.layoutManager = LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)
        recycler_crop.adapter = CropAdapter()
                .setCheckColor(ContextCompat.getColor(this, R.color.colorPrimary))
                .setListener(object : CropAdapter.Listener {
                    override fun onItemClick(model: CropModel) {
                        // Each adapter item either frees the crop window or locks it to the item's
                        // X:Y ratio.
                        crop_view.setFixedAspectRatio(model.isFixAspectRatio)
                        if (model.isFixAspectRatio) {
                            crop_view.setAspectRatio(model.aspectRatioX, model.aspectRatioY)
                        }
                    }
                })
    }

    override fun doSave() {
        showProgressDialog()
        // Each edge is scaled by video size over view size: a bottom edge at 281 in a 562-high
        // view over a 1080-high video maps to 540.
        x = Edge.LEFT.coordinate * videoWidth.toFloat() / crop_view.width.toFloat()
        y = Edge.TOP.coordinate * videoHeight.toFloat() / crop_view.height.toFloat()
        w = Edge.RIGHT.coordinate * videoWidth.toFloat() / crop_view.width.toFloat() - x
        // Width and height are far edges minus the origin, so a right edge at 500 with x at 100 in
        // a 1000-wide view of a 1920-wide video gives w = 768.
        h = Edge.BOTTOM.coordinate * videoHeight.toFloat() / crop_view.height.toFloat() - y
        val outputFile = App.getContext().videoPath + "/video_" +
                FileUtils.getRandomFileName() + videoPath.substring(videoPath.lastIndexOf("."))
        val epVideo = EpVideo(videoPath)
        epVideo.crop(w, h, x, y)
        // The export runs through EpEditor, and the progress dialog is shown first so it covers
        // the job.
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
            msec = video_view.currentPosition
            video_view.pause()
        }
        super.onPause()
    }

    override fun onDialogADClosed() {}

    override fun onVideoADClosed() {}

    /**
     * Names the layout view that shows the banner ad; dialog ads are on and video ads are off.
     */
    override fun useBannerAd(): Int = R.id.bannerView

    override fun useDialogAd(): Boolean = true

    override fun useVideoAd(): Boolean = false

    companion object {

        @JvmStatic
        fun show(context: Context, path: String, title: String) {
            context.startActivity<CropActivity>("videoPath" to path, "title" to title)
        }
    }
}
