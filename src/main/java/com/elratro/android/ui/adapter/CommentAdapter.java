/*
 * Binds each comment to a list row: avatar, name, like count, content, time, click targets, a
 * delete mark for the user's own comments, a liked icon, up to two reply previews and a link to
 * all replies. The signed-in user is parsed from preferences once, when the adapter is created.
 */
package com.elratro.android.ui.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.sunfusheng.progress.GlideApp;
import com.elratro.android.R;
import com.elratro.android.adapter.base.BaseQuickAdapter;
import com.elratro.android.adapter.base.BaseViewHolder;
import com.elratro.android.model.entity.Comment;
import com.elratro.android.model.entity.UserEntity;
import com.elratro.android.utils.PreUtils;

import java.util.List;

public class CommentAdapter extends BaseQuickAdapter<Comment, BaseViewHolder> {

    //数据转换类
    protected Gson mGson = new Gson();

    protected String mUserJson = PreUtils.getString("userJson", "");

    /**
     * This is evaluated once per adapter instance, so a later change of signed-in user is not seen
     * here.
     */
    protected UserEntity mUser = mUserJson == null ? null : (UserEntity) mGson.fromJson(mUserJson, new TypeToken<UserEntity>() {}.getType());

    //环境
    private Context mContext;


    public CommentAdapter(Context context, int layoutResId, List<Comment> data) {
        super(layoutResId, data);
        this.mContext = context;
    }

    @Override
    protected void convert(BaseViewHolder holder, Comment item) {
        ImageView avatar = holder.getView(R.id.iv_avatar);
        GlideApp.with(mContext).load(item.user.pic).diskCacheStrategy(DiskCacheStrategy.ALL).into(avatar);
        holder.addOnClickListener(R.id.iv_avatar)
                .addOnClickListener(R.id.tv_content)
                .addOnClickListener(R.id.tv_reply_msg)
                .addOnClickListener(R.id.tv_reply_msg_two)
                .addOnClickListener(R.id.tv_reply_msg_more)
                .addOnClickListener(R.id.tv_like_count)
                .addOnClickListener(R.id.tv_remove);
        // The delete mark shows on the signed-in user's own comments.
        holder.setGone(R.id.tv_remove, mUser == null || !String.valueOf(mUser.uid).equals(item.uid));
        holder.setText(R.id.tv_name, item.user.nickname)
                .setText(R.id.tv_like_count, String.valueOf(item.star))
                .setText(R.id.tv_content, item.content)
                .setText(R.id.tv_time, item.addtime);
        TextView ll = holder.getView(R.id.tv_like_count);
        // On a row's first bind, this caches the text view's original compound drawables under the
        // view id. A recycled row showing an unliked comment can then get its default icon back
        // instead of keeping the liked one.
        if (ll.getTag(R.id.tv_like_count) == null) {
            ll.setTag(R.id.tv_like_count, ll.getCompoundDrawables());
        }
        // liked is a string flag, and only "1" counts as liked.
        if(item.liked.equals("1")) {
            Drawable drawable = mContext.getResources().getDrawable(R.mipmap.comment_liked_icon);
            // setCompoundDrawables does not size the drawable, so its bounds are set to its
            // minimum width and height.
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            ll.setCompoundDrawables(drawable, null, null, null);
        } else {
            Drawable[] defaults = (Drawable[]) ll.getTag(R.id.tv_like_count);
            ll.setCompoundDrawables(defaults[0], defaults[1], defaults[2], defaults[3]);
        }
        // All three reply blocks are hidden first, so a recycled row does not keep replies from an
        // earlier comment.
        holder.setGone(R.id.ll_repy_msg, true)
                .setGone(R.id.ll_repy_msg_two, true)
                .setGone(R.id.ll_more_reply_msg, true);
        if(item.reply_count > 0 && item.reply_list.size() > 0) {
            Comment reply = item.reply_list.get(0);
            holder.setVisible(R.id.ll_repy_msg, true);
            SpannableStringBuilder spannableTitle = new SpannableStringBuilder(reply.user.nickname + "：" + reply.content);
            // Only the nickname is coloured, from offset 0 to its length. For example, nickname
            // "Ana" with content "hi" gives "Ana：hi" with the span covering characters 0 to 3.
            spannableTitle.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.color_406599)), 0, reply.user.nickname.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            holder.setText(R.id.tv_reply_msg, spannableTitle);
            
            // Shown only when reply_list holds a second entry as well.
            if (item.reply_count > 1 && item.reply_list.size() > 1) {
                Comment replyTwo = item.reply_list.get(1);
                holder.setVisible(R.id.ll_repy_msg_two, true);
                SpannableStringBuilder spannableTitleTwo = new SpannableStringBuilder(replyTwo.user.nickname + "：" + replyTwo.content);
                spannableTitleTwo.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.color_406599)), 0, replyTwo.user.nickname.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                holder.setText(R.id.tv_reply_msg_two, spannableTitleTwo);
            }

            // This depends on reply_count, not on the list size. For example, reply_count 5 with
            // two listed replies shows both previews plus "查看全部5条回复", while reply_count 2 shows
            // only the previews.
            if (item.reply_count > 2) {
                holder.setText(R.id.tv_reply_msg_more, "查看全部" + item.reply_count + "条回复");
                holder.setVisible(R.id.ll_more_reply_msg, true);
            }
        }

    }

}
