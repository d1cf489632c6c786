/*
 * ButterKnife binding that fills HomeFrament's topBar and list from the inflated view and clears
 * them again in unbind.
 */
package com.xiao.film.player.fragment;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.xiao.film.player.R;

public class HomeFrament_ViewBinding implements Unbinder {
  private HomeFrament target;

  @UiThread
  public HomeFrament_ViewBinding(HomeFrament target, View source) {
    this.target = target;

    // findRequiredViewAsType throws when the id is absent or the view is not of the given class,
    // so a layout mismatch fails here.
    target.topBar = Utils.findRequiredViewAsType(source, R.id.topbar, "field 'topBar'", QMUITopBarLayout.class);
    target.list = Utils.findRequiredViewAsType(source, R.id.list, "field 'list'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    HomeFrament target = this.target;
    // target is nulled before the fields are, so a second unbind reaches this check and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.topBar = null;
    target.list = null;
  }
}
