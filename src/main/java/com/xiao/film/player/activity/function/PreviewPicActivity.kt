/*
 * Shows one image, whose path comes through show(), and a banner ad. init passes imagePath to
 * Glide only when loadImagePath returns true, and doSave is empty, so saving does nothing on this
 * screen.
 */
package com.xiao.film.player.activity.function

import android.content.Context
import com.bumptech.glide.Glide
import com.xiao.film.player.R
import kotlin.jvm.JvmStatic
import kotlinx.android.synthetic.main.activity_fun_preview_pic.*
import org.jetbrains.anko.startActivity

class PreviewPicActivity : BaseFunActivity() {

    companion object {
        @JvmStatic
        fun show(context: Context, path: String) {
            context.startActivity<PreviewPicActivity>("imagePath" to path)
        }
    }

    override fun getContentViewId(): Int {
        return R.layout.activity_fun_preview_pic
    }

    override fun init() {
        topBar.addLeftBackImageButton().setOnClickListener { finish() }
        // If loadImagePath returns false the preview stays blank, but the banner below is still
        // requested.
        if (loadImagePath()){
            Glide.with(this).load(imagePath).into(pv_preview)
        }
        showSecondPage_OneBanner()
    }

    override fun doSave(){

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

    override fun onVideoADClosed() {

    }

    override fun onDialogADClosed() {

    }

}
