/*
 * Connects AlbumListActivity's seven view fields to the views of a layout: bind looks each one up
 * by its resource id in source and assigns it, cast to the field's type, and unbind later sets the
 * same seven fields back to null. The target's fields are package-private, which lets this class
 * in the same package write them.
 */
package com.elratro.android.ui.activity;

import android.view.View;

import butterknife.ButterKnife;

import com.elratro.android.R;

public class AlbumListActivity$$ViewBinder<T extends AlbumListActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * findRequiredView fails with the quoted field description when an id is absent from source, so
   * every id here must exist in the layout; castView reports the same description if the view's
   * type does not match the field.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.iv_back, "field 'mIvBack'");
    target.mIvBack = finder.castView(view, R.id.iv_back, "field 'mIvBack'");
    view = finder.findRequiredView(source, R.id.tv_tab_title, "field 'mTvTabTitle'");
    target.mTvTabTitle = finder.castView(view, R.id.tv_tab_title, "field 'mTvTabTitle'");
    view = finder.findRequiredView(source, R.id.iv_detail, "field 'mIvDetail'");
    target.mIvDetail = finder.castView(view, R.id.iv_detail, "field 'mIvDetail'");
    view = finder.findRequiredView(source, R.id.tip_view, "field 'mTipView'");
    target.mTipView = finder.castView(view, R.id.tip_view, "field 'mTipView'");
    view = finder.findRequiredView(source, R.id.refresh_layout, "field 'mRefreshLayout'");
    target.mRefreshLayout = finder.castView(view, R.id.refresh_layout, "field 'mRefreshLayout'");
    view = finder.findRequiredView(source, R.id.fl_content, "field 'mFlContent'");
    target.mFlContent = finder.castView(view, R.id.fl_content, "field 'mFlContent'");
    view = finder.findRequiredView(source, R.id.rv_album, "field 'mRvAlbum'");
    target.mRvAlbum = finder.castView(view, R.id.rv_album, "field 'mRvAlbum'");
  }

  /**
   * Clears every field that bind set, so the target keeps no reference to the views; they stay
   * null until bind runs again.
   */
  @Override public void unbind(T target) {
    target.mIvBack = null;
    target.mTvTabTitle = null;
    target.mIvDetail = null;
    target.mTipView = null;
    target.mRefreshLayout = null;
    target.mFlContent = null;
    target.mRvAlbum = null;
  }
}
