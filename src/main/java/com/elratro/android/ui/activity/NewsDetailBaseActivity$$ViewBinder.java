/*
 * Wires four fields of NewsDetailBaseActivity to their views by id, each found as required and
 * cast to the field's type, and sends clicks on the comment-icon frame to onViewClicked. unbind
 * clears the same four fields.
 */
package com.elratro.android.ui.activity;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.elratro.android.R;
import com.elratro.uikit.powerfulrecyclerview.PowerfulRecyclerView;

public class NewsDetailBaseActivity$$ViewBinder<T extends NewsDetailBaseActivity> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // Each lookup carries a description naming the field or method, which the finder uses in
        // its error when the required view is missing.
        view = (View) finder.findRequiredView(source, R.id.fl_content, "field 'mFlContent'");
        target.mFlContent = finder.castView(view, R.id.fl_content, "field 'mFlContent'");
        view = (View) finder.findRequiredView(source, R.id.ll_news_detail_tool_bar, "field 'mLlNewsDetailToolBar'");
        target.mLlNewsDetailToolBar = finder.castView(view, R.id.ll_news_detail_tool_bar, "field 'mLlNewsDetailToolBar'");
        view = (View) finder.findRequiredView(source, R.id.rv_comment, "field 'mRvComment'");
        target.mRvComment = finder.castView(view, R.id.rv_comment, "field 'mRvComment'");
        view = (View) finder.findRequiredView(source, R.id.tv_comment_count, "field 'mTvCommentCount'");
        target.mTvCommentCount = finder.castView(view, R.id.tv_comment_count, "field 'mTvCommentCount'");
        // The comment-icon frame has no field; it is looked up only to attach the click handler,
        // and the debouncing listener filters rapid repeat taps before calling onViewClicked.
        view = (View) finder.findRequiredView(source, R.id.fl_comment_icon, "method 'onViewClicked'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onViewClicked(view);
            }
        });
    }

    @Override
    public void unbind(T target) {
        target.mFlContent = null;
        target.mLlNewsDetailToolBar = null;
        target.mRvComment = null;
        target.mTvCommentCount = null;
    }
}
