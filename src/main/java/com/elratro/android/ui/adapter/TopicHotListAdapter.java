/*
 * Binds hot-topic rows: each Topic's card is turned into a News, its cover is loaded with Glide,
 * and the topic name, post title, author nickname, date and view count are written into the row.
 * The user parsed from preferences when the adapter is created is not read by convert.
 */
package com.elratro.android.ui.adapter;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.sunfusheng.progress.GlideApp;
import com.elratro.android.R;
import com.elratro.android.adapter.base.BaseQuickAdapter;
import com.elratro.android.adapter.base.BaseViewHolder;
import com.elratro.android.model.entity.News;
import com.elratro.android.model.entity.Topic;
import com.elratro.android.model.entity.UserEntity;
import com.elratro.android.utils.PreUtils;

import java.util.List;

public class TopicHotListAdapter extends BaseQuickAdapter<Topic, BaseViewHolder> {

    protected Gson mGson = new Gson();
    protected String mUserJson = PreUtils.getString("userJson", "");
    /**
     * Field initializers run top to bottom, so mGson and mUserJson are already set when this parse
     * runs, once per adapter instance.
     */
    protected UserEntity mUser = mUserJson != null ? mGson.fromJson(mUserJson, new TypeToken<UserEntity>() {
    }.getType()) : null;
    private Context mContext;

    public TopicHotListAdapter(Context context, int layoutResId, List<Topic> data) {
        super(layoutResId, data);
        this.mContext = context;
    }

    @Override
    protected void convert(BaseViewHolder helper, Topic item) {
        ImageView iv_cover = helper.getView(R.id.iv_cover);
        // Serializing the card to JSON and parsing it back maps its keys onto News fields by name;
        // keys the card lacks leave those fields null, and news.user must be non-null for the
        // nickname line below.
        News news = mGson.fromJson(mGson.toJson(item.card), new TypeToken<News>() {}.getType());
        // DiskCacheStrategy.ALL keeps the cover on disk, so a recycled row showing the same topic
        // again reloads it from cache.
        GlideApp.with(mContext)
                .load(news.post_cover)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .into(iv_cover);
        helper.setText(R.id.tv_name,item.name)
                .setText(R.id.tv_title,news.post_title)
                .setText(R.id.tv_nickname,"@ " + news.user.nickname)
                .setText(R.id.tv_addtime, news.adddate)
                .setText(R.id.tv_viewcount, item.view_count + "次围观");
     }
}
