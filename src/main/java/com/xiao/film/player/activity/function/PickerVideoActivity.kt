/*
 * Lets the user pick one video from the device's media library and then opens an editing screen
 * for it, chosen by an integer flag. start() puts the flag and a title into the intent, and init
 * reads them back, builds the list and asks for storage permission. Once permission is granted,
 * loadVideos fills the adapter. The adapter reports the selection through updateCheck, which
 * stores it and shows or hides the confirm button. Confirm calls turnFun, which passes the chosen
 * path and the title to the target screen and then closes the picker.
 */
package com.xiao.film.player.activity.function

import android.content.Context
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.SimpleItemAnimator
import com.hjq.permissions.OnPermissionCallback
import com.hjq.permissions.Permission
import com.hjq.permissions.XXPermissions
import com.xiao.film.player.R
import com.xiao.film.player.adapter.PickerVideoAdapter
import com.xiao.film.player.entity.MediaModel
import com.xiao.film.player.gdt.ADActivity
import com.xiao.film.player.util.MediaUtils
import kotlinx.android.synthetic.main.activity_picker_video.*
import org.jetbrains.anko.startActivity

class PickerVideoActivity: ADActivity(), PickerVideoAdapter.Listener{

    private lateinit var adapter: PickerVideoAdapter

    private var checkModel: MediaModel? = null

    /**
     * Holds the target-screen code read from the intent. It stays -1 when the extra is absent, and
     * -1 matches no branch in turnFun, so confirm would only close the picker.
     */
    private var flag = -1

    override fun getContentViewId(): Int {
        return R.layout.activity_picker_video
    }

    override fun init() {

        topBar.setTitle("所有视频")
        topBar.addLeftBackImageButton().setOnClickListener { finish() }
        flag = intent.getIntExtra(paramFlag, flag)
        val title = intent.getStringExtra(paramTitle)

        adapter = PickerVideoAdapter(ArrayList()).setListener(this)
        recycler_picker_video.layoutManager = LinearLayoutManager(this)
        recycler_picker_video.adapter = adapter
        (recycler_picker_video.itemAnimator as SimpleItemAnimator).supportsChangeAnimations = false

        // flag and title are captured here, so the click always uses the values the activity was
        // started with.
        ib_picker_video.setOnClickListener { turnFun(flag, title) }

        getPermission()
        showSecondPage_OneBanner()
    }

    /**
     * The confirm button is hidden whenever the selection is cleared, so it only calls turnFun
     * with a non-null checkModel.
     */
    override fun updateCheck(item: MediaModel?) {
        checkModel = item
        ib_picker_video.visibility = if (checkModel == null) View.GONE else View.VISIBLE
    }

    private fun getPermission() {
        XXPermissions.with(this)
            .permission(Permission.Group.STORAGE)
            .request(object : OnPermissionCallback {
                override fun onGranted(permissions: MutableList<String>?, all: Boolean) {
                    // all is false when only part of the storage group was granted. That case is
                    // treated like a denial, so the list loads only with the whole group granted.
                    if (all) {
                        loadVideos()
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
        // The empty view's button opens the system permission screen. When the user comes back,
        // turnSystemPermissionBack checks the whole group again and reloads only if it is now
        // granted.
        empty_view.show(false, "未授予权限，无法访问媒体库！", null, "打开权限", View.OnClickListener {
            XXPermissions.startPermissionActivity(this@PickerVideoActivity, Permission.Group.STORAGE)
        })
    }

    override fun turnSystemPermissionBack() {
        super.turnSystemPermissionBack()
        if (XXPermissions.isGranted(this, Permission.Group.STORAGE)){
            empty_view.show(true)
            loadVideos()
        }
    }

    private fun loadVideos() {
        MediaUtils.loadVideos(this, object : MediaUtils.LoadMediaCallback {
            override fun callback(list: ArrayList<MediaModel>?) {
                empty_view.hide()
                adapter.setNewInstance(list)
                // Visibility is decided after the new list is set, so a load that finds no videos
                // shows the empty image.
                iv_empty.visibility =  if (adapter.itemCount > 0) View.GONE else View.VISIBLE
            }
        })
    }

    private fun turnFun(flag: Int, title: String?) {
        // Picks the target screen from the flag. For example, start(ctx, 8, t) leads to
        // MuteActivity with the selected path and t. Flags not listed launch nothing, and each
        // branch throws if the title extra was missing.
        when (flag) {
            2 -> {//截取
                CropActivity.show(this, checkModel!!.path, title!!)
            }
            3 -> {//裁切
                CutActivity.show(this, checkModel!!.path, title!!)
            }
            8 -> {//静音
                MuteActivity.show(this, checkModel!!.path, title!!)
            }
            10 -> {//旋转
                RotateActivity.show(this, checkModel!!.path, title!!)
            }
            0 -> {//转换
                ToGifActivity.show(this, checkModel!!.path, title!!)
            }
            4 -> {//添加字幕
                CcActivity.show(this, checkModel!!.path, title!!)
            }
            5 -> {//变速
                SlowFastActivity.show(this, checkModel!!.path, title!!)
            }
        }
        // Runs for every flag, so the picker closes whether or not a screen was opened.
        finish()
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

    companion object
    {
        private const val paramTitle = "title"
        private const val paramFlag = "flag"

        /**
         * 启动视频选择页面
         */
        fun start(context: Context?, flag: Int, title: String)
        {
            // With a null context the safe call skips the launch.
            context?.startActivity<PickerVideoActivity>(paramFlag to flag, paramTitle to title)
        }
    }

}
