/*
 * Connects the back button of a SettingEmailActivity to onViewClicked through ButterKnife, using a
 * debouncing listener that drops rapid repeat taps.
 */
package com.elratro.android.ui.activity;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.elratro.android.R;

public class SettingEmailActivity$$ViewBinder<T extends SettingEmailActivity> implements ButterKnife.ViewBinder<T> {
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

  /**
   * Nothing to release, since no view fields are stored on the target.
   */
  @Override
  public void unbind(T target) {
  }
}
