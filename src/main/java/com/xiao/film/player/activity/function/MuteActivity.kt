/*
 * Plays the chosen video in a VideoView with a toggle that silences the preview and, on save,
 * writes a copy with the audio removed. The toggle's selected state drives everything: it sets the
 * icon and volume, is reapplied to each newly prepared player, and decides whether doSave runs.
 * The MediaPlayer taken from the prepared callback is used only for volume; playback goes through
 * the VideoView, with the position kept in msec across pause and resume.
 */
package com.xiao.film.player.activity.function

import Jni.VideoUitls

import VideoHandle.EpEditor

import android.content.Context
import android.media.MediaPlayer
import android.view.View
import android.widget.Toast
import android.widget.VideoView

import com.qmuiteam.qmui.alpha.QMUIAlphaImageButton
import com.qmuiteam.qmui.widget.QMUITopBarLayout
import com.xiao.film.player.App
import com.xiao.film.player.R
import com.xiao.film.player.util.FileUtils

import org.jetbrains.anko.startActivity

class MuteActivity : BaseFunActivity() {

    private var mediaPlayer: MediaPlayer? = null
    private var msec: Int = 0

    companion object {
        @JvmStatic
        fun show(context: Context, path: String, title: String) {
            context.startActivity<MuteActivity>("videoPath" to path, "title" to title)
        }
    }

    override fun getContentViewId(): Int = R.layout.activity_fun_mute

    override fun init() {
        val topBar: QMUITopBarLayout = findViewById(R.id.topBar)
        initTopBar(topBar)

        if (loadVideoPath()) {
            initView()
        }

        showSecondPage_OneBanner()
    }

    private fun initView() {
        findViewById<VideoView>(R.id.video_view).setOnPreparedListener(object : MediaPlayer.OnPreparedListener {
            override fun onPrepared(mp: MediaPlayer) {
                // Resumes from the saved position; msec is 0 on the first prepare, so playback
                // starts at the beginning.
                if (!findViewById<VideoView>(R.id.video_view).isPlaying) {
                    findViewById<VideoView>(R.id.video_view).seekTo(msec)
                    findViewById<VideoView>(R.id.video_view).start()
                }
                // Stays null until the video is prepared. Until then a mute tap changes only the
                // icon, and each new player takes the icon's state here.
                mediaPlayer = mp
                if (findViewById<QMUIAlphaImageButton>(R.id.ib_mute).isSelected) mp.setVolume(0f, 0f)
            }
        })
        playVideo(findViewById<VideoView>(R.id.video_view), videoPath)

        findViewById<QMUIAlphaImageButton>(R.id.ib_mute).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // Flips the selected state first, so the branches below read the new state.
                findViewById<QMUIAlphaImageButton>(R.id.ib_mute).setSelected(!findViewById<QMUIAlphaImageButton>(R.id.ib_mute).isSelected())
                if (findViewById<QMUIAlphaImageButton>(R.id.ib_mute).isSelected()) {
                    findViewById<QMUIAlphaImageButton>(R.id.ib_mute).setImageResource(R.mipmap.ic_mute_c)
                    mediaPlayer?.setVolume(0f, 0f)
                } else {
                    findViewById<QMUIAlphaImageButton>(R.id.ib_mute).setImageResource(R.mipmap.ic_mute)
                    // Full player volume; the music stream's own level still applies on top.
                    mediaPlayer?.setVolume(1f, 1f)
                }
            }
        })
    }


    override fun doSave() {

        // Unselected means the audio is kept, so there is nothing to save.
        if (!findViewById<QMUIAlphaImageButton>(R.id.ib_mute).isSelected) {
            Toast.makeText(this, "未修改，无需保存！", Toast.LENGTH_SHORT).show()
            return
        }

        showProgressDialog()

        val videoDir = App.getContext().videoPath
        val name = FileUtils.getRandomFileName()
        // Keeps the extension with its dot, so a path ending in a.mp4 gives .mp4.
        val dotIdx = this.videoPath!!.lastIndexOf(".")
        val ext = this.videoPath!!.substring(dotIdx)
        val outFile = videoDir + "/video_" + name + ext

        // These are ffmpeg arguments: -vcodec copy copies the video stream unchanged and -an drops
        // the audio. For example, in.mp4 becomes videoDir/video_name.mp4 with picture only.
        val cmd = arrayOf("-i", this.videoPath, "-vcodec", "copy", "-an", outFile)

        // The source duration goes in with the command, and the listener built for outFile handles
        // the result.
        EpEditor.execCmd(
            cmd,
            VideoUitls.getDuration(this.videoPath),
            onEditorListenerShowVideo(outFile)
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
        // Saves the position only while playing, so pausing an already paused video keeps the
        // earlier position.
        if (findViewById<VideoView>(R.id.video_view).isPlaying) {
            msec = findViewById<VideoView>(R.id.video_view).currentPosition
            findViewById<VideoView>(R.id.video_view).pause()
        }
        super.onPause()
    }

    override fun useVideoAd(): Boolean = false
    override fun onVideoADClosed() {
    }

    override fun useDialogAd(): Boolean = true
    override fun onDialogADClosed() {
    }

    override fun useBannerAd(): Int = R.id.bannerView

}
