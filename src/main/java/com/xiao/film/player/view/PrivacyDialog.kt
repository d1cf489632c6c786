/*
 * Shows the privacy dialog until the user agrees once. Agreement is stored as a boolean in the
 * private "privacy" preferences; disagreeing stores nothing, so the next call shows the dialog
 * again. The dialog cannot be cancelled, which leaves the two buttons as the only way out, and
 * each one dismisses it before calling the listener.
 */
package com.xiao.film.player.view

import android.app.Activity
import android.app.AlertDialog
import android.content.Context
import android.view.LayoutInflater
import android.widget.Button
import com.xiao.film.player.R

object PrivacyDialog {
    private const val KEY_AGREED = "privacy_agreed"

    /**
     * Returns false without showing anything once the user has agreed; otherwise shows the
     * dialog and returns true.
     */
    @JvmStatic
    fun showPrivacy(activity: Activity, listener: OnClickBottomListener): Boolean {
        val sp = activity.getSharedPreferences("privacy", Context.MODE_PRIVATE)
        if (sp.getBoolean(KEY_AGREED, false)) return false
        val view = LayoutInflater.from(activity).inflate(R.layout.dialog_privacy, null)
        val dialog = AlertDialog.Builder(activity).setView(view).setCancelable(false).create()
        view.findViewById<Button>(R.id.btn_privacy_agree).setOnClickListener {
            // apply writes in the background, but the value read by the next call is already true.
            sp.edit().putBoolean(KEY_AGREED, true).apply()
            dialog.dismiss()
            listener.onPositiveClick()
        }
        view.findViewById<Button>(R.id.btn_privacy_disagree).setOnClickListener {
            dialog.dismiss()
            listener.onNegtiveClick()
        }
        dialog.show()
        // Returns right after showing; the user's choice arrives later through the listener.
        return true
    }

    interface OnClickBottomListener {
        fun onPositiveClick()
        fun onNegtiveClick()
    }
}
