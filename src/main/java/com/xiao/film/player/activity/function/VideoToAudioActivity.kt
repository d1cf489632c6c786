/*
 * Previews a chosen video's sound with a MediaPlayer and writes its audio to an .aac file through
 * an FFmpeg command. init reads the media model from the "videoPath" intent extra, and initView
 * then wires the player to a play button and a seek bar. A main-looper handler polls the player
 * every 50 ms while it plays, copying the position into msec and onto the seek bar. msec is the
 * shared resume point: pausing, seeking, completion, polling and onPause write it, and play and
 * onResume read it. The extraction callback sends every UI step back to the main thread.
 */
package com.xiao.film.player.activity.function

import android.annotation.SuppressLint
import android.media.MediaPlayer
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.util.Log
import android.widget.SeekBar
import android.widget.Toast

import com.coder.ffmpeg.call.CommonCallBack
import com.coder.ffmpeg.jni.FFmpegCommand
import com.coder.ffmpeg.utils.FFmpegUtils
import com.xiao.film.player.App
import com.xiao.film.player.R
import com.xiao.film.player.base.BaseActivity
import com.xiao.film.player.entity.MediaModel
import com.xiao.film.player.util.FileUtils
import com.xiao.film.player.util.MediaUtils
import com.xiao.film.player.util.ThisUtils
import com.xiao.film.player.util.ToastUtils

import kotlinx.android.synthetic.main.activity_video_to_audio.*
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class VideoToAudioActivity : BaseActivity() {
    private lateinit var mediaModel: MediaModel
    val mMediaPlayer = MediaPlayer()
    /**
     * Picked once per activity, so each tap of the finish button writes to the same output path.
     */
    private var name = FileUtils.getRandomFileName()
    private var targetPath: String = App.getContext().getAudioPath()
    override fun getContentViewId(): Int {
        return R.layout.activity_video_to_audio
    }

    override fun init() {
        topBar.setTitle("音频提取");
        topBar.addLeftBackImageButton().setOnClickListener { finish() }
        topBar.addRightTextButton("完成", R.id.top_bar_right_text).setOnClickListener {
            extractAudio()
        }
        // With no extra, the activity finishes before initView, so mediaModel is never set and the
        // player is never given a source.
        val data = intent.getParcelableExtra<MediaModel>("videoPath")
        if (data != null) {
            mediaModel = data
            initView()
        } else {
            Toast.makeText(this, "音频文件有误！", Toast.LENGTH_SHORT).show()
            finish()
        }
    }

    private fun initView() {
        mMediaPlayer.setDataSource(mediaModel.path)
        mMediaPlayer.isLooping = false
        mMediaPlayer.prepare()
        mMediaPlayer.setOnPreparedListener {
            tv_start_time.text = ThisUtils.updateTime(mMediaPlayer.duration)
            seek_bar_audio.max = mMediaPlayer.duration
        }
        // Resetting msec to 0 makes the next tap of play start from the beginning.
        mMediaPlayer.setOnCompletionListener {     //播放结束
            ib_play.setImageResource(R.mipmap.ic_play)
            msec = 0
            seek_bar_audio.progress = msec
            mMediaPlayer.seekTo(msec)
        }
        ib_play.setOnClickListener { //点击切换播放与暂停
            if (mMediaPlayer.isPlaying) {
                // Saving the position here lets the seekTo in the play branch resume from the same
                // spot.
                msec = mMediaPlayer.currentPosition
                ib_play.setImageResource(R.mipmap.ic_play)
                mMediaPlayer.pause()
            } else {
                mMediaPlayer.seekTo(msec)
                ib_play.setImageResource(R.mipmap.ic_pause)
                mMediaPlayer.start()
                // Restarts the polling loop, which stops by itself once the player is no longer
                // playing.
                mHandler.start()
            }
        }

        seek_bar_audio.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onStopTrackingTouch(seekBar: SeekBar) {
                // The seek is applied only when the finger lifts, and polling leaves the bar alone
                // until then.
                isScrollSeekBar = false
                msec = seek_bar_audio.progress
                mMediaPlayer.seekTo(msec)
            }

            override fun onStartTrackingTouch(seekBar: SeekBar) {
                isScrollSeekBar = true
            }

            override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
                // This fires for user drags and for progress set by polling, so the label follows
                // playback both ways.
                tv_start_time.text = ThisUtils.updateTime(progress)
            }
        })
    }

    private var isScrollSeekBar = false        //是否拖拽SeekBar
    /**
     * Playback position in milliseconds.
     */
    var msec: Int = 0
    @SuppressLint("HandlerLeak")
    private val mHandler = object : Handler(Looper.getMainLooper()) {

        private val runnable = Runnable { start() }

        fun start() {
            sendEmptyMessage(0)
        }

        // Each message reposts the runnable after 50 ms, which is about 20 updates a second. The
        // first message seen while the player is not playing ends the chain.
        override fun handleMessage(msg: Message) {
            if (mMediaPlayer.isPlaying) {
                msec = mMediaPlayer.currentPosition
                if (!isScrollSeekBar) {
                    seek_bar_audio.progress = msec
                }
            } else {
                return
            }
            postDelayed(runnable, 50)

        }
    }

    fun extractAudio() {
        GlobalScope.launch {
            // GlobalScope.launch runs the command on a background dispatcher, so the UI thread is
            // not blocked. The same path string is passed to the callback for cleanup.
            FFmpegCommand.runCmd(
                FFmpegUtils.extractAudio(mediaModel.path, targetPath + "/" + name + ".aac"),
                callback("视频声音提取", targetPath + "/" + name + ".aac")
            );
        }
    }

    /**
     * Here targetPath is the full output file path and hides the folder field.
     */
    private fun callback(msg: String, targetPath: String): CommonCallBack {

        return object : CommonCallBack() {
            override fun onComplete() {
                runOnUiThread {
                    hideLoading()
                    ToastUtils.show("提取成功")
                    // Lets the system media library see the new file before the screen closes.
                    MediaUtils.refreshSystemMedia(mActivity, targetPath)
                    finish()
                }
            }

            override fun onCancel() {
                runOnUiThread {
                    hideLoading()
                    ToastUtils.show("用户取消")
                    // Deletes the file on cancel. The error path uses MediaUtils.deleteAudio
                    // instead.
                    FileUtils.delFile(targetPath)//删除 输出文件

                }
            }

            override fun onError(errorCode: Int, errorMsg: String?) {
                if (errorMsg != null) {
                    // A null message is not logged, but the UI cleanup still runs.
                    Log.d("FFmpegCmd", errorMsg)
                }
                runOnUiThread {
                    hideLoading()
                    MediaUtils.deleteAudio(mActivity, targetPath)
                    ToastUtils.show("提取失败")

                }
            }

            override fun onStart() {
                runOnUiThread {
                    showLoading("提取中")
                }
            }

            override fun onProgress(progress: Int, pts: Long) {

            }
        }
    }

    override fun onResume() {
        super.onResume()
        // Restores the saved position without starting playback again.
        mMediaPlayer.seekTo(msec)

    }

    override fun onPause() {    //这里记录播放音乐的位置

        msec = mMediaPlayer.currentPosition
        // The icon is reset to play because playback is paused just below.
        ib_play.setImageResource(R.mipmap.ic_play)
        if (mMediaPlayer.isPlaying) {
            mMediaPlayer.pause()
        }
        super.onPause()
    }

    override fun onDestroy() {
        // Clears the pending polling messages first, so the handler does not query the player
        // after it is released.
        mHandler.removeCallbacksAndMessages(null)
        mMediaPlayer.release()
        super.onDestroy()
    }
}
