/*
 * Binds the parts shared by every stream row. convert registers click listeners, fills the time,
 * author, avatar and text, and for status and post cards sets the like and comment counters. It
 * then calls the subclass hook setData for the body of the row's type. The loosely typed card is
 * turned into a concrete entity by writing it to JSON with the shared Gson and parsing that back,
 * and the subclasses reuse mGson the same way.
 */
package com.elratro.android.ui.adapter.provider.stream;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.sunfusheng.progress.GlideApp;
import com.elratro.android.R;
import com.elratro.android.adapter.BaseItemProvider;
import com.elratro.android.adapter.base.BaseViewHolder;
import com.elratro.android.model.entity.News;
import com.elratro.android.model.entity.Stream;

import okhttp3.OkHttpClient;

public abstract class BaseStreamItemProvider extends BaseItemProvider<Stream, BaseViewHolder> {
    /**
     * Shared with subclasses, which re-parse Stream.card into News or Album through the same JSON
     * round trip.
     */
    public Gson mGson = new Gson();

    public BaseStreamItemProvider(Context context, String channel_code) {
        this.mChannelCode = channel_code;
        mContext = context;
    }

    @Override
    public void convert(BaseViewHolder helper, Stream data, int position) {
        // Registered before any branching, so the adapter gets clicks on these four views whatever
        // object_type the row has.
        helper.addOnClickListener(R.id.tv_comment_count)
                .addOnClickListener(R.id.tv_like_count)
                .addOnClickListener(R.id.iv_share)
                .addOnClickListener(R.id.iv_hd_avatar);

        helper.setText(R.id.tv_hd_time, data.addtime);//时间

        // tv_string and the author are set here only when a user is attached to the stream.
        if (data.user != null) {
            helper.setText(R.id.tv_string, data.string);
            if (data.user.nickname != null) {
                helper.setText(R.id.tv_hd_author, data.user.nickname);//用户名
            }
            if (data.user.pic != null) {
                ImageView imageView = helper.getView(R.id.iv_hd_avatar);
                GlideApp.with(mContext).load(data.user.pic).diskCacheStrategy(DiskCacheStrategy.ALL)
                        .into(imageView);
            }
        }

        // object_type must be non-null because equals is called on it, and only status and post
        // cards get counters.
        if (data.object_type.equals("status") || data.object_type.equals("post")) {
            News news = mGson.fromJson(mGson.toJson(data.card), new TypeToken<News>() {
            }.getType());
            // A non-null string set above wins, and the post title is the fallback.
            if (data.string == null)
                helper.setText(R.id.tv_string, news.post_title);

            //liked
            if (news.liked != null && news.liked.equals("1")) {
                // likenum must hold a decimal integer string, and a liked card shows the raw
                // number even when it is zero.
                helper.setImageDrawable(R.id.iv_like, mContext.getResources().getDrawable(R.mipmap.news_toolbar_liked));
                helper.setText(R.id.tv_like_count, String.valueOf(Integer.valueOf(news.likenum)));
            } else {
                helper.setImageDrawable(R.id.iv_like, mContext.getResources().getDrawable(R.mipmap.news_toolbar_like));
                int like = Integer.valueOf(news.likenum);
                // The ternary mixes an int and a String, so String.valueOf gets an Object: likenum
                // "5" shows 5, while "0" or a negative count shows the literal label.
                helper.setText(R.id.tv_like_count, String.valueOf(like > 0 ? like : "赞"));
            }

            // msgnum follows the same rule: "3" shows 3, and "0" shows the literal comment label.
            int msg = Integer.valueOf(news.msgnum);
            helper.setText(R.id.tv_comment_count, String.valueOf(msg > 0 ? msg : "评论"));
        }
        // Runs last, so a subclass can overwrite any view set above.
        setData(helper, data);
    }

    protected abstract void setData(BaseViewHolder helper, Stream data);

    private OkHttpClient mClient;
    private String mChannelCode;
}
