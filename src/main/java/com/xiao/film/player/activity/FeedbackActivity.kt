/*
 * Shows a feedback page with two exits: submitting shows a long thank-you toast and then finishes,
 * while the back image finishes with no message.
 */
package com.xiao.film.player.activity

import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.Toast
import com.xiao.film.player.R
import com.xiao.film.player.base.BaseActivity

class FeedbackActivity : BaseActivity() {
    override fun getContentViewId(): Int {
        return R.layout.activity_feedback
    }

    override fun init() {
        findViewById<Button>(R.id.btnSubmit).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // The toast is shown before finish, so it stays on screen after this page has
                // closed.
                Toast.makeText(this@FeedbackActivity, "谢谢您的宝贵意见~", Toast.LENGTH_LONG).show()
                finish()
            }
        })
        findViewById<ImageView>(R.id.back).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                finish()
            }
        })
    }
}
