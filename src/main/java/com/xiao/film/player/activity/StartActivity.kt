/*
 * Entry screen that gates the splash on the privacy dialog. When showPrivacy returns false the
 * splash opens at once; otherwise the dialog's buttons decide, with accepting opening
 * GDTSplashActivity and declining closing without it. Each path finishes this screen.
 */
package com.xiao.film.player.activity

import com.xiao.film.player.R
import com.xiao.film.player.base.BaseActivity
import com.xiao.film.player.view.PrivacyDialog
import org.jetbrains.anko.startActivity

class StartActivity : BaseActivity() {
    override fun getContentViewId(): Int {
        return R.layout.activity_start
    }

    override fun init() {
        if (!PrivacyDialog.showPrivacy(this,object :PrivacyDialog.OnClickBottomListener{
                override fun onPositiveClick() {
                    this@StartActivity.startActivity<GDTSplashActivity>()
                    finish()
                }

                override fun onNegtiveClick() {
                    finish()
                }
            })){
            startActivity<GDTSplashActivity>()
            finish()
        }
    }
}
