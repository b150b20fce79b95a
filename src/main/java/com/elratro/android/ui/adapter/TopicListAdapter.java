/*
 * Binds topic rows with a name, a description and the blue topic image. A topic whose id is null
 * or empty is shown instead as the entry for creating a custom topic, with a prompt text and the
 * bar icon. The user parsed from preferences when the adapter is created is not read in convert.
 */
package com.elratro.android.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.widget.ImageView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.elratro.android.R;
import com.elratro.android.adapter.base.BaseQuickAdapter;
import com.elratro.android.adapter.base.BaseViewHolder;
import com.elratro.android.model.entity.Topic;
import com.elratro.android.model.entity.UserEntity;
import com.elratro.android.utils.PreUtils;

import java.util.List;

public class TopicListAdapter extends BaseQuickAdapter<Topic, BaseViewHolder> {

    protected Gson mGson = new Gson();
    protected String mUserJson = PreUtils.getString("userJson", "");
    protected UserEntity mUser = mUserJson != null ? mGson.fromJson(mUserJson, new TypeToken<UserEntity>() {
    }.getType()) : null;
    private Context mContext;

    public TopicListAdapter(Context context, int layoutResId, List<Topic> data) {
        super(layoutResId, data);
        this.mContext = context;
    }

    @Override
    protected void convert(BaseViewHolder helper, Topic item) {
        ImageView iv_img = helper.getView(R.id.iv_img);
        // The default image is set on every bind because rows are recycled; without this, a row
        // reused after the create entry would keep the bar icon.
        iv_img.setImageDrawable(mContext.getResources().getDrawable(R.mipmap.topic_pic_blue));
        helper.setText(R.id.tv_name, item.name)
                .setText(R.id.tv_text, item.header_desc);
        // This branch overrides the text and image set just above, so it has to stay after those
        // default setters.
        if (TextUtils.isEmpty(item.id) || item.id == null) {
            helper.setText(R.id.tv_text, "点击创建自定义话题");
            iv_img.setImageDrawable(mContext.getResources().getDrawable(R.mipmap.topic_bar_icon));
        }
    }
}
