/*
 * Binds FollowerActivity's back button, found as a required view, to its onViewClicked handler
 * through a debouncing click listener, so rapid repeated taps fire it once.
 */
package com.elratro.android.ui.activity;

import android.view.View;

import com.elratro.android.R;

public class FollowerActivity$$ViewBinder<T extends com.elratro.android.ui.activity.FollowerActivity> implements butterknife.ButterKnife.ViewBinder<T> {
  @Override public void bind(final butterknife.ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.iv_back, "method 'onViewClicked'");
    view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
      @Override public void doClick(
        android.view.View v
      ) {
        target.onViewClicked();
      }
    });
  }

  /**
   * Left empty because bind stores no view references on the target that would need clearing.
   */
  @Override public void unbind(T target) {
  }
}
