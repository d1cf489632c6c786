/*
 * Lets the user pick local pictures or videos and hands them back to a caller. A caller uses a
 * show overload, which starts this screen with type, min and max extras and registers a result
 * callback. init reads those extras, builds a three-column grid, asks for storage permission and
 * loads media through MediaUtils into PickerMediaAdapter. nextStep checks the selection against
 * min and returns it as the result, which the show callback unpacks for the PickerListener.
 */
package com.xiao.film.player.activity

import android.app.Activity
import android.content.Intent
import android.view.View
import androidx.activity.ComponentActivity
import androidx.activity.result.contract.ActivityResultContracts
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator
import com.hjq.permissions.OnPermissionCallback
import com.hjq.permissions.Permission
import com.hjq.permissions.XXPermissions
import com.qmuiteam.qmui.widget.QMUIEmptyView
import com.qmuiteam.qmui.widget.QMUITopBarLayout
import com.xiao.film.player.R
import com.xiao.film.player.adapter.PickerMediaAdapter
import com.xiao.film.player.entity.MediaModel
import com.xiao.film.player.gdt.ADActivity
import com.xiao.film.player.util.MediaUtils
import java.io.Serializable

/**
 * 选择媒体
 */
class PickerMediaActivity : ADActivity() {
    /**
     * Extra keys shared by the show launcher and this activity; pickerMedia is both the result
     * extra key and the registry key.
     */
    companion object {
        private const val paramsType = "type"
        private const val paramsMax = "max"
        private const val paramsMin = "min"
        private const val pickerMedia = "pickerMedia"

        /**
         * 选择图片
         */
        const val typePicture = 1

        /**
         * 选择视频
         */
        const val typeVideo = 2

        @JvmStatic
        fun show(context: ComponentActivity?, type: Int, listener: PickerListener?) {
            // Uses a minimum of 1 and a maximum of 5 selections.
            show(context, type, 1, 5, listener)
        }

        @JvmStatic
        fun show(context: ComponentActivity?, type: Int, max: Int, listener: PickerListener?) {
            show(context, type, 1, max, listener)
        }

        @JvmStatic
        fun show(context: ComponentActivity?, type: Int, min: Int, max: Int, listener: PickerListener?) {
            // With a null context nothing starts and the listener is never called.
            if (context == null) {
                return
            }

            val intent = Intent(context, PickerMediaActivity::class.java)
            intent.putExtra(paramsType, type)
            intent.putExtra(paramsMax, max)
            intent.putExtra(paramsMin, min)
            // Registered under the pickerMedia key with no lifecycle owner, so it works in any
            // state; each call replaces the previous callback under that key.
            context.activityResultRegistry.register(pickerMedia, ActivityResultContracts.StartActivityForResult()) {
                if (it.resultCode == Activity.RESULT_OK) {
                    val data: Intent? = it.data
                    if (data != null) {
                        val list: ArrayList<MediaModel>? = data.getParcelableArrayListExtra(pickerMedia)
                        // A missing or empty list is dropped, so onPicker only receives at least
                        // one item.
                        if (!list.isNullOrEmpty()) {
                            listener?.onPicker(list)
                        }
                    }
                }
            }.launch(intent)
        }

    }

    /**
     * Defaults used when the starting intent lacks an extra; title names the media kind in every
     * tip and empty-state message.
     */
    private var type = typePicture
    private var title = "图片"
    private var max = 1
    private var min = 1
    private lateinit var adapter: PickerMediaAdapter

    override fun getContentViewId(): Int {
        return R.layout.activity_picker_media
    }

    override fun init() {
        findViewById<QMUITopBarLayout>(R.id.topBar).addLeftBackImageButton().setOnClickListener {
            finish()
        }

        findViewById<QMUITopBarLayout>(R.id.topBar).addRightTextButton("下一步", R.id.top_bar_right_text).setOnClickListener {
            nextStep()
        }

        type = intent.getIntExtra(paramsType, type)
        if (type == typeVideo) {
            title = "视频"
        }
        findViewById<QMUITopBarLayout>(R.id.topBar).setTitle(title)
        max = intent.getIntExtra(paramsMax, max)
        min = intent.getIntExtra(paramsMin, min)
        // max goes only to the adapter; nextStep checks just the minimum.
        adapter = PickerMediaAdapter(ArrayList(), max)
        findViewById<RecyclerView>(R.id.recycler_picker_media).layoutManager = GridLayoutManager(this, 3)
        findViewById<RecyclerView>(R.id.recycler_picker_media).adapter = adapter
        (findViewById<RecyclerView>(R.id.recycler_picker_media).itemAnimator as SimpleItemAnimator).supportsChangeAnimations = false


        showSecondPage_OneBanner()
        // Loading starts only from the grant callback; a partial grant (all is false) or a denial
        // shows the empty view with a button to the system settings.
        XXPermissions.with(this)
            .permission(Permission.MANAGE_EXTERNAL_STORAGE)
            .request(object : OnPermissionCallback {
                override fun onGranted(permissions: MutableList<String>?, all: Boolean) {
                    if (all) {
                        if (type == typePicture) {
                            loadPic()
                        } else {
                            loadVideo()
                        }
                    } else {
                        noPermission()
                    }
                }

                override fun onDenied(permissions: MutableList<String>?, never: Boolean) {
                    noPermission()
                }
            })
    }

    private fun noPermission() {
        // The action button sends the user to the system page for the storage permission instead
        // of asking again in the app.
        findViewById<QMUIEmptyView>(R.id.empty_picker_media)
            .show(
                false,
                "未授予访问存储权限，无法访问本地" + title + "！",
                "",
                "去授权"
            ) { v: View ->
                XXPermissions.startPermissionActivity(this, Permission.MANAGE_EXTERNAL_STORAGE)
            }
    }

    override fun turnSystemPermissionBack() {
        super.turnSystemPermissionBack()

        // Reloads only if the storage permission asked for in init is now granted. The loading
        // text stays until the load callback runs updateEmptyView.
        if (XXPermissions.isGranted(this, Permission.MANAGE_EXTERNAL_STORAGE)) {
            findViewById<QMUIEmptyView>(R.id.empty_picker_media).show(true, "正在加载...", null, null, null)
            if (type == typePicture) {
                loadPic()
            } else {
                loadVideo()
            }
        }
    }


    /**
     * 加载图片
     */
    private fun loadPic() {
        // Both loaders replace the adapter data with the whole list from MediaUtils, then refresh
        // the empty view from the new item count.
        MediaUtils.loadPictures(this, object : MediaUtils.LoadMediaCallback {
            override fun callback(list: ArrayList<MediaModel>) {
                adapter.setNewInstance(list)
                updateEmptyView()
            }
        })
    }

    /**
     * 加载视频
     */
    private fun loadVideo() {
        MediaUtils.loadVideos(this, object : MediaUtils.LoadMediaCallback {
            override fun callback(list: ArrayList<MediaModel>) {
                adapter.setNewInstance(list)
                updateEmptyView()
            }
        })
    }

    private fun updateEmptyView() {
        // With zero items the empty view shows the no-media message for the current title,
        // replacing the loading text.
        if (adapter.itemCount > 0) {
            findViewById<QMUIEmptyView>(R.id.empty_picker_media).hide()
        } else {
            findViewById<QMUIEmptyView>(R.id.empty_picker_media).show(false, "暂无" + title, null, null, null)
        }
    }

    private fun nextStep() {
        // An empty selection gets its own prompt first; with min 3 and 2 chosen pictures, the tip
        // asks for at least 3, using a picture-specific counter word or a generic one for videos.
        if (adapter.checkModels.isEmpty()) {
            showNormalTip(findViewById<QMUITopBarLayout>(R.id.topBar), "请选择" + title)
            return
        }

        if (adapter.checkModels.size < min) {
            val unit = if (type == typePicture) "张" else "个"
            showNormalTip(findViewById<QMUITopBarLayout>(R.id.topBar), "最少" + min + unit + title)
            return
        }

        val intent = Intent()
        // The selection goes back under the pickerMedia key that the show callback reads, with
        // RESULT_OK so that callback accepts it.
        intent.putExtra(pickerMedia, adapter.checkModels as Serializable)
        setResult(Activity.RESULT_OK, intent)
        finish()
    }


    override fun onVideoADClosed() {

    }

    override fun onDialogADClosed() {

    }

    /**
     * Ad settings for ADActivity: the banner goes into the bannerView container, dialog ads are on
     * and video ads are off.
     */
    override fun useBannerAd(): Int {
        return R.id.bannerView
    }

    override fun useDialogAd(): Boolean {
        return true
    }

    override fun useVideoAd(): Boolean {
        return false
    }


    /**
     * Receives the picked media from the callback registered in show.
     */
    interface PickerListener {
        fun onPicker(mediaList: ArrayList<MediaModel>)
    }

}
