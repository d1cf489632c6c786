/*
 * ButterKnife binding for ToolFragment. It finds the top bar, sends taps on four tool tiles to
 * onClick, and reverses this in unbind.
 */
package com.xiao.film.player.fragment;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.xiao.film.player.R;

public class ToolFragment_ViewBinding implements Unbinder {
  private ToolFragment target;

  /**
   * The tile views are kept only so that unbind can remove their listeners.
   */
  private View viewLocal;

  private View viewClip;

  private View viewGraffiti;

  private View viewAudio;

  @UiThread
  public ToolFragment_ViewBinding(final ToolFragment target, View source) {
    this.target = target;

    View view;
    target.topBar = Utils.findRequiredViewAsType(source, R.id.topbar, "field 'topBar'", QMUITopBarLayout.class);
    // findRequiredView throws when the layout lacks the id, and its message names onClick.
    view = Utils.findRequiredView(source, R.id.iv_local, "method 'onClick'");
    viewLocal = view;
    // Debouncing drops clicks that arrive before the main thread re-enables clicking, so one quick
    // tap starts one ad.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_clip, "method 'onClick'");
    viewClip = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_graffiti, "method 'onClick'");
    viewGraffiti = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_audio, "method 'onClick'");
    viewAudio = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    ToolFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Nulling target first makes a repeated unbind throw at the check above.
    this.target = null;

    target.topBar = null;

    // Each listener captures target and would keep the fragment reachable from its view, so the
    // listeners are removed.
    viewLocal.setOnClickListener(null);
    viewLocal = null;
    viewClip.setOnClickListener(null);
    viewClip = null;
    viewGraffiti.setOnClickListener(null);
    viewGraffiti = null;
    viewAudio.setOnClickListener(null);
    viewAudio = null;
  }
}
