/*
 * Base for editing screens that read media paths from the launching intent, show a looping preview
 * and save an edited result. Subclasses call the load methods, which finish the screen with a
 * toast when the input is bad. The top bar's save button goes through a storage permission request
 * into the subclass's doSave. The two listener factories build editor callbacks that hide the
 * loading dialog, then either register or delete the output at savePath and report the outcome.
 */
package com.xiao.film.player.activity.function;

import VideoHandle.OnEditorListener;

import android.text.TextUtils;
import android.widget.Button;
import android.widget.Toast;
import android.widget.VideoView;

import com.hjq.permissions.Permission;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.xiao.film.player.R;
import com.xiao.film.player.gdt.ADActivity;
import com.xiao.film.player.util.FileUtils;
import com.xiao.film.player.util.MediaUtils;
import com.xiao.film.player.util.MyPermissionsUtils;

import java.io.File;
import java.util.ArrayList;

public abstract class BaseFunActivity extends ADActivity {


    /**
     * Intent extra keys; launchers must use these same strings for the load methods to find their
     * values.
     */
    protected static final String TITLE = "title";
    protected static final String VIDEO_PATH = "videoPath";
    protected static final String VIDEO_PATHS = "videoPaths";
    protected static final String IMAGE_PATH = "imagePath";
    protected static final String IMAGE_PATHS = "imagePaths";
    protected static final String AUDIO_PATH = "audioPath";
    /**
     * Each field stays null until its matching load method runs.
     */
    protected String videoPath;
    protected ArrayList<String> videoPaths;
    protected String imagePath;
    protected ArrayList<String> imagePaths;
    protected String audioPath;


    protected void initTopBar(QMUITopBarLayout mTopBar) {
        mTopBar.setTitle(getIntent().getStringExtra(TITLE));
        mTopBar.addLeftBackImageButton().setOnClickListener(v -> finish());
        // The right button is given the id top_bar_right_text, and a tap on it goes to save, not
        // straight to doSave.
        Button text = mTopBar.addRightTextButton("处理并保存", R.id.top_bar_right_text);
        text.setTextSize(12);
        text.setOnClickListener(v -> save());
    }


    /**
     * Returns false and finishes the activity when the extra is missing, empty or names no
     * existing file. Callers should stop setup on false, since finish does not end the current
     * method.
     */
    protected boolean loadVideoPath() {
        videoPath = getIntent().getStringExtra(VIDEO_PATH);
        if (TextUtils.isEmpty(videoPath) || !new File(videoPath).exists()) {
            Toast.makeText(mContext, "视频有误或不存在！", Toast.LENGTH_SHORT).show();
            finish();
            return false;
        }
        return true;
    }

    protected boolean loadVideoPaths() {
        videoPaths = getIntent().getStringArrayListExtra(VIDEO_PATHS);
        // Only presence and size are checked here; unlike the single-path loaders, the files in
        // the list are not tested for existence.
        if (videoPaths == null || videoPaths.isEmpty()) {
            Toast.makeText(mContext, "视频有误或不存在！", Toast.LENGTH_SHORT).show();
            finish();
            return false;
        }
        return true;
    }

    protected boolean loadImagePath() {
        imagePath = getIntent().getStringExtra(IMAGE_PATH);
        if (TextUtils.isEmpty(imagePath) || !new File(imagePath).exists()) {
            Toast.makeText(mContext, "图片有误或不存在！", Toast.LENGTH_SHORT).show();
            finish();
            return false;
        }
        return true;
    }

    protected boolean loadImagePaths() {
        imagePaths = getIntent().getStringArrayListExtra(IMAGE_PATHS);
        if (imagePaths == null || imagePaths.isEmpty()) {
            Toast.makeText(mContext, "图片有误或不存在！", Toast.LENGTH_SHORT).show();
            finish();
            return false;
        }
        return true;
    }

    protected boolean loadAudioPath() {
        audioPath = getIntent().getStringExtra(AUDIO_PATH);
        if (TextUtils.isEmpty(audioPath) || !new File(audioPath).exists()) {
            Toast.makeText(mContext, "音频有误或不存在！", Toast.LENGTH_SHORT).show();
            finish();
            return false;
        }
        return true;
    }

    protected void playVideo(VideoView videoView, String path) {
        videoView.setVideoPath(path);
        //监听视频播放完的代码
        videoView.setOnCompletionListener(mp -> {
            //循环播放
            videoView.seekTo(0);
            videoView.start();
        });
        videoView.start();
    }


    protected void showProgressDialog() {
        showLoading("");
    }

    protected void progressDialogDismiss() {
        hideLoading();
    }


    /**
     * Listener for video outputs: on success the new file at savePath is announced to the media
     * store and the screen closes.
     */
    protected OnEditorListener onEditorListenerShowVideo(final String savePath) {
        return new OnEditorListener() {
            @Override
            public void onSuccess() {
                System.out.println("onSuccess: ");
                // Editor callbacks are moved onto the main thread with runOnUiThread because they
                // dismiss a dialog and show toasts.
                runOnUiThread(() -> {
                            progressDialogDismiss();
                            MediaUtils.refreshSystemMedia(mContext, savePath);
                            Toast.makeText(mContext, "保存成功~", Toast.LENGTH_SHORT).show();
                            finish();
                        }
                );
            }

            @Override
            public void onFailure() {
                System.out.println("onFailure: ");
                runOnUiThread(() -> {
                    progressDialogDismiss();
                    // The output's type is not known here, so both the video and the picture media
                    // entries are removed before the file itself is deleted. The screen stays open
                    // for another try.
                    MediaUtils.deleteVideo(mContext, savePath);
                    MediaUtils.deletePicture(mContext, savePath);
                    FileUtils.delFile(savePath);
                    Toast.makeText(mContext, "处理失败，可能格式不支持或已处理过！", Toast.LENGTH_SHORT).show();
                });
            }

            @Override
            public void onProgress(float progress) {
                System.out.println("progress: " + progress);
            }
        };
    }


    /**
     * Same as the video listener, except that success also opens PreviewPicActivity on the saved
     * image before this screen finishes.
     */
    protected OnEditorListener onEditorListenerShowImg(final String savePath) {
        return new OnEditorListener() {
            @Override
            public void onSuccess() {
                System.out.println("onSuccess: ");
                runOnUiThread(() -> {
                            progressDialogDismiss();
                            MediaUtils.refreshSystemMedia(mContext, savePath);
                            Toast.makeText(getApplicationContext(), "保存成功~", Toast.LENGTH_SHORT).show();
                            PreviewPicActivity.show(mContext, savePath);
                            finish();
                        }
                );
            }

            @Override
            public void onFailure() {
                System.out.println("onFailure: ");
                runOnUiThread(() -> {
                    progressDialogDismiss();
                    MediaUtils.deleteVideo(mContext, savePath);
                    MediaUtils.deletePicture(mContext, savePath);
                    FileUtils.delFile(savePath);
                    Toast.makeText(mContext, "处理失败，可能格式不支持或已处理过！", Toast.LENGTH_SHORT).show();
                });
            }

            @Override
            public void onProgress(float progress) {
                System.out.println("progress: " + progress);
            }
        };
    }

    protected void save() {
        // doSave runs only through MyPermissionsUtils, after the storage permission group is
        // requested.
        MyPermissionsUtils.requestPermissionsTurn(this, this::doSave, Permission.Group.STORAGE);
    }

    protected abstract void doSave();
}
