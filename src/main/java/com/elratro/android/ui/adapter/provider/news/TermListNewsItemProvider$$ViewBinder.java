/*
 * Finds the title TextView and the term RecyclerView in the given source view and stores them in
 * the provider's mTvTitle and mRvTerm fields. unbind sets both fields back to null.
 * findRequiredView fails, naming the field in its message, if either id is missing from the view.
 */
package com.elratro.android.ui.adapter.provider.news;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.elratro.android.R;
import com.elratro.uikit.powerfulrecyclerview.PowerfulRecyclerView;

public class TermListNewsItemProvider$$ViewBinder<T extends TermListNewsItemProvider> implements
        ButterKnife.ViewBinder<T> {

    @Override
    public void bind(ButterKnife.Finder finder, final T target, Object source) {
        target.mTvTitle = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.tv_title, "field 'mTvTitle'"), R.id.tv_title, "field 'mTvTitle'");
        target.mRvTerm = (PowerfulRecyclerView) finder.castView((View) finder.findRequiredView(source, R.id.rv_term, "field 'mRvTerm'"), R.id.rv_term, "field 'mRvTerm'");
    }

    @Override
    public void unbind(T target) {
        target.mTvTitle = null;
        target.mRvTerm = null;
    }

}
