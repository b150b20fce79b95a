/*
 * Chooses one of five row layouts for each News item in a RecyclerView and hands the binding to
 * item providers, each built with the context and the channel code.
 */
package com.elratro.android.ui.adapter;

import android.content.Context;

import com.elratro.android.adapter.MultipleItemRvAdapter;
import com.elratro.android.adapter.base.BaseViewHolder;
import com.elratro.android.model.entity.News;
import com.elratro.android.ui.adapter.provider.news.CenterPicNewsItemProvider;
import com.elratro.android.ui.adapter.provider.news.RightPicNewsItemProvider;
import com.elratro.android.ui.adapter.provider.news.TermListNewsItemProvider;
import com.elratro.android.ui.adapter.provider.news.TextNewsItemProvider;
import com.elratro.android.ui.adapter.provider.news.ThreePicNewsItemProvider;

import java.util.List;

/**
 * 新闻适配器
 * 介绍：与RecyclerView搭配使用
 * 功能：用于RecyclerView的内容适配器
 * 特点：演示了多种样式Item的绘制
 */
public class NewsListAdapter extends MultipleItemRvAdapter<News, BaseViewHolder> {

    /**
     * View-type codes that getViewType returns for a news item.
     */
    public static final int TEXT_NEWS = 100;
    public static final int CENTER_SINGLE_PIC_NEWS = 200;
    public static final int RIGHT_PIC_VIDEO_NEWS = 300;
    public static final int THREE_PICS_NEWS = 400;
    public static final int TERM_LIST_NEWS = 500;

    private String mChannelCode;

    public NewsListAdapter(Context mContext, String channelCode, List<News> newsList) {
        super(newsList);
        // The context and the channel code are assigned before finishInitialize, since
        // registerItemProvider hands both to the providers.
        this.mContext = mContext;
        this.mChannelCode = channelCode;
        finishInitialize();
    }

    @Override
    protected int getViewType(News news) {

        // post_type and cover_list must be non-null here. The checks run in order: a term post
        // gives 500 whatever else is set, and has_video equal to 1 gives 300. After that, 3 or
        // more covers give 400, 1 or 2 covers give 300, no covers but a post_cover_middle gives
        // 300, and anything else gives 100 for text only.
        if (news.post_type.equals("term")){
            return TERM_LIST_NEWS;
        }
        if (String.valueOf(news.has_video) != null && news.has_video == 1){
            return RIGHT_PIC_VIDEO_NEWS;
        }
        if (news.cover_list.size() > 2) {
            return THREE_PICS_NEWS;
        } else if (news.cover_list.size() > 0) {
            return RIGHT_PIC_VIDEO_NEWS;
        } else if (news.post_cover_middle != null) {
            return RIGHT_PIC_VIDEO_NEWS;
        } else {
            return TEXT_NEWS;
        }
    }

    @Override
    public void registerItemProvider() {
        mProviderDelegate.registerProvider(new TextNewsItemProvider(mContext, mChannelCode));
        mProviderDelegate.registerProvider(new CenterPicNewsItemProvider(mContext, mChannelCode));
        mProviderDelegate.registerProvider(new RightPicNewsItemProvider(mContext, mChannelCode));
        mProviderDelegate.registerProvider(new ThreePicNewsItemProvider(mContext, mChannelCode));
        mProviderDelegate.registerProvider(new TermListNewsItemProvider(mContext, mChannelCode));
    }

}
