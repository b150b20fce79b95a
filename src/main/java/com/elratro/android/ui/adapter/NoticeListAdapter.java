/*
 * Binds each Notice to a row showing the sender's avatar, nickname, text and time, plus an action
 * button that depends on the category and, for likes and comments, a cover image. The button's
 * label, state and background come from category, is_follow and is_read. The cover comes from the
 * notice's card, read back through Gson as a News or a ForumThread depending on type. Taps on the
 * avatar, nickname and button are registered as child clicks for the adapter's listener to handle.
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
import com.elratro.android.model.entity.ForumThread;
import com.elratro.android.model.entity.News;
import com.elratro.android.model.entity.Notice;

import java.util.List;

public class NoticeListAdapter extends BaseQuickAdapter<Notice, BaseViewHolder> {

    private Context mContext;
    /**
     * One Gson instance, reused for every card conversion in convert.
     */
    private Gson mGson = new Gson();

    public NoticeListAdapter(Context mContext, int layoutResId, List<Notice> data) {
        super(layoutResId, data);
        this.mContext = mContext;
    }

    @Override
    protected void convert(BaseViewHolder helper, Notice item) {

        ImageView avatar_img = helper.getView(R.id.iv_avatar);
        GlideApp.with(mContext)
                .load(item.sender.pic)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .into(avatar_img);

        // Registered on each bind so these views report clicks to the adapter's child-click
        // listener.
        helper.addOnClickListener(R.id.iv_avatar);
        helper.addOnClickListener(R.id.tv_nickname);
        helper.addOnClickListener(R.id.btn_operator);

        // Re-enabled before the checks, since a recycled row may still be disabled from a thanked
        // reward notice.
        helper.setEnabled(R.id.btn_operator, true);
        if(item.category.equals("follow")){
            helper.setVisible(R.id.btn_operator, true);
            // is_follow of 0 or below gives 回粉 and 1 gives 已关注. A value of 2 or more first sets
            // 已关注, then overwrites it with 互粉 on the disabled-style background.
            if(item.is_follow > 0){
                helper.setText(R.id.btn_operator,"已关注");
            }
            if(item.is_follow > 1){
                helper.setText(R.id.btn_operator,"互粉");
                helper.setBackgroundRes(R.id.btn_operator,R.drawable.round_btn_follow_disable);
            } else if(item.is_follow < 1){
                helper.setText(R.id.btn_operator,"回粉");
            }

        }
        if(item.category.equals("reward")){
            helper.setVisible(R.id.btn_operator, true);
            // An is_read value above 1 marks the reward as thanked and disables the button;
            // otherwise the button offers 感谢.
            if(Integer.valueOf(item.is_read) > 1){
                helper.setEnabled(R.id.btn_operator, false);
                helper.setText(R.id.btn_operator,"已感谢");
                helper.setBackgroundRes(R.id.btn_operator,R.drawable.round_btn_follow_disable);
            } else {
                helper.setText(R.id.btn_operator,"感谢");
            }
        }

        if(item.category.equals("like") || item.category.equals("comment")) {
            // Any type other than thread is read as News; both shapes supply the cover through
            // share_data.img.
            if (!item.type.equals("thread")){
                String news_json = mGson.toJson(item.card);//是不支持LinkedTreeMap转换成对象实体，只有先转成字符串，然后再转实体
                News news = mGson.fromJson(news_json, new TypeToken<News>() {}.getType());
                helper.setVisible(R.id.iv_cover_img, true);
                ImageView mImageView = helper.getView(R.id.iv_cover_img);
                GlideApp.with(mContext)
                        .load(news.share_data.img)
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .into(mImageView);
            } else {
                String thread_json = mGson.toJson(item.card);//是不支持LinkedTreeMap转换成对象实体，只有先转成字符串，然后再转实体
                ForumThread thread = mGson.fromJson(thread_json, new TypeToken<ForumThread>() {}.getType());
                helper.setVisible(R.id.iv_cover_img, true);
                ImageView mImageView = helper.getView(R.id.iv_cover_img);
                GlideApp.with(mContext)
                        .load(thread.share_data.img)
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .into(mImageView);
            }
        }

        // These text fields are set last and for every category.
        helper.setText(R.id.tv_nickname, item.sender.nickname)
                .setText(R.id.tv_content, String.valueOf(item.show_text))
                .setText(R.id.tv_time, item.msgtime)
        ;

    }

}
