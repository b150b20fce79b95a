/*
 * Connects a ForumUserFragment's five view fields to views in its inflated layout and later clears
 * them. bind looks up each id as a required view and casts it to the field's type. unbind sets the
 * same five fields to null, so it pairs with an earlier bind on the same target.
 */
package com.elratro.android.ui.fragment;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import butterknife.ButterKnife;

import com.elratro.android.R;
import com.elratro.uikit.TipView;
import com.elratro.uikit.powerfulrecyclerview.PowerfulRecyclerView;
import com.elratro.uikit.refreshlayout.BGARefreshLayout;

public class ForumUserFragment$$ViewBinder<T extends ForumUserFragment> implements ButterKnife.ViewBinder<T> {

    @Override
    public void bind(ButterKnife.Finder finder, T target, Object source) {
        // findRequiredView fails with the quoted field description if the id is absent from the
        // layout, so a missing view surfaces here instead of as a null field.
        target.mTipView = finder.castView((View) finder.findRequiredView(source, R.id.tip_view, "field 'mTipView'"), R.id.tip_view, "field 'mTipView'");
        target.mLlNoData = finder.castView((View) finder.findRequiredView(source, R.id.rl_nodata, "field 'mLlNoData'"), R.id.rl_nodata, "field 'mLlNoData'");
        target.mRefreshLayout = finder.castView((View) finder.findRequiredView(source, R.id.refresh_layout, "field 'mRefreshLayout'"), R.id.refresh_layout, "field 'mRefreshLayout'");
        target.mFlContent = finder.castView((View) finder.findRequiredView(source, R.id.fl_content, "field 'mFlContent'"), R.id.fl_content, "field 'mFlContent'");
        target.mRvNews = finder.castView((View) finder.findRequiredView(source, R.id.rv_news, "field 'mRvNews'"), R.id.rv_news, "field 'mRvNews'");
    }

    @Override
    public void unbind(T target) {
        // Releasing these references lets the old view hierarchy be collected while the fragment
        // object itself lives on.
        target.mTipView = null;
        target.mLlNoData = null;
        target.mRefreshLayout = null;
        target.mFlContent = null;
        target.mRvNews = null;
    }
}
