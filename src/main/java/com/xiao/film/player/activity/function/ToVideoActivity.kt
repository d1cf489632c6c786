/*
 * Turns a list of image files into an MP4 slideshow and shows the result in the empty view. Image
 * paths and a title are passed in as intent extras, and conversion starts as soon as the screen
 * opens. doSave copies each image into the temp cache directory as a numbered frame on a
 * background thread. It then runs an EpEditor command that encodes those frames into a new file in
 * the video directory, and both outcomes clear the temp directory. Back presses are refused while
 * the empty view is loading.
 */
package com.xiao.film.player.activity.function

import android.content.Context
import android.widget.Toast
import VideoHandle.EpEditor
import VideoHandle.OnEditorListener
import com.qmuiteam.qmui.widget.QMUIEmptyView
import com.qmuiteam.qmui.widget.QMUITopBarLayout
import com.xiao.film.player.App
import com.xiao.film.player.R
import com.xiao.film.player.util.FileUtils
import com.xiao.film.player.util.MediaUtils
import org.jetbrains.anko.startActivity

/**
 * 图片转视频
 */
class ToVideoActivity : BaseFunActivity() {
    override fun useBannerAd(): Int = R.id.bannerView
    override fun useDialogAd(): Boolean = true
    override fun useVideoAd(): Boolean = false
    override fun onVideoADClosed() {}
    override fun onDialogADClosed() {}
    override fun getContentViewId(): Int = R.layout.activity_fun_to_video

    companion object {

        /**
         * 展示
         */
        @JvmStatic
        fun show(context: Context, paths: ArrayList<String>, title: String) {
            // The extra keys imagePaths and title are plain strings, so they must match wherever
            // these extras are read back.
            context.startActivity<ToVideoActivity>(
                    "imagePaths" to paths,
                    "title" to title
            )
        }
    }

    override fun init() {
        findViewById<QMUITopBarLayout>(R.id.topBar).setTitle("图片转视频")
        findViewById<QMUITopBarLayout>(R.id.topBar).addLeftBackImageButton().setOnClickListener { doOnBackPressed() }
        // Conversion only starts when loadImagePaths returns true; otherwise nothing is encoded.
        if (loadImagePaths()) {
            save()
        }
        showSecondPage_OneBanner()
    }

    override fun doSave() {
        Thread {
            // Copy the images into the temp dir as numbered frames for ffmpeg
            for (i in 0 until imagePaths.size) {
                // Frames are zero-padded to four digits, so index 7 becomes 0007.jpg, matching the
                // %04d input pattern in the command.
                val name = String.format("%04d", i)
                val temp = App.getContext().cacheTempPath + "/$name.jpg"
                println(temp)
                FileUtils.copyFile(imagePaths[i], temp)
            }
            // A random name means each run writes a new MP4 instead of overwriting an earlier one.
            val path: String = App.getContext().videoPath + "/video_" + FileUtils.getRandomFileName("") + ".mp4"
            runOnUiThread {
                // With -r 1 before the input, each image lasts one second, so five images give
                // roughly a five-second video.
                val cmd = "-r 1 -f image2 -i " + App.getContext().cacheTempPath + "/%04d.jpg -vcodec libx264 " + path
                EpEditor.execCmd(cmd, 0, object : OnEditorListener {
                    override fun onSuccess() {
                        // Clearing the temp directory stops a later run's %04d pattern from
                        // picking up stale frames left by a longer list.
                        FileUtils.deleteDirectory(App.getContext().cacheTempPath)
                        runOnUiThread {
                            // Rescanning the new file lets the system gallery list the video.
                            MediaUtils.refreshSystemMedia(mContext, path)
                            findViewById<QMUIEmptyView>(R.id.empty_view).show("图片转视频成功~", "视频已保存, 可在我的相册中查看")
                        }
                    }

                    override fun onFailure() {
                        FileUtils.deleteDirectory(App.getContext().cacheTempPath)
                        runOnUiThread {
                            findViewById<QMUIEmptyView>(R.id.empty_view).show("图片转视频失败！", "请检查图片是否异常已处理过！")
                        }
                    }

                    override fun onProgress(progress: Float) {

                    }
                })
            }
        }.start()
    }
    override fun doOnBackPressed() {
        // While the empty view shows loading, back is swallowed with a toast so the user cannot
        // leave mid-conversion.
        if (findViewById<QMUIEmptyView>(R.id.empty_view).isLoading) {
            Toast.makeText(this@ToVideoActivity, "正在处理中，请稍后...", Toast.LENGTH_SHORT).show()
        } else {
            super.doOnBackPressed()
        }
    }
}
