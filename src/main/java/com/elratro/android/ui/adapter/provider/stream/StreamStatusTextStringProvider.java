/*
 * Binds text-only status rows that carry a quoted line. setData parses the card as News and writes
 * the nickname, a full-width colon and post_title into tv_card_status, with the nickname in the
 * color_406599 resource color. It then shows or hides the topic line, and no image grid is bound.
 */
package com.elratro.android.ui.adapter.provider.stream;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.sunfusheng.widget.NineImageView;
import com.elratro.android.R;
import com.elratro.android.adapter.base.BaseViewHolder;
import com.elratro.android.model.entity.News;
import com.elratro.android.model.entity.StatusImageEntity;
import com.elratro.android.model.entity.Stream;
import com.elratro.android.ui.adapter.StreamListAdapter;

import java.util.List;

public class StreamStatusTextStringProvider extends BaseStreamItemProvider {
    public NineImageView mNineImageView;
    protected LayoutInflater inflater;
    private Context mContext;

    public StreamStatusTextStringProvider(Context context, String channel_code) {
        super(context, channel_code);
        mContext = context;
    }

    @Override
    public int viewType() {
        return StreamListAdapter.STREAM_STATUS_TEXT_STRING;
    }

    @Override
    public int layout() {
        return R.layout.stream_item_status_text_string;
    }

    @Override
    protected void setData(BaseViewHolder helper, Stream data) {
        News news = mGson.fromJson(mGson.toJson(data.card), new TypeToken<News>() {}.getType());

        // news.user and its nickname must be non-null. The span length comes from the nickname
        // alone, so a five-character name colors exactly the first five characters and leaves the
        // colon and title as they are.
        SpannableStringBuilder builder = new SpannableStringBuilder(news.user.nickname + "：" + news.post_title);
        ForegroundColorSpan nicknameSpan = new ForegroundColorSpan(mContext.getResources().getColor(R.color.color_406599));
        builder.setSpan(nicknameSpan, 0, news.user.nickname.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        helper.setText(R.id.tv_card_status, builder);

        //话题
        LinearLayout ll_topic = helper.getView(R.id.ll_topic);
        TextView tv_topic = helper.getView(R.id.tv_topic);
        // Registered on every bind, even when the topic line is hidden.
        helper.addOnClickListener(R.id.tv_topic);
        if (news.topic != null) {
            ll_topic.setVisibility(View.VISIBLE);
            tv_topic.setText(news.topic.name);
        } else {
            // Setting GONE on each topicless bind clears a topic line that a recycled view showed
            // before.
            ll_topic.setVisibility(View.GONE);
        }
    }

    private List<StatusImageEntity> mList;
}
