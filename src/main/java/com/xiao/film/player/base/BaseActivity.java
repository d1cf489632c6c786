/*
 * Base for the app's screens. onCreate sets the layout from getContentViewId, binds ButterKnife
 * views, then calls initAD and init in that order, and onDestroy releases the binding. It keeps at
 * most one loading dialog at a time, offers short auto-closing tips, forwards the return from the
 * permission settings page to turnSystemPermissionBack, and routes the back key through
 * doOnBackPressed.
 */
package com.xiao.film.player.base;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.hjq.permissions.XXPermissions;
import com.qmuiteam.qmui.widget.dialog.QMUITipDialog;

public abstract class BaseActivity extends AppCompatActivity {
    protected Activity mActivity;
    protected Context mContext;
    private Unbinder unbinder;
    private QMUITipDialog loadingDialog;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mActivity = this;
        mContext = this;
        setContentView(getContentViewId());
        // Must follow setContentView, because binding looks up views in the layout just set.
        unbinder = ButterKnife.bind(this);
        // Subclass ad setup runs before init, so it is ready when init code runs.
        initAD();
        init();
    }

    protected abstract int getContentViewId();

    protected abstract void init();

    protected void initAD() {
    }

    protected void showLoading(String msg) {
        // Any earlier loading dialog is dismissed first, so repeated calls never stack dialogs.
        hideLoading();
        loadingDialog = new QMUITipDialog.Builder(this)
                .setIconType(QMUITipDialog.Builder.ICON_TYPE_LOADING)
                .setTipWord(msg)
                .create();
        loadingDialog.show();
    }

    protected void hideLoading() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
            // Cleared so a second hideLoading does nothing.
            loadingDialog = null;
        }
    }

    // A short text tip, closed after 1.5 s.
    protected void showNormalTip(View view, String msg) {
        QMUITipDialog tip = new QMUITipDialog.Builder(this)
                .setIconType(QMUITipDialog.Builder.ICON_TYPE_NOTHING)
                .setTipWord(msg)
                .create();
        tip.show();
        view.postDelayed(tip::dismiss, 1500);
    }

    // Called on return from the system permission page.
    protected void turnSystemPermissionBack() {
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == XXPermissions.REQUEST_CODE) {
            turnSystemPermissionBack();
        }
    }

    @Override
    public void onBackPressed() {
        doOnBackPressed();
    }

    /**
     * Subclasses override this instead of onBackPressed; the super call keeps the normal back
     * behaviour.
     */
    protected void doOnBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unbinder.unbind();
    }
}
