/*
 * Connects the views of a NoticeListFragment layout to its fields: bind looks up five views by id
 * in the given source and stores each cast result on the target, and unbind sets the same five
 * fields back to null so the fragment stops holding them.
 */
package com.elratro.android.ui.fragment;

import android.view.View;

import butterknife.ButterKnife;

import com.elratro.android.R;

public class NoticeListFragment$$ViewBinder<T extends NoticeListFragment> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        // findRequiredView fails with a message naming the field when the id is missing from the
        // source, and castView converts the view to the field's declared type.
        target.mTipView = finder.castView((View) finder.findRequiredView(source, R.id.tip_view, "field 'mTipView'"), R.id.tip_view, "field 'mTipView'");
        target.mLlNoData = finder.castView((View) finder.findRequiredView(source, R.id.rl_nodata, "field 'mLlNoData'"), R.id.rl_nodata, "field 'mLlNoData'");
        target.mRefreshLayout = finder.castView((View) finder.findRequiredView(source, R.id.refresh_layout, "field 'mRefreshLayout'"), R.id.refresh_layout, "field 'mRefreshLayout'");
        target.mFlContent = finder.castView((View) finder.findRequiredView(source, R.id.fl_content, "field 'mFlContent'"), R.id.fl_content, "field 'mFlContent'");
        // The recycler field is bound from the rv_stream id, the same layout id the fragment uses
        // for its list.
        target.mRvNotice = finder.castView((View) finder.findRequiredView(source, R.id.rv_stream, "field 'mRvNotice'"), R.id.rv_stream, "field 'mRvNotice'");
    }

    @Override
    public void unbind(T target) {
        // Clears exactly the fields that bind set, in the same order.
        target.mTipView = null;
        target.mLlNoData = null;
        target.mRefreshLayout = null;
        target.mFlContent = null;
        target.mRvNotice = null;
    }
}
