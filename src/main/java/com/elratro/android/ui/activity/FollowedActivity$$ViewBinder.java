/*
 * Wires the view with id iv_back to the target activity's onViewClicked through a debouncing click
 * listener, so rapid repeated taps are collapsed; unbind does nothing because no view references
 * are stored on the target.
 */
package com.elratro.android.ui.activity;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.elratro.android.R;

public class FollowedActivity$$ViewBinder<T extends FollowedActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.iv_back, "method 'onViewClicked'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked();
      }
    });
  }

  @Override
  public void unbind(T target) {
  }
}
