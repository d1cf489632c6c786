/*
 * Lets the user trim two videos with range seek bars and join the trimmed parts into one new file.
 * The chosen ranges are kept in whole seconds in start1/end1 and start2/end2, while two video
 * views show previews, and only one plays at a time. Saving runs a chain of callbacks: the first
 * clip is cut, then the second, then both are merged at the size chosen by getSize. The temporary
 * cuts are deleted whether the merge succeeds or fails. Each step starts only from the success
 * callback of the step before, so the order is fixed.
 */
package com.xiao.film.player.activity.function

import VideoHandle.EpEditor
import VideoHandle.EpVideo
import VideoHandle.OnEditorListener
import android.content.Context
import android.media.MediaMetadataRetriever
import android.view.MotionEvent
import android.view.View
import android.widget.Toast
import com.xiao.film.player.App
import com.xiao.film.player.R
import com.xiao.film.player.util.FileUtils
import com.xiao.film.player.util.MediaUtils
import com.xiao.film.player.view.VideoSliceSeekBar
import kotlinx.android.synthetic.main.activity_fun_joiner.*
import org.jetbrains.anko.startActivity

class JoinerActivity : BaseFunActivity() {

    /**
     * Output width and height for the merge, filled by getSize from whichever source video is
     * taller.
     */
    private var w: Int = 0
    private var h: Int = 0
    /**
     * Trim bounds in whole seconds, written by the seek bar listeners and read by doSave and
     * doVideo2.
     */
    var start1: Int = 0
    var end1: Int = 0
    var start2: Int = 0
    var end2: Int = 0
    /**
     * Playback positions in milliseconds that onResume restores; onPause updates one only for a
     * view that was playing.
     */
    private var msec1 = 100
    private var msec2 = 100

    override fun init() {
        initTopBar(topBar)
        // The views are wired only when loadVideoPaths reports true; both initVideo methods index
        // videoPaths at 0 and 1.
        if (loadVideoPaths()) {
            initView()
        }

        showSecondPage_OneBanner()
    }

    private fun initView() {
        initVideo1()
        initVideo2()
    }


    /**
     * 视频1控件初始化
     */
    private fun initVideo1() {
        // The seek bar is set up only once the player is prepared, because its range comes from
        // mp.duration in milliseconds.
        video_view1.setOnPreparedListener { mp ->
            video_seek_bar1.setSeekBarChangeListener(object : VideoSliceSeekBar.SeekBarChangeListener {
                override fun SeekBarValueChanged(leftThumb: Int, rightThumb: Int) {
                    tv_time1_1.text = MediaUtils.updateTime2(leftThumb)
                    tv_time2_1.text = MediaUtils.updateTime2(rightThumb)

                    // Integer division drops the fraction: a thumb at 2500 ms gives 2 and one at
                    // 9999 ms gives 9, so the clip runs from 2 s for 7 s.
                    start1 = leftThumb / 1000
                    end1 = rightThumb / 1000
                    tv_video_cutter_time1.text = MediaUtils.formatTimeUnit1("裁剪时长：", end1, start1)
                }
            })
            video_seek_bar1.setMaxValue(mp.duration)
            video_seek_bar1.setLeftProgress(0)
            video_seek_bar1.setRightProgress(mp.duration)
            // A minimum difference of 0 lets both thumbs meet, which gives a zero-length range.
            video_seek_bar1.setProgressMinDiff(0)
        }
        playVideo(video_view1, videoPaths[0])
        // Returning false leaves the touch unconsumed; a finger lift while playing pauses the
        // video and brings back the play button.
        video_view1.setOnTouchListener { _, event ->
            if (event.action == MotionEvent.ACTION_UP) {
                if (video_view1.isPlaying) {
                    video_view1.pause()
                    ib_play1.visibility = View.VISIBLE
                }
            }
            false
        }
        ib_play1.setOnClickListener {
            // Starting one preview pauses the other, so at most one plays at a time.
            if (video_view2.isPlaying) {
                video_view2.pause()
                ib_play2.visibility = View.VISIBLE
            }
            ib_play1.visibility = View.GONE
            video_view1.start()
        }
    }

    /**
     * 视频2控件初始化
     */
    private fun initVideo2() {
        video_view2.setVideoPath(videoPaths[1])
        video_view2.setOnPreparedListener { mp ->
            video_seek_bar2.setSeekBarChangeListener(object : VideoSliceSeekBar.SeekBarChangeListener {
                override fun SeekBarValueChanged(leftThumb: Int, rightThumb: Int) {
                    tv_time1_2.text = MediaUtils.updateTime2(leftThumb)
                    tv_time2_2.text = MediaUtils.updateTime2(rightThumb)

                    start2 = leftThumb / 1000
                    end2 = rightThumb / 1000
                    tv_video_cutter_time2.text = MediaUtils.formatTimeUnit1("裁剪时长：", end2, start2)
                }
            })
            video_seek_bar2.setMaxValue(mp.duration)
            video_seek_bar2.setLeftProgress(0)
            video_seek_bar2.setRightProgress(mp.duration)
            video_seek_bar2.setProgressMinDiff(0)
        }
        // When the second preview ends, it rewinds and starts again.
        video_view2.setOnCompletionListener {
            video_view2.seekTo(0)
            video_view2.start()
        }
        video_view2.setOnTouchListener { view, event ->
            if (event.action == MotionEvent.ACTION_UP) {
                if (video_view2.isPlaying) {
                    video_view2.pause()
                    ib_play2.visibility = View.VISIBLE
                }
            }
            false
        }
        ib_play2.setOnClickListener {
            if (video_view1.isPlaying) {
                video_view1.pause()
                ib_play1.visibility = View.VISIBLE
            }
            video_view2.start()
            ib_play2.visibility = View.GONE
        }

    }

    override fun doSave() {
        showProgressDialog()
        // Metadata is read off the UI thread; the editor call is posted back to the UI thread, and
        // each later step is also started from runOnUiThread.
        Thread(Runnable {
                // 裁剪视频
                getSize() //  通过MediaMetadataRetriever将视频路径作为参数传入，获取到的是source的属性
                val outputPath1 = App.getContext().videoPath + "/vid_" + FileUtils.getRandomFileName() + ".mp4"
                val epVideo1 = EpVideo(videoPaths[0])
                // clip takes a start and a length, so the length is end1 - start1.
                epVideo1.clip(start1, end1 - start1)

            runOnUiThread {
                EpEditor.exec(epVideo1, EpEditor.OutputOption(outputPath1), object : OnEditorListener {
                    override fun onSuccess() {
                        runOnUiThread {
                            doVideo2(outputPath1)
                        }
                    }

                    override fun onFailure() {
                        runOnUiThread {
                            progressDialogDismiss()
                            // Only the first cut exists at this point, so only it is deleted.
                            MediaUtils.deleteVideo(this@JoinerActivity, outputPath1)
                            Toast.makeText(this@JoinerActivity, "处理失败，可能格式不支持或已处理过！", Toast.LENGTH_SHORT).show()
                        }
                    }

                    override fun onProgress(v: Float) {
                        println("progress: $v")
                    }
                })
            }
        }).start()
    }

    /**
     * 裁剪视频2
     */
    internal fun doVideo2(video1: String) {
        val outputPath2 = App.getContext().videoPath + "/vid_" + FileUtils.getRandomFileName() + ".mp4"
        val epVideo2 = EpVideo(videoPaths[1])
        // Uses the same seconds-based start and length as the first clip.
        epVideo2.clip(start2, end2 - start2)
        EpEditor.exec(epVideo2, EpEditor.OutputOption(outputPath2), object : OnEditorListener {
            override fun onSuccess() {
                runOnUiThread {
                    joiner(video1, outputPath2)
                }
            }

            override fun onFailure() {
                runOnUiThread {
                    progressDialogDismiss()
                    // Removes both the first cut passed in and this failed output.
                    deleteTempVideo(video1, outputPath2)
                    Toast.makeText(this@JoinerActivity, "处理失败，可能格式不支持或已处理过！", Toast.LENGTH_SHORT).show()
                }
            }

            override fun onProgress(v: Float) {
                println("progress: $v")
            }
        })
    }

    /**
     * 合并视频
     */
    internal fun joiner(video1: String, video2: String) {
        // A new random name keeps the merged file apart from the two cuts in the same folder.
        val outputPath = App.getContext().videoPath + "/vid_" + FileUtils.getRandomFileName() + ".mp4"
        val epList = ArrayList<EpVideo>()
        epList.add(EpVideo(video1))
        epList.add(EpVideo(video2))

        val outputOption = EpEditor.OutputOption(outputPath)
        // Both parts are written at one size; for example, sources of 1280x720 and 1920x1080 give
        // 1920x1080.
        outputOption.setWidth(w)
        outputOption.setHeight(h)

        EpEditor.merge(epList, outputOption, object : OnEditorListener {
            override fun onSuccess() {
                runOnUiThread {
                    // 删除裁剪后的文件
                    progressDialogDismiss()
                    deleteTempVideo(video1, video2)
                    // The merged file is announced to the media system before the activity closes,
                    // while the cut files were only intermediates and are removed.
                    MediaUtils.refreshSystemMedia(this@JoinerActivity, outputPath)
                    Toast.makeText(mContext, "保存成功~", Toast.LENGTH_SHORT).show()
                    finish()
                }
            }

            override fun onFailure() {
                runOnUiThread {
                    progressDialogDismiss()
                    deleteTempVideo(video1, video2)
                    Toast.makeText(this@JoinerActivity, "处理失败，可能格式不支持或已处理过！", Toast.LENGTH_SHORT).show()
                }
            }

            override fun onProgress(v: Float) {
                println("progress: $v")
            }
        })
    }

    /**
     * 删除临时视频
     */
    internal fun deleteTempVideo(video1: String, video2: String) {
        MediaUtils.deleteVideo(mContext, video1)
        MediaUtils.deleteVideo(mContext, video2)
    }

    /**
     * 获取视频参数
     */
    internal fun getSize() {
        // One retriever is reused for both paths and released after the second read.
        val retriever = MediaMetadataRetriever()
        retriever.setDataSource(videoPaths[0])

        // A size missing from the metadata counts as 0, so the other video's size is used.
        val w1 = Integer.parseInt(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH) ?: "0")
        val h1 = Integer.parseInt(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT) ?: "0")
        // 根据路径重新设置mmr的source
        retriever.setDataSource(videoPaths[1])

        val w2 = Integer.parseInt(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH) ?: "0")
        val h2 = Integer.parseInt(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT) ?: "0")
        retriever.release()

        println("w1=$w1, h1=$h1")
        println("w2=$w2, h2=$h2")
        // Height alone decides; on equal heights the second video's width and height win, so
        // 1920x1080 against 1080x1080 gives 1080x1080.
        if (h1 > h2) {
            w = w1
            h = h1
        } else {
            w = w2
            h = h2
        }
    }

    override fun onResume() {
        super.onResume()
        // Restores the positions kept by onPause, or 100 ms on the first show.
        video_view1.seekTo(msec1)
        video_view2.seekTo(msec2)
    }

    override fun onPause() {
        // A position is saved only for a playing view; a paused view keeps its previous value.
        if (video_view1.isPlaying) {
            msec1 = video_view1.currentPosition
            video_view1.pause()
            ib_play1.visibility = View.VISIBLE
        }
        if (video_view2.isPlaying) {
            msec2 = video_view2.currentPosition
            video_view2.pause()
            ib_play2.visibility = View.VISIBLE
        }
        super.onPause()
    }

    override fun getContentViewId(): Int {
        return R.layout.activity_fun_joiner
    }

    override fun useBannerAd(): Int {
        return R.id.bannerView
    }

    override fun useDialogAd(): Boolean {
        return true
    }

    override fun useVideoAd(): Boolean {
        return false
    }

    override fun onDialogADClosed() {}

    override fun onVideoADClosed() {}

    companion object {

        @JvmStatic
        fun show(context: Context, paths: ArrayList<String>, title: String) {
            // Extras use the keys "videoPaths" and "title"; the list needs at least two entries,
            // since both initVideo methods read indexes 0 and 1.
            context.startActivity<JoinerActivity>("videoPaths" to paths, "title" to title)
        }
    }

}
