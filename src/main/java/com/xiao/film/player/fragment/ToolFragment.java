/*
 * Shows the tools tab, where each of four tiles first plays a video ad and then opens a tool.
 * onClick records the tapped view id in clickViewId and calls showVideoAD. The onVideoADClosed
 * override reads that id on the main thread and asks MyPermissionsUtils for
 * MANAGE_EXTERNAL_STORAGE. Once the permission is granted, it starts the screen that matches the
 * stored id.
 */
package com.xiao.film.player.fragment;

import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import com.hjq.permissions.OnPermissionCallback;
import com.hjq.permissions.Permission;
import com.hjq.permissions.XXPermissions;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.xiao.film.player.R;
import com.xiao.film.player.activity.PickerMediaActivity;
import com.xiao.film.player.activity.function.MyLocationVideoActivity;
import com.xiao.film.player.activity.function.PickerVideoActivity;
import com.xiao.film.player.activity.function.VideoToAudioActivity;
import com.xiao.film.player.entity.MediaModel;
import com.xiao.film.player.gdt.ADFragment;
import com.xiao.film.player.util.MyPermissionsUtils;

import java.util.ArrayList;
import java.util.List;

public class ToolFragment extends ADFragment {

    @BindView(R.id.topbar)
    QMUITopBarLayout topBar;
    Intent intent;
    /**
     * -1 means no tap is waiting for an ad to close.
     */
    int clickViewId=-1;

    @Override
    protected void init() {
        topBar.setTitle("工具箱");
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_tab3;
    }


    @OnClick({R.id.iv_audio, R.id.iv_clip, R.id.iv_graffiti, R.id.iv_local})
    public void onClick(View view) {
        // A second tap before the ad closes overwrites the id, so only the latest tile opens.
        clickViewId = view.getId();
        showVideoAD();
    }

    /**
     * Requests MANAGE_EXTERNAL_STORAGE through XXPermissions. all is false when only part of the
     * request was granted, and that case shows the toast.
     */
    private void getPermission() {
        XXPermissions.with(getContext())
                .permission(Permission.MANAGE_EXTERNAL_STORAGE)
                .request(new OnPermissionCallback() {//请求读取本地保存视频权限
                    @Override
                    public void onGranted(List<String> permissions, boolean all) {
                        if (!all) {//权限未开启，提示用户开启权限
                            Toast.makeText(getContext(), "无法访问本地存储!", Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }

    @Override
    protected void onVideoADClosed() {
        // Posting to the top bar's queue runs the permission request and the launches on the main
        // thread.
        topBar.post(()->{
            if (clickViewId!=-1){
                // Kept for havePermission, which may run after clickViewId is cleared below.
                int viewId=clickViewId;
                MyPermissionsUtils.requestPermissionsTurn(requireActivity(), new MyPermissionsUtils.HavePermissionListener() {
                    @Override
                    public void havePermission() {
                        switch (viewId) {
                            case R.id.iv_local:
                                intent=new Intent(mContext, MyLocationVideoActivity.class);
                                startActivity(intent);
                                break;
                            case R.id.iv_clip:
                                // Clip and rotate open the same picker and differ only in the int
                                // and the title passed.
                                PickerVideoActivity.Companion.start(mContext,4,"视频编辑");
                                break;
                            case R.id.iv_graffiti:
                                PickerVideoActivity.Companion.start(mContext,10,"视频旋转");
                                break;
                            case R.id.iv_audio:
                                // Audio extraction first lets the user pick a video. Only
                                // models.get(0), the first picked item, is sent to
                                // VideoToAudioActivity as the videoPath extra.
                                PickerMediaActivity.Companion.show(requireActivity(), PickerMediaActivity.typeVideo, new PickerMediaActivity.PickerListener() {
                                    @Override
                                    public void onPicker(ArrayList<MediaModel> models) {
                                        intent=new Intent(mContext,VideoToAudioActivity.class);
                                        intent.putExtra("videoPath",models.get(0));
                                        startActivity(intent);
                                    }
                                });
                                break;
                        }
                    }
                }, Permission.MANAGE_EXTERNAL_STORAGE);
                // Runs as soon as the request call returns, so a later ad close that follows no
                // new tap starts nothing.
                clickViewId=-1;
            }
        });
    }

    @Override
    protected void onDialogADClosed() {

    }
}
