/*
 * Binds plain text rows. The base class already fills the title, author, comment count, time and
 * tag, so setData adds nothing. The provider supplies item_text_news for the TEXT_NEWS view type.
 */
package com.elratro.android.ui.adapter.provider.news;

import android.content.Context;

import com.elratro.android.R;
import com.elratro.android.adapter.base.BaseViewHolder;
import com.elratro.android.model.entity.News;
import com.elratro.android.ui.adapter.NewsListAdapter;

public class TextNewsItemProvider extends BaseNewsItemProvider {

    public TextNewsItemProvider(Context mContext, String channelCode) {
        super(mContext, channelCode);
        this.mContext = mContext;
    }

    @Override
    protected void setData(BaseViewHolder holder, News data) {
    }

    @Override
    public int layout() {
        return R.layout.item_text_news;
    }

    @Override
    public int viewType() {
        return NewsListAdapter.TEXT_NEWS;
    }

}
