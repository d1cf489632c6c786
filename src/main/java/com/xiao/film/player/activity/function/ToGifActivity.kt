/*
 * Lets the user pick a span of a video on a slice seek bar and turns that span into a GIF with an
 * ffmpeg-style command run through EpEditor. The seek bar listener keeps start and end in whole
 * seconds, and doSave reads them to build the command. The output goes to a random name under the
 * app's image folder, and onEditorListenerShowImg receives the result. The playback position is
 * saved in onPause and restored in onResume.
 */
package com.xiao.film.player.activity.function

import VideoHandle.EpEditor

import android.content.Context
import android.widget.TextView
import android.widget.VideoView

import com.qmuiteam.qmui.widget.QMUITopBarLayout
import com.xiao.film.player.App
import com.xiao.film.player.R
import com.xiao.film.player.util.FileUtils
import com.xiao.film.player.util.MediaUtils
import com.xiao.film.player.view.VideoSliceSeekBar

import org.jetbrains.anko.startActivity

/**
 *  视频转 gif 页面
 */
class ToGifActivity : BaseFunActivity() {

    /**
     * Span bounds in whole seconds, truncated from the seek bar's milliseconds, e.g. 2500 ms gives
     * 2.
     */
    var start = 0
    var end = 0

    /**
     * Playback position in ms saved on pause; it is 0 before the first pause, so the first
     * onResume plays from the beginning.
     */
    private var msec = 0

    companion object {
        @JvmStatic
        fun show(context: Context, path: String, title: String) {
            // Passes the path and title as the videoPath and title extras of the launched
            // activity.
            context.startActivity<ToGifActivity>(
                "videoPath" to path,
                "title" to title
            )
        }
    }

    override fun getContentViewId(): Int {
        return R.layout.activity_fun_to_gif
    }

    /**
     * 初始化相关内容
     */
    override fun init() {
        initTopBar(findViewById<QMUITopBarLayout>(R.id.topBar))
        // The player is set up only when loadVideoPath succeeds; the banner is shown either way.
        if (loadVideoPath()) initView()
        showSecondPage_OneBanner()
    }

    /**
     * 播放视频
     */
    private fun initView() {
        // mp.duration is read only here, once the player is prepared, to give the seek bar its
        // range in ms.
        findViewById<VideoView>(R.id.video_view).setOnPreparedListener { mp ->
            findViewById<VideoSliceSeekBar>(R.id.video_seek_bar).setSeekBarChangeListener { minValue, maxValue ->
                findViewById<TextView>(R.id.tv_time1).text = MediaUtils.updateTime2(minValue)
                findViewById<TextView>(R.id.tv_time2).text = MediaUtils.updateTime2(maxValue)
                start = minValue / 1000
                end = maxValue / 1000
                findViewById<TextView>(R.id.tv_video_cutter_time).text =
                    MediaUtils.formatTimeUnit1("裁剪时长：", end, start)
            }
            findViewById<VideoSliceSeekBar>(R.id.video_seek_bar).setMaxValue(mp.duration)
            findViewById<VideoSliceSeekBar>(R.id.video_seek_bar).setLeftProgress(0)
            findViewById<VideoSliceSeekBar>(R.id.video_seek_bar).setRightProgress(mp.duration)
            // A minimum difference of 0 lets both thumbs meet, which gives an empty span.
            findViewById<VideoSliceSeekBar>(R.id.video_seek_bar).setProgressMinDiff(0)
        }
        playVideo(findViewById<VideoView>(R.id.video_view), videoPath)
    }

    /**
     * 处理保存 gif 事件
     */
    override fun doSave() {
        if (findViewById<VideoView>(R.id.video_view).isPlaying) findViewById<VideoView>(R.id.video_view).pause()
        showProgressDialog()
        val path = App.getContext().getImgPath() + "/img_" + FileUtils.getRandomFileName() + ".gif"
        // Seeks to start and keeps end - start seconds, e.g. 3 and 8 give -t 5; the output is a
        // GIF at 10 frames per second, 320 px wide with the height kept in proportion.
        EpEditor.execCmd(
            arrayOf("-ss", "$start", "-i", videoPath, "-t", "${end - start}", "-f", "gif", "-b", "2000k", "-r", "10", "-vf", "scale=320:-1", path),
            0,
            onEditorListenerShowImg(path)
        )
    }

    override fun onResume() {
        super.onResume()
        if (!findViewById<VideoView>(R.id.video_view).isPlaying) {
            findViewById<VideoView>(R.id.video_view).seekTo(msec)
            findViewById<VideoView>(R.id.video_view).start()
        }
    }

    override fun onPause() {
        if (findViewById<VideoView>(R.id.video_view).isPlaying) {
            msec = findViewById<VideoView>(R.id.video_view).currentPosition
            findViewById<VideoView>(R.id.video_view).pause()
        }
        super.onPause()
    }

    /**
     * Of the ad options, this screen uses only the dialog ad and the banner in bannerView.
     */
    override fun useVideoAd(): Boolean {
        return false
    }

    override fun onVideoADClosed() {}

    override fun useDialogAd(): Boolean {
        return true
    }

    override fun onDialogADClosed() {}

    override fun useBannerAd(): Int {
        return R.id.bannerView
    }

}
