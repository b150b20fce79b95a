/*
 * Binds top-level thread comments with avatar, name, content and time, then previews up to two
 * replies beneath each. Click listeners on the avatar, the content, the reply lines, the "more"
 * line and the like count are registered so the adapter's child click handling can respond. The
 * logged-in user is parsed from stored JSON once, when the adapter is created.
 */
package com.elratro.android.ui.adapter;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.widget.ImageView;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.sunfusheng.progress.GlideApp;
import com.elratro.android.R;
import com.elratro.android.adapter.base.BaseQuickAdapter;
import com.elratro.android.adapter.base.BaseViewHolder;
import com.elratro.android.model.entity.ThreadComment;
import com.elratro.android.model.entity.UserEntity;
import com.elratro.android.utils.PreUtils;

import java.util.List;

/**
 * 楼下评论
 */

public class ThreadCommentAdapter extends BaseQuickAdapter<ThreadComment, BaseViewHolder> {

    private Context mContext;

    protected Gson mGson = new Gson();

    /**
     * Read from PreUtils under the key "userJson" only when the adapter instance is created, so an
     * existing adapter keeps the user it started with.
     */
    protected String mUserJson = PreUtils.getString("userJson", "");

    protected UserEntity mUser = mUserJson != null ? mGson.fromJson(mUserJson, new TypeToken<UserEntity>() {
    }.getType()) : null;

    public ThreadCommentAdapter(Context context, int layoutResId, List<ThreadComment> data) {
        super(layoutResId, data);
        mContext = context;
    }

    @Override
    protected void convert(BaseViewHolder helper, ThreadComment item) {
        ImageView avatarIv = helper.getView(R.id.iv_avatar);
        // item.user must be non-null, since its pic and nickname are read without a check.
        GlideApp.with(mContext).load(item.user.pic)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .into(avatarIv);

        helper.addOnClickListener(R.id.iv_avatar)
                .addOnClickListener(R.id.tv_content)
                .addOnClickListener(R.id.tv_reply_msg)
                .addOnClickListener(R.id.tv_reply_msg_two)
                .addOnClickListener(R.id.tv_reply_msg_more)
                .addOnClickListener(R.id.tv_like_count);

        helper.setText(R.id.tv_name, item.user.nickname)
                .setText(R.id.tv_like_count, String.valueOf(item.star))
                .setText(R.id.tv_content, item.content)
                .setText(R.id.tv_time, item.addtime);

        // The like count text is still set above and the view keeps its click listener, but the
        // count is hidden for every row.
        helper.setVisible(R.id.tv_like_count, false);//隐藏点赞数

        // A preview shows only when reply_count and reply_list both reach it.
        helper.setGone(R.id.ll_repy_msg, true);
        helper.setGone(R.id.ll_repy_msg_two, true);
        helper.setGone(R.id.ll_more_reply_msg, true);
        // reply_list must be non-null whenever reply_count is positive. Example: reply_count 5
        // with one entry in reply_list shows the first preview, skips the second because the list
        // is too short, and shows "查看全部5条回复".
        if (item.reply_count > 0 && item.reply_list.size() > 0) {
            ThreadComment replyMsg = item.reply_list.get(0);
            helper.setVisible(R.id.ll_repy_msg, true);
            SpannableStringBuilder builder = new SpannableStringBuilder(replyMsg.user.nickname + "：" + replyMsg.content);
            ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(mContext.getResources().getColor(R.color.color_406599));
            // The colour span covers only indices 0 to the nickname length, so the full-width
            // colon and the content keep the default colour; the nickname must be non-null.
            builder.setSpan(foregroundColorSpan, 0, replyMsg.user.nickname.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            helper.setText(R.id.tv_reply_msg, builder);

            if (item.reply_count > 1 && item.reply_list.size() > 1) {
                ThreadComment replyMsgTwo = item.reply_list.get(1);
                helper.setVisible(R.id.ll_repy_msg_two, true);
                SpannableStringBuilder builderTwo = new SpannableStringBuilder(replyMsgTwo.user.nickname + "：" + replyMsgTwo.content);
                ForegroundColorSpan foregroundColorSpanTwo = new ForegroundColorSpan(mContext.getResources().getColor(R.color.color_406599));
                builderTwo.setSpan(foregroundColorSpanTwo, 0, replyMsgTwo.user.nickname.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                helper.setText(R.id.tv_reply_msg_two, builderTwo);
            }

            // Depends only on reply_count, not on how many replies the list holds.
            if (item.reply_count > 2) {
                helper.setText(R.id.tv_reply_msg_more, "查看全部" + item.reply_count + "条回复");
                helper.setVisible(R.id.ll_more_reply_msg, true);
            }
        }
    }
}
