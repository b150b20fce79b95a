/*
 * Connects the back button in LikedActivity's layout to its onViewClicked method through
 * ButterKnife, wrapping the click in a debouncing listener. Unbind does nothing because no view
 * fields are bound.
 */
package com.elratro.android.ui.activity;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.elratro.android.R;

public class LikedActivity$$ViewBinder<T extends LikedActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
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
