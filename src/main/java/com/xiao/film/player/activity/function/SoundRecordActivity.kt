/*
 * Records microphone audio to a WAV file through IdealRecorder and lets the user confirm the take.
 * The record button only asks the recorder to start or stop. The StatusListener callbacks then
 * flip startRecord, which drives a once-per-second runnable on the main handler that updates the
 * duration label. The same callbacks feed sampled audio to the WaveView and set recordSuccess when
 * the file is saved or fails. sure() reads recordSuccess, so confirming works only after a take
 * has finished saving, and starting a new take deletes the previous take's file.
 */
package com.xiao.film.player.activity.function

import android.media.AudioFormat
import android.media.MediaRecorder
import android.os.Handler
import android.os.Looper
import android.os.SystemClock
import android.widget.TextView
import android.widget.Toast

import com.hjq.permissions.OnPermissionCallback
import com.hjq.permissions.Permission
import com.hjq.permissions.XXPermissions
import com.qmuiteam.qmui.alpha.QMUIAlphaImageButton
import com.qmuiteam.qmui.widget.QMUITopBarLayout
import com.qmuiteam.qmui.widget.dialog.QMUIDialog
import com.xiao.film.player.App
import com.xiao.film.player.R
import com.xiao.film.player.base.BaseActivity
import com.xiao.film.player.entity.MessageEvent
import com.xiao.film.player.util.FileUtils
import com.xiao.film.player.util.MediaUtils
import com.xiao.film.player.view.WaveView

import org.greenrobot.eventbus.EventBus

import tech.oom.idealrecorder.IdealRecorder
import tech.oom.idealrecorder.StatusListener

/**
 *  录音页面
 */
class SoundRecordActivity : BaseActivity() {
    override fun getContentViewId(): Int {
        return R.layout.activity_sound_record
    }

    private lateinit var idealRecorder: IdealRecorder
    private lateinit var recordConfig: IdealRecorder.RecordConfig

    // 结果标注
    private var recordSuccess = 0
    /**
     * Set only by the recorder's start and stop callbacks, not by record(); the ticking runnable
     * keeps rescheduling itself while this is true.
     */
    private var startRecord = false
    /**
     * Uptime of the first tick of a take; 0 means unset, and it is set back to 0 once a tick sees
     * that recording has stopped.
     */
    private var startTime: Long = 0

    /**
     * Path of the current take's WAV; null until the first take starts, then replaced each time a
     * new take begins.
     */
    private var savePath: String? = null

    private val handler = Handler(Looper.getMainLooper())

    private val runnable = object : Runnable {
        override fun run() {
            val now = SystemClock.uptimeMillis()
            // Aligns the next tick to the next whole second of uptime, e.g. now 12345 gives next
            // 13000, so the label changes on second boundaries.
            val next = now + (1000 - now % 1000)
            if (startRecord) {
                handler.postAtTime(this, next)
                // The first tick after onStartRecording marks the start of the take, so the shown
                // time counts from that tick.
                if (startTime == 0L) startTime = now
                // Elapsed whole seconds, e.g. 3725 shows 01:02:05.
                val elapsed = (now - startTime) / 1000
                val hour = elapsed / 60 / 60
                val minute = elapsed / 60 % 60
                val second = elapsed % 60
                findViewById<TextView>(R.id.tv_sound_record_duration)
                    .text = String.format("%02d:%02d:%02d", hour, minute, second)
            } else startTime = 0
        }
    }

    /**
     * 初始化相关内容
     */
    override fun init() {
        findViewById<QMUITopBarLayout>(R.id.topBar).setTitle("录音")
        findViewById<QMUITopBarLayout>(R.id.topBar)
            .addLeftBackImageButton()
            .setOnClickListener { finish() }
        idealRecorder = IdealRecorder.getInstance() // 获取录音实例
        // Microphone input at 22050 Hz, mono, 16-bit PCM; this same config is applied again at
        // every start.
        recordConfig = IdealRecorder.RecordConfig(
            MediaRecorder.AudioSource.MIC,
            22050,
            AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT
        )
        getPermission()
        findViewById<QMUIAlphaImageButton>(R.id.ib_sound_record).setOnClickListener { record() }
        findViewById<TextView>(R.id.tv_sure).setOnClickListener { sure() }
        findViewById<TextView>(R.id.tv_cancel).setOnClickListener { finish() }
    }

    override fun onDestroy() {
        // A recording still running when the screen goes is stopped and saved.
        idealRecorder.stop()
        super.onDestroy()
    }

    /**
     * 获取麦克风的权限
     */
    private var havePermission = true
    /**
     * Asks for all-files storage access and audio recording together; havePermission starts true,
     * so recording is allowed until a callback reports a missing permission.
     */
    private fun getPermission() {
        XXPermissions.with(this@SoundRecordActivity)
            .permission(Permission.MANAGE_EXTERNAL_STORAGE, Permission.RECORD_AUDIO)
            .request(object : OnPermissionCallback {
                override fun onGranted(permissions: MutableList<String>, all: Boolean) {
                    // onGranted also fires when only some permissions were granted; all is false
                    // then, and recording is blocked.
                    if (all) havePermission = true
                    else {
                        havePermission = false
                        Toast.makeText(
                            this@SoundRecordActivity,
                            "获取权限失败，录音无法使用！", Toast.LENGTH_SHORT
                        ).show()
                    }
                }

                override fun onDenied(permissions: MutableList<String>, never: Boolean) {
                    Toast.makeText(
                        this@SoundRecordActivity,
                        "获取权限失败，录音无法使用！", Toast.LENGTH_SHORT
                    ).show()
                    havePermission = false
                }
            })
    }

    /**
     * 开始/停止录音的功能实现
     */
    private fun record() {
        if (!havePermission) {
            QMUIDialog
                .MessageDialogBuilder(this@SoundRecordActivity)
                .setMessage("您未授予相关权限，录音无法使用！")
                .addAction(
                    "确定"
                ) { dialog, _ -> dialog.dismiss() }
                .show()
            return
        }
        // A press while recording stops the recorder; the icon and the timer change only when
        // onStopRecording arrives.
        if (startRecord) { // 停止录音
            idealRecorder.stop()
        } else { // 开始录音
            val path = savePath
            if (!path.isNullOrEmpty()) { // 保存地址路径不为空，则需要删除录音文件并重命名下一次的文件名称
                MediaUtils.deleteAudio(this, path)
                FileUtils.delFile(path)
            }
            // Cleared so that sure() rejects confirmation until the new take has been saved.
            recordSuccess = 0
            savePath =
                App.getContext().getAudioPath() + "/record_" + FileUtils.getRandomFileName() + ".wav"
            idealRecorder.setRecordFilePath(savePath)
            idealRecorder.setRecordConfig(recordConfig).setMaxRecordTime(Int.MAX_VALUE)
                .setVolumeInterval(200)
            idealRecorder.setStatusListener(statusListener)
            idealRecorder.start()
        }
    }

    private val statusListener = object : StatusListener {

        override fun onStartRecording() {
            startRecord = true
            // Runs the first tick at once; the runnable then keeps scheduling itself until
            // startRecord goes false.
            handler.post(runnable)
            findViewById<QMUIAlphaImageButton>(R.id.ib_sound_record)
                .setImageResource(R.mipmap.ic_sound_record_stop)
        }

        override fun onStopRecording() {
            startRecord = false
            findViewById<QMUIAlphaImageButton>(R.id.ib_sound_record)
                .setImageResource(R.mipmap.ic_sound_record_start)
        }

        override fun onRecordData(data: ShortArray, length: Int) {
            var i = 0
            while (i < length) {
                findViewById<WaveView>(R.id.wave_view).addData(data[i])
                // Plots only every 60th sample, e.g. a 1200-sample buffer adds 20 points (indexes
                // 0, 60, … 1140).
                i += 60 // 控制绘制波形速度
            }
        }

        override fun onFileSaveFailed(error: String) {
            recordSuccess = 1
            // Removes the failed take's file and its media entry; recordSuccess 1 makes sure()
            // refuse confirmation.
            MediaUtils.deleteAudio(this@SoundRecordActivity, savePath)
            FileUtils.delFile(savePath)
            Toast.makeText(
                this@SoundRecordActivity,
                "录音保存失败！", Toast.LENGTH_SHORT
            ).show()
        }

        override fun onFileSaveSuccess(fileUri: String) {
            recordSuccess = 2
            MediaUtils.refreshSystemMedia(this@SoundRecordActivity, savePath)
            Toast.makeText(
                this@SoundRecordActivity,
                "录音已保存！", Toast.LENGTH_SHORT
            ).show()
        }
    }

    /**
     * 点击确定按钮的实现逻辑
     */
    private fun sure() {
        // 0 means no take has finished saving since the last start, 1 means the save failed, and 2
        // means it succeeded; only 2 posts the EventBus event, returns RESULT_OK and closes the
        // screen.
        when (recordSuccess) {
            1 -> {
                QMUIDialog.MessageDialogBuilder(this@SoundRecordActivity)
                    .setMessage("录音保存失败，无法进行确认操作！")
                    .addAction("确定")
                    { dialog, _ -> dialog.dismiss() }
                    .show()
            }

            2 -> {
                EventBus.getDefault().post(MessageEvent.soundRecordTurnEvent())
                setResult(RESULT_OK)
                finish()
            }

            else -> {
                QMUIDialog.MessageDialogBuilder(this@SoundRecordActivity)
                    .setMessage("录音未开始或结束！")
                    .addAction("确定")
                    { dialog, _ -> dialog.dismiss() }
                    .show()
            }
        }
    }
}
