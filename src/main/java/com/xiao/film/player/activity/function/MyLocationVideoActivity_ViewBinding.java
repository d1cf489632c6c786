/*
 * Binds MyLocationVideoActivity's list, top bar, empty placeholder and banner container from its
 * layout, and clears all four on unbind.
 */
package com.xiao.film.player.activity.function;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.xiao.film.player.R;

public class MyLocationVideoActivity_ViewBinding implements Unbinder {
  private MyLocationVideoActivity target;

  public MyLocationVideoActivity_ViewBinding(MyLocationVideoActivity target) {
    // Looks the views up under the window's decor view, so this must run after the content view is
    // set.
    this(target, target.getWindow().getDecorView());
  }

  public MyLocationVideoActivity_ViewBinding(MyLocationVideoActivity target, View source) {
    this.target = target;

    // Any lookup fails with an exception naming the field if the id is absent or the view has
    // another type.
    target.list = Utils.findRequiredViewAsType(source, R.id.list, "field 'list'", RecyclerView.class);
    target.topbar = Utils.findRequiredViewAsType(source, R.id.topbar, "field 'topbar'", QMUITopBarLayout.class);
    target.empty_view = Utils.findRequiredViewAsType(source, R.id.empty_view, "field 'empty_view'", ImageView.class);
    target.bannerView = Utils.findRequiredViewAsType(source, R.id.bannerView, "field 'bannerView'", FrameLayout.class);
  }

  @Override
  public void unbind() {
    MyLocationVideoActivity target = this.target;
    // Clearing target first makes a repeated unbind throw instead of nulling the fields twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.list = null;
    target.topbar = null;
    target.empty_view = null;
    target.bannerView = null;
  }
}
