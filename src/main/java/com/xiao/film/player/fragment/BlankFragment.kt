/*
 * Fragment whose widget setup titles the topBar view "Test"; its layout resource is
 * fragment_blank, supplied through layoutId.
 */
package com.xiao.film.player.fragment

import com.qmuiteam.qmui.widget.QMUITopBarLayout
import com.xiao.film.player.R
import com.xiao.film.player.base.BaseFragment

class BlankFragment : BaseFragment() {

    override fun initKotlinWidget() {
        // view!! throws if the fragment view does not exist yet.
        view!!.findViewById<QMUITopBarLayout>(R.id.topBar)
                .setTitle("Test")
    }

    override val layoutId: Int get() = R.layout.fragment_blank
}
