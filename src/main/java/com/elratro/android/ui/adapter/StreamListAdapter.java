/*
 * Picks one of nine row layouts for each feed Stream and registers the providers that draw them.
 * getViewType first reads object_type. It then turns the untyped card into a News with a Gson JSON
 * round trip, so it can check post_type and the video and image flags. Last, it checks whether the
 * entry is a like. The constructor stores the context and channel code before finishInitialize,
 * and every provider registered in registerItemProvider is built from those two values.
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
import com.elratro.android.ui.adapter.provider.stream.StreamPostStringProvider;
import com.elratro.android.ui.adapter.provider.stream.StreamStatusProvider;
import com.elratro.android.ui.adapter.provider.stream.StreamStatusStringProvider;
import com.elratro.android.ui.adapter.provider.stream.StreamStatusTextProvider;
import com.elratro.android.ui.adapter.provider.stream.StreamStatusTextStringProvider;
import com.elratro.android.ui.adapter.provider.stream.StreamVideoProvider;
import com.elratro.android.ui.adapter.provider.stream.StreamVideoStringProvider;

import java.util.List;

/**
 *数据流RecycleView adapter
 *
 */

public class StreamListAdapter extends MultipleItemRvAdapter<Stream, BaseViewHolder> {

    /**
     * Base types step by 1000, and each like variant is its base plus one, e.g. STREAM_VIDEO 2000
     * and STREAM_VIDEO_STRING 2001; STREAM_ALBUM has no like variant.
     */
    public static final int STREAM_POST = 1000;//帖子
    public static final int STREAM_POST_STRING = 1001;
    public static final int STREAM_VIDEO = 2000;//视频
    public static final int STREAM_VIDEO_STRING = 2001;
    public static final int STREAM_STATUS = 3000;//图片
    public static final int STREAM_STATUS_STRING = 3001;
    public static final int STREAM_STATUS_TEXT = 4000;//文字
    public static final int STREAM_STATUS_TEXT_STRING = 4001;
    public static final int STREAM_ALBUM = 5000;

    /**
     * Public and shared by every getViewType call; here it only re-serializes stream.card and
     * reads it back as News.
     */
    public Gson mGson = new Gson();

    private String mChannelCode;

    /**
     * Both fields are assigned before finishInitialize is called; registerItemProvider reads
     * mContext and mChannelCode to build each provider, so any call to it must come after these
     * assignments.
     */
    public StreamListAdapter(Context context, String channelCode, List<Stream> data) {
        super(data);
        mContext = context;
        mChannelCode = channelCode;
        finishInitialize();
    }

    /**
     * Returns post for id 0. A post, and a status by video, then image, then text, each has a
     * like variant. Album has its own type, and anything else falls back to STREAM_POST.
     */
    @Override
    protected int getViewType(Stream stream) {

        // object_type must be non-null, because equals is called on it directly; a null value
        // throws NullPointerException instead of reaching the fallback.
        if (stream.object_type.equals("status") || stream.object_type.equals("post")) {
            // The card is converted even when id is 0, so the conversion runs, and any parse error
            // surfaces, before the id check.
            News news = mGson.fromJson(mGson.toJson(stream.card), new TypeToken<News>() {
            }.getType());

            if (stream.id == 0) {
                return STREAM_POST;
            }

            // post_type and stream.type must be non-null here; a post_type other than "post" or
            // "status" leaves both branches and ends at the STREAM_POST fallback below.
            if (news.post_type.equals("post")) {//post 帖子
                if (stream.type.equals("like")) {
                    return STREAM_POST_STRING;
                }
                return STREAM_POST;
            } else if (news.post_type.equals("status")) {//status 状态

                // Trace: has_video 0, has_image 1 and type "like" give STREAM_STATUS_STRING
                // (3001); has_video 1 selects a video type whatever has_image holds.
                if (String.valueOf(news.has_video) != null && news.has_video == 1) {//视频

                    if (stream.type.equals("like")) {
                        return STREAM_VIDEO_STRING;
                    } else {
                        return STREAM_VIDEO;
                    }
                } else if (news.has_image == 1) {//图片

                    if (stream.type.equals("like")) {
                        return STREAM_STATUS_STRING;
                    } else {
                        return STREAM_STATUS;
                    }
                } else {//文字

                    if (stream.type.equals("like")) {
                        return STREAM_STATUS_TEXT_STRING;
                    } else {
                        return STREAM_STATUS_TEXT;
                    }
                }

            }
        } else if (stream.object_type.equals("album")) {
            return STREAM_ALBUM;
        }
        return STREAM_POST;
    }

    /**
     * Registers nine providers, each built with the same context and channel code.
     */
    @Override
    public void registerItemProvider() {
        mProviderDelegate.registerProvider(new StreamPostProvider(mContext, mChannelCode));
        mProviderDelegate.registerProvider(new StreamAlbumProvider(mContext, mChannelCode));

        mProviderDelegate.registerProvider(new StreamPostStringProvider(mContext, mChannelCode));//点赞
        mProviderDelegate.registerProvider(new StreamVideoProvider(mContext, mChannelCode));
        mProviderDelegate.registerProvider(new StreamVideoStringProvider(mContext, mChannelCode));//点赞
        mProviderDelegate.registerProvider(new StreamStatusProvider(mContext, mChannelCode));
        mProviderDelegate.registerProvider(new StreamStatusStringProvider(mContext, mChannelCode));//点赞
        mProviderDelegate.registerProvider(new StreamStatusTextProvider(mContext, mChannelCode));
        mProviderDelegate.registerProvider(new StreamStatusTextStringProvider(mContext, mChannelCode));//点赞

    }
}
