/*
 * Binds text-only status rows. setData parses the card as News only to read its topic, showing the
 * topic line with its name when there is one and hiding it otherwise, while the header and
 * counters come from the base class's convert.
 */
package com.elratro.android.ui.adapter.provider.stream;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.elratro.android.R;
import com.elratro.android.adapter.base.BaseViewHolder;
import com.elratro.android.model.entity.News;
import com.elratro.android.model.entity.Stream;
import com.elratro.android.ui.adapter.StreamListAdapter;

import java.util.List;

public class StreamStatusTextProvider extends BaseStreamItemProvider {
    protected LayoutInflater inflater;
    private Context mContext;

    public StreamStatusTextProvider(Context context, String channel_code) {
        super(context, channel_code);
        mContext = context;
    }

    @Override
    public int viewType() {
        return StreamListAdapter.STREAM_STATUS_TEXT;
    }

    @Override
    public int layout() {
        return R.layout.stream_item_status_text;
    }

    @Override
    protected void setData(BaseViewHolder helper, Stream data) {
        News news = mGson.fromJson(mGson.toJson(data.card), new TypeToken<News>() {}.getType());

        //话题
        LinearLayout ll_topic = helper.getView(R.id.ll_topic);
        TextView tv_topic = helper.getView(R.id.tv_topic);
        // Registered on every bind, even when the topic line is hidden, so the adapter can get
        // topic clicks.
        helper.addOnClickListener(R.id.tv_topic);
        if (news.topic != null) {
            ll_topic.setVisibility(View.VISIBLE);
            tv_topic.setText(news.topic.name);
        } else {
            // Setting GONE on each bind without a topic also clears a topic line that a recycled
            // view showed for an earlier row.
            ll_topic.setVisibility(View.GONE);
        }
    }

    private List<?> mList;
}
