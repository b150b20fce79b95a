/*
 * Binds the search screen's five layout views into the activity's fields, then clears them again.
 * bind finds each required view by id in the source through the Finder and casts it to the field's
 * type. unbind sets the same five fields to null.
 */
package com.elratro.android.ui.activity;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;

import butterknife.ButterKnife;

import com.elratro.android.R;
import com.elratro.uikit.TipView;

public class ThreadSearchActivity$$ViewBinder<T extends com.elratro.android.ui.activity.ThreadSearchActivity> implements ButterKnife.ViewBinder<T> {

	@Override
	public void bind(ButterKnife.Finder finder, T target, Object source) {
		// Each description string names the field that gets reported if that required view cannot
		// be found or cast.
		target.mIvBack = (ImageView) finder.castView((View) finder.findRequiredView(source, R.id.iv_back, "field 'mIvBack'"), R.id.iv_back, "field 'mIvBack'");
		target.mEtSearch = (EditText) finder.castView((View) finder.findRequiredView(source, R.id.tv_search, "field 'mEtSearch'"), R.id.tv_search, "field 'mEtSearch'");
		target.mBtnSearch = (Button) finder.castView((View) finder.findRequiredView(source, R.id.btn_search, "field 'mBtnSearch'"), R.id.btn_search, "field 'mBtnSearch'");
		target.mTipView = (TipView) finder.castView((View) finder.findRequiredView(source, R.id.tip_view, "field 'mTipView'"), R.id.tip_view, "field 'mTipView'");
		target.mFlContent = (FrameLayout) finder.castView((View) finder.findRequiredView(source, R.id.fl_content, "field 'mFlContent'"), R.id.fl_content, "field 'mFlContent'");

	}

	@Override
	public void unbind(T target) {
		// Clearing the fields drops the activity's hold on the views, so any read of these fields
		// after unbind gets null.
		target.mIvBack = null;
		target.mEtSearch = null;
		target.mBtnSearch = null;
		target.mTipView = null;
		target.mFlContent = null;

	}
}
