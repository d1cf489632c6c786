/*
 * Base for the app's fragments. The view is inflated from layoutId, ButterKnife binds it in
 * onViewCreated, then init and initKotlinWidget run in that order, and onDestroyView releases the
 * binding. mContext holds the context from the latest onAttach.
 */
package com.xiao.film.player.base

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import butterknife.ButterKnife
import butterknife.Unbinder

abstract class BaseFragment : Fragment() {
    @JvmField
    protected var mContext: Context? = null
    private var unbinder: Unbinder? = null

    protected abstract val layoutId: Int

    override fun onAttach(context: Context) {
        super.onAttach(context)
        mContext = context
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(layoutId, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        unbinder = ButterKnife.bind(this, view)
        init()
        initKotlinWidget()
    }

    protected open fun init() {}

    open fun initKotlinWidget() {}

    override fun onDestroyView() {
        super.onDestroyView()
        unbinder?.unbind()
        // Nulled so the old views are not held, and a later view for the same fragment gets a
        // fresh binding.
        unbinder = null
    }
}
