/*
 * Connects `SettingActivity`'s feedback, privacy and close views to `viewClick`. The constructor
 * finds each view and gives it a debouncing listener that forwards the click. The views are kept
 * in fields so that `unbind` can later remove the listeners and drop the references.
 */
package com.xiao.film.player.activity;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.xiao.film.player.R;

public class SettingActivity_ViewBinding implements Unbinder {

    private SettingActivity target;

    private View feedbackView;
    private View layoutPrivacyView;
    /**
     * Kept only so `unbind` can detach its listener.
     */
    private View closeView;

    public SettingActivity_ViewBinding(SettingActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    public SettingActivity_ViewBinding(SettingActivity target, View source) {
        this.target = target;

        feedbackView = Utils.findRequiredView(source, R.id.feedback, "method 'viewClick'");
        // `DebouncingOnClickListener` drops rapid repeat clicks, so a double tap cannot open two
        // feedback screens.
        feedbackView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                // Calls the constructor's `target` parameter, not the field, so clearing the field
                // in `unbind` does not affect this listener; removing the listener does.
                target.viewClick(v);
            }
        });
        layoutPrivacyView = Utils.findRequiredView(source, R.id.layoutPrivacy, "method 'viewClick'");
        layoutPrivacyView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.viewClick(v);
            }
        });
        closeView = Utils.findRequiredView(source, R.id.close, "method 'viewClick'");
        closeView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.viewClick(v);
            }
        });
    }

    @Override
    public void unbind() {

        // A second `unbind` call throws.
        if (target == null){
            throw new IllegalStateException("Bindings already cleared.");
        }

        target = null;

        // Listeners are removed so the views no longer hold a path back to the activity.
        feedbackView.setOnClickListener(null);
        feedbackView = null;
        layoutPrivacyView.setOnClickListener(null);
        layoutPrivacyView = null;
        closeView.setOnClickListener(null);
        closeView = null;

    }
}
