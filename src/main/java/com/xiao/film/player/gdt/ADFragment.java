/*
 * Fragment base that routes ad requests to its host ADActivity and reacts to close events from it.
 * Each fragment registers a listener on attach and removes it on detach. Because the activity
 * notifies every listener, a fragment acts only when the static class name recorded at request
 * time matches its own class.
 */
package com.xiao.film.player.gdt;

import android.content.Context;

import com.xiao.film.player.base.BaseFragment;

/**
 * 广告Fragment
 */
public abstract class ADFragment extends BaseFragment {
    private ADActivity adActivity;
    private ADActivity.FragmentAdCloseListener adCloseListener;
    /**
     * These static fields hold the class name of the fragment that asked for an ad. Every attached
     * fragment registers a listener until it detaches, so this name decides which one reacts.
     */
    public static String curDialogClass = null;
    public static String curVideoClass = null;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must be an ADActivity, otherwise this cast throws ClassCastException.
        adActivity = (ADActivity) context;
        adCloseListener = new ADActivity.FragmentAdCloseListener() {
            @Override
            public void onDialogADClosedEvent() {
                if (ADFragment.this.getClass().getName().equals(curDialogClass)) {
                    // Clearing the name means only the first registered listener of that class
                    // reacts, even if several such fragments are attached.
                    curDialogClass = null;
                    ADFragment.this.onDialogADClosed();
                }
            }

            @Override
            public void onVideoADClosedEvent() {
                if (ADFragment.this.getClass().getName().equals(curVideoClass)) {
                    curVideoClass = null;
                    ADFragment.this.onVideoADClosed();
                }
            }
        };
        adActivity.addAdCloseListener(adCloseListener);
    }

    @Override
    public void onDetach() {
        adActivity.removeAdCloseListener(adCloseListener);
        adActivity = null;
        super.onDetach();
    }

    public void showDialogAD() {
        if (adActivity != null && !adActivity.isFinishing()) {
            curDialogClass = getClass().getName();
            adActivity.showDialogAD();
        }
    }

    public void showVideoAD() {
        // Unlike the activity method, this also checks adDisable, and it skips straight to the
        // fragment's own continuation.
        if (GDTConfig.vacation != GDTConfig.VACATION_HOLIDAY || GDTConfig.adDisable) {//只有节假日，才需要弹视频广告
            onVideoADClosed();
            return;
        }
        // If the host is gone or finishing, nothing runs, not even onVideoADClosed.
        if (adActivity != null && !adActivity.isFinishing()) {
            curVideoClass = getClass().getName();
            adActivity.showVideoAD();
        }
    }

    //设置打开下一个Fragment
    protected abstract void onDialogADClosed();

    //观看视频广告，由子类设置打开下一个界面
    protected abstract void onVideoADClosed();
}
