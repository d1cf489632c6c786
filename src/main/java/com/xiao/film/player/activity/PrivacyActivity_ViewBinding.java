/*
 * Binds `PrivacyActivity`'s web view and top bar from the source view, which is the decor view by
 * default, and `unbind` clears both.
 */
package com.xiao.film.player.activity;

import android.view.View;
import android.webkit.WebView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.xiao.film.player.R;

public class PrivacyActivity_ViewBinding implements Unbinder {

    private PrivacyActivity target;

    public PrivacyActivity_ViewBinding(PrivacyActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    public PrivacyActivity_ViewBinding(PrivacyActivity target, View source) {
        this.target = target;

        // Throws if the id is missing or the view is not a `WebView`.
        target.webView = Utils.findRequiredViewAsType(source, R.id.webView, "field 'webView'", WebView.class);
        target.topBar = Utils.findRequiredViewAsType(source, R.id.topbar, "field 'topBar'", QMUITopBarLayout.class);
    }

    @Override
    public void unbind() {

        PrivacyActivity target = this.target;
        // A second `unbind` call throws, because `target` was already cleared.
        if (target == null){
            throw new IllegalStateException("Bindings already cleared.");
        }

        this.target = null;

        target.webView = null;
        target.topBar = null;
    }
}
