/*
 * Binds HistoryActivity's back button, R.id.iv_back, so that a click calls target.onViewClicked().
 * findRequiredView fails at bind time if the layout lacks that view.
 */
package com.elratro.android.ui.activity;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.elratro.android.R;

public class HistoryActivity$$ViewBinder<T extends HistoryActivity> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // method 'onViewClicked'
        view = (View) finder.findRequiredView(source, R.id.iv_back, "method 'onViewClicked'");
        // The debouncing listener drops clicks that arrive while an earlier click is still being
        // handled, so rapid taps finish the screen once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked();
            }
        });
    }

    @Override
    public void unbind(T target) {
    }
}
