/*
 * Shows a topic's stream of posts, statuses, videos and albums, choosing one of five provider
 * layouts for each Stream. getViewType checks object_type, then turns the card into a News and
 * checks post_type, then the has_video and has_image flags. The context and channel code are
 * stored before finishInitialize so that every provider registered in registerItemProvider
 * receives both.
 */
package com.elratro.android.ui.adapter;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.elratro.android.adapter.MultipleItemRvAdapter;
import com.elratro.android.adapter.base.BaseViewHolder;
import com.elratro.android.model.entity.News;
import com.elratro.android.model.entity.Stream;
import com.elratro.android.ui.adapter.provider.stream.StreamAlbumProvider;
import com.elratro.android.ui.adapter.provider.stream.StreamPostProvider;
import com.elratro.android.ui.adapter.provider.stream.StreamStatusProvider;
import com.elratro.android.ui.adapter.provider.stream.StreamStatusTextProvider;
import com.elratro.android.ui.adapter.provider.stream.StreamVideoProvider;

import java.util.List;

public class TopicPostListAdapter extends MultipleItemRvAdapter<Stream, BaseViewHolder> {

    /**
     * getViewType returns five of these codes, and registerItemProvider registers five providers,
     * one for each of those layouts.
     */
    public static final int STREAM_POST = 1000;
    public static final int STREAM_POST_STRING = 1001;
    public static final int STREAM_VIDEO = 2000;
    public static final int STREAM_VIDEO_STRING = 2001;
    public static final int STREAM_STATUS = 3000;
    public static final int STREAM_STATUS_STRING = 3001;
    public static final int STREAM_STATUS_TEXT = 4000;
    public static final int STREAM_STATUS_TEXT_STRING = 4001;
    public static final int STREAM_ALBUM = 5000;
    private String mChannelCode;
    public Gson mGson = new Gson();


    public TopicPostListAdapter(Context mContext, String channelCode, List<Stream> importList) {
        super(importList);
        this.mContext = mContext;
        this.mChannelCode = channelCode;
        finishInitialize();
    }

    /**
     * 复写 getViewType 注意选择合适的 AdapterViewType 的依据！
     */
    @Override
    protected int getViewType(Stream stream) {
        //根据对象类型和卡片内容判断条目类型
        if (stream.object_type.equals("status") || stream.object_type.equals("post")) {
            // The card goes to JSON and back to become a News; object_type and post_type must be
            // non-null, since equals is called on them.
            News news = mGson.fromJson(mGson.toJson(stream.card), new TypeToken<News>(){}.getType());
            // A "post" card always uses the post layout; a "status" card is split further by its
            // media flags.
            if (news.post_type.equals("post")) {
                return STREAM_POST;
            } else if (news.post_type.equals("status")) {
                if (String.valueOf(news.has_video) != null){
                    // Video is checked before images, so has_video 1 with has_image 1 gives
                    // STREAM_VIDEO; has_video 0 with has_image 1 gives STREAM_STATUS; both 0 gives
                    // STREAM_STATUS_TEXT.
                    if (news.has_video == 1) {
                        return STREAM_VIDEO;
                    }  else if (news.has_image == 1) {
                        return STREAM_STATUS;
                    } else {
                        return STREAM_STATUS_TEXT;
                    }
                }
            }
        } else if (stream.object_type.equals("album")) {
            return STREAM_ALBUM;
        }
        // Any other object_type, or a post_type that is neither "post" nor "status", falls through
        // to the post layout.
        return STREAM_POST;
    }


    @Override
    public void registerItemProvider() {
        // Every provider gets the same context and channel code that the constructor stored.
        mProviderDelegate.registerProvider(new StreamPostProvider(mContext, mChannelCode));
        mProviderDelegate.registerProvider(new StreamAlbumProvider(mContext, mChannelCode));
        mProviderDelegate.registerProvider(new StreamVideoProvider(mContext, mChannelCode));
        mProviderDelegate.registerProvider(new StreamStatusProvider(mContext, mChannelCode));
        mProviderDelegate.registerProvider(new StreamStatusTextProvider(mContext, mChannelCode));

    }
}
