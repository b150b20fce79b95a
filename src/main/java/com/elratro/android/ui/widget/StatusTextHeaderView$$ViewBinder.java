/*
 * Gives a StatusTextHeaderView the same five views, from the same ids, as the other status
 * headers: bind stores them on the target, and unbind clears them.
 */
package com.elratro.android.ui.widget;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.elratro.android.R;

public class StatusTextHeaderView$$ViewBinder<T extends StatusTextHeaderView> implements ButterKnife.ViewBinder<T> {

    /**
     * A missing id or a view of the wrong type stops binding with an error naming the field, so
     * the text header's layout must hold all five ids. The target's fields must be at least
     * package-visible.
     */
    @Override
    public void bind(final ButterKnife.Finder finder, T target, Object source) {
        target.mIvHdAvatar = (ImageView) finder.castView((View) finder.findRequiredView(source, R.id.iv_hd_avatar, "field 'mIvHdAvatar'"),
                R.id.iv_hd_avatar, "field 'mIvHdAvatar'");
        target.mTvHdAuthor = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.tv_hd_author, "field 'mTvHdAuthor'"),
                R.id.tv_hd_author, "field 'mTvHdAuthor'");
        target.mTvHdTime = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.tv_hd_time, "field 'mTvHdTime'"),
                R.id.tv_hd_time, "field 'mTvHdTime'");
        target.mTvString = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.tv_string, "field 'mTvString'"),
                R.id.tv_string, "field 'mTvString'");
        target.mTvView = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.tv_view, "field 'mTvView'"),
                R.id.tv_view, "field 'mTvView'");
    }

    /**
     * After this the fields are null, and the target holds no views until the next bind.
     */
    @Override
    public void unbind(T target) {
        target.mIvHdAvatar = null;
        target.mTvHdAuthor = null;
        target.mTvHdTime = null;
        target.mTvString = null;
        target.mTvView = null;
    }
}
