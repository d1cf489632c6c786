/*
 * Binds `ArticleDetailActivity`'s top bar, web view and banner container. The constructor looks
 * each id up in the source view, which is the window's decor view by default, and assigns the
 * field. `unbind` releases them.
 */
package com.xiao.film.player.activity;

import android.view.View;
import android.view.ViewGroup;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.xiao.film.player.R;
import com.xiao.film.player.view.ProgressWebView;

public class ArticleDetailActivity_ViewBinding implements Unbinder {

    private ArticleDetailActivity target;

    public ArticleDetailActivity_ViewBinding(ArticleDetailActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    public ArticleDetailActivity_ViewBinding(ArticleDetailActivity target, View source) {
        this.target = target;

        // `findRequiredViewAsType` throws if the id is absent from the layout or the view is not
        // of the given type, naming the field in the message.
        target.topBar = Utils.findRequiredViewAsType(source, R.id.topbar, "field 'topBar'", QMUITopBarLayout.class);
        target.webView = Utils.findRequiredViewAsType(source, R.id.webView, "field 'webView'", ProgressWebView.class);
        target.bannerView = Utils.findRequiredViewAsType(source, R.id.bannerView, "field 'bannerView'", ViewGroup.class);
    }

    @Override
    public void unbind() {

        ArticleDetailActivity target = this.target;
        // A second `unbind` call throws, because `target` is cleared on the first one.
        if (target == null){
            throw new IllegalStateException("Bindings already cleared.");
        }

        this.target = null;

        target.topBar = null;
        target.webView = null;
        target.bannerView = null;
    }
}
