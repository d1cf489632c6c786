/*
 * Plays the chosen video on a loop in a square TextureView, shown mirrored left to right, and lets
 * the user flip the preview and save a mirrored copy. Once the view's surface is ready, a
 * MediaPlayer is bound to it and prepared. On prepare, the view is squared and one shared Matrix
 * is set to fit, center and flip the frame. The mirror button composes a further flip onto that
 * same matrix and toggles the flag that doSave reads. Playback position is kept across pause and
 * resume in msec.
 */
package com.xiao.film.player.activity.function

import VideoHandle.EpEditor
import VideoHandle.EpVideo

import android.content.Context
import android.graphics.Color
import android.graphics.Matrix
import android.graphics.SurfaceTexture
import android.media.MediaPlayer
import android.view.Surface
import android.view.TextureView
import android.view.View
import android.widget.FrameLayout
import android.widget.Toast

import androidx.core.content.ContextCompat

import com.qmuiteam.qmui.alpha.QMUIAlphaImageButton
import com.qmuiteam.qmui.widget.QMUITopBarLayout
import com.xiao.film.player.App
import com.xiao.film.player.R
import com.xiao.film.player.util.FileUtils

import kotlin.math.min

import org.jetbrains.anko.startActivity

class MirrorActivity : BaseFunActivity(), TextureView.SurfaceTextureListener {

    private var mMediaPlayer: MediaPlayer? = null
    private var mSurface: Surface? = null
    private var minSize: Float = 0F
    /**
     * Accumulates every transform: the fit-and-flip from updateTextureViewSizeCenter plus one
     * extra flip per mirror tap. Nothing here resets it.
     */
    private val matrix: Matrix = Matrix()
    private var msec: Int = 0
    /**
     * Starts true because the prepared transform already mirrors the frame; doSave writes a file
     * only in this state.
     */
    private var mirror: Boolean = true


    companion object {
        @JvmStatic
        fun show(context: Context, path: String, title: String) {
            context.startActivity<MirrorActivity>("videoPath" to path, "title" to title)
        }
    }

    override fun getContentViewId(): Int = R.layout.activity_fun_mirror

    override fun init() {

        val topBar: QMUITopBarLayout = findViewById(R.id.topBar)
        initTopBar(topBar)

        if (loadVideoPath()) {
            initView()
        }

        showSecondPage_OneBanner()
    }

    private fun initView() {

        findViewById<TextureView>(R.id.texture_view).surfaceTextureListener = this

        findViewById<QMUIAlphaImageButton>(R.id.iv_mirror).setColorFilter(ContextCompat.getColor(this, R.color.colorPrimary))

        findViewById<QMUIAlphaImageButton>(R.id.iv_mirror).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                mirror = !mirror
                if (mirror) {
                    findViewById<QMUIAlphaImageButton>(R.id.iv_mirror).setColorFilter(ContextCompat.getColor(this@MirrorActivity, R.color.colorPrimary))
                } else {
                    findViewById<QMUIAlphaImageButton>(R.id.iv_mirror).setColorFilter(Color.WHITE)
                }
                // Flips about the vertical line x = minSize / 2, the square's center, so the
                // picture stays in place; the y pivot has no effect because the y scale is 1.
                matrix.postScale(-1f, 1f, minSize / 2, 0F)
                findViewById<TextureView>(R.id.texture_view).setTransform(matrix)
                findViewById<TextureView>(R.id.texture_view).postInvalidate()
            }
        })
    }


    override fun onSurfaceTextureAvailable(surface: SurfaceTexture, width: Int, height: Int) {
        println("onSurfaceTextureAvailable")
        mSurface = Surface(surface)
        mMediaPlayer = MediaPlayer()
        mMediaPlayer!!.setDataSource(videoPath)
        mMediaPlayer?.setSurface(mSurface)
        mMediaPlayer?.setOnPreparedListener(object : MediaPlayer.OnPreparedListener {
            override fun onPrepared(mp: MediaPlayer?) {
                updateTextureViewSizeCenter()
                if (!mMediaPlayer!!.isPlaying) {
                    mMediaPlayer?.start()
                }
            }
        })

        // Seeking back to 0 and starting again on completion makes the preview loop.
        mMediaPlayer?.setOnCompletionListener(object : MediaPlayer.OnCompletionListener {
            override fun onCompletion(mp: MediaPlayer?) {
                mMediaPlayer?.seekTo(0)
                mMediaPlayer?.start()
            }
        })


        // Synchronous prepare blocks until the file is ready, so the listeners above must be
        // attached before it.
        mMediaPlayer?.prepare()
    }

    private fun updateTextureViewSizeCenter() {

        // Squares the view to its shorter side; for example, a 1080 x 1920 view becomes 1080 x
        // 1080.
        minSize = min(findViewById<TextureView>(R.id.texture_view).getWidth(), findViewById<TextureView>(R.id.texture_view).getHeight()).toFloat()
        val params = findViewById<TextureView>(R.id.texture_view).getLayoutParams() as FrameLayout.LayoutParams

        params.width = minSize.toInt()
        params.height = minSize.toInt()
        findViewById<TextureView>(R.id.texture_view).setLayoutParams(params)

        val videoWidth = mMediaPlayer!!.videoWidth.toFloat()
        val videoHeight = mMediaPlayer!!.videoHeight.toFloat()
        var sx = minSize / videoWidth
        var sy = minSize / videoHeight

        // TextureView stretches the frame to fill the view, and the pre steps act on each point
        // first: preScale returns the frame to the video's own size, then preTranslate centers it
        // in the square. For a 1920 x 1080 video in a 1080 square, this is scale (1.78, 1), then
        // shift (-420, 0).
        matrix.preTranslate((minSize - videoWidth) / 2, (minSize - videoHeight) / 2)
        matrix.preScale(videoWidth / minSize, videoHeight / minSize)

        // Uses the smaller ratio on both axes so the whole frame fits with its aspect kept. In the
        // example, sx = 0.5625 and sy = 1, so both become 0.5625, giving a 1080 x 607.5 picture
        // centered in the square.
        if (sx >= sy) {
            sx = sy
        } else {
            sy = sx
        }
        // The negative x factor mirrors the frame around the square's center, which matches mirror
        // starting as true.
        matrix.postScale(-sx, sy, minSize / 2, minSize / 2)    //这是关键点
        findViewById<TextureView>(R.id.texture_view).setTransform(matrix)

        findViewById<TextureView>(R.id.texture_view).postInvalidate()
    }

    override fun onSurfaceTextureSizeChanged(surface: SurfaceTexture, width: Int, height: Int) {
        println("onSurfaceTextureSizeChanged")
    }

    /**
     * Stops the player if it is playing, then releases it; returning true lets the TextureView
     * release the SurfaceTexture itself.
     */
    override fun onSurfaceTextureDestroyed(surface: SurfaceTexture): Boolean {
        println("onSurfaceTextureDestroyed")
        mSurface = null
        if (mMediaPlayer != null) {
            if (mMediaPlayer!!.isPlaying) {
                mMediaPlayer!!.stop()
            }
            mMediaPlayer!!.release()
        }
        return true
    }

    override fun onSurfaceTextureUpdated(surface: SurfaceTexture) {
        println("onSurfaceTextureUpdated")
    }

    override fun doSave() {
        if (!mirror) {
            Toast.makeText(this, "未修改，无需保存！", Toast.LENGTH_SHORT).show()
            return
        }
        showProgressDialog()

        val videoDir = App.getContext().videoPath
        val name = FileUtils.getRandomFileName()
        // Keeps the source extension with its dot, so /sdcard/a.mp4 gives .mp4 for the output
        // name.
        val dotIdx = this.videoPath!!.lastIndexOf(".")
        val ext = this.videoPath!!.substring(dotIdx)
        val outFile = videoDir + "/video_" + name + ext

        val video = EpVideo(this.videoPath)
        video.rotation(0, true)

        EpEditor.exec(video, EpEditor.OutputOption(outFile), onEditorListenerShowVideo(outFile))
    }

    override fun onResume() {
        super.onResume()

        // Restarts from the position saved in onPause; the player is null until the surface first
        // becomes available.
        if (mMediaPlayer != null) {
            if (!mMediaPlayer!!.isPlaying) {
                mMediaPlayer?.seekTo(msec)
                mMediaPlayer?.start()
            }
        }

    }

    override fun onPause() {
        // Saves the position only while playing, so pausing an already paused video keeps the
        // earlier value.
        if (mMediaPlayer != null) {
            if (mMediaPlayer!!.isPlaying) {
                msec = mMediaPlayer!!.currentPosition
                mMediaPlayer?.pause()
            }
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
