/*
 * Shows a short toast of the given message, using App.getContext() as context.
 */
package com.xiao.film.player.util

import android.widget.Toast
import com.xiao.film.player.App

object ToastUtils {

    fun show(msg: String) {
        Toast.makeText(App.getContext(), msg, Toast.LENGTH_SHORT).show()
    }
}
