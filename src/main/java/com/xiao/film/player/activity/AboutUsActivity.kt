/*
 * Shows a static about page: init titles the top bar, wires its back button to the normal back
 * action and fills the version label.
 */
package com.xiao.film.player.activity

import android.view.View
import android.widget.TextView
import com.qmuiteam.qmui.widget.QMUITopBarLayout
import com.xiao.film.player.R
import com.xiao.film.player.base.BaseActivity

class AboutUsActivity: BaseActivity() {
    override fun getContentViewId(): Int {
        return R.layout.activity_about_us
    }

    override fun init() {
        findViewById<QMUITopBarLayout>(R.id.topBar).setTitle("关于我们")
        findViewById<QMUITopBarLayout>(R.id.topBar).addLeftBackImageButton()
            .setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    onBackPressed()
                }
            })
        val tvAppVersion: TextView = findViewById(R.id.tv_app_version)
        // The version text is a fixed literal, so it does not follow the app's build version and
        // has to be edited by hand.
        tvAppVersion.text = "V1.7"
    }
}
