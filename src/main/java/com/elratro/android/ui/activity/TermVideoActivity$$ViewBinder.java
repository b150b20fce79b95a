/*
 * Binds the view with id iv_back in the target activity so that a click on it calls onViewClicked,
 * using a click listener that debounces repeated taps.
 */
package com.elratro.android.ui.activity;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.elratro.android.R;

public class TermVideoActivity$$ViewBinder<T extends TermVideoActivity> implements ButterKnife.ViewBinder<T> {

    @Override
    public void bind(ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = (View) finder.findRequiredView(source, R.id.iv_back, "method 'onViewClicked'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onViewClicked();
            }
        });
    }

    /**
     * Nothing is released here, because binding keeps no view references on the target.
     */
    @Override
    public void unbind(T target) {
    }
}
