/*
 * Template for forum-thread rows. convert fills the title, author, comment line and time that all
 * thread layouts share, then hands the holder to the subclass's setData for views specific to each
 * layout.
 */
package com.elratro.android.ui.adapter.provider.thread;

import android.content.Context;

import com.elratro.android.R;
import com.elratro.android.adapter.BaseItemProvider;
import com.elratro.android.adapter.base.BaseViewHolder;
import com.elratro.android.model.entity.ForumThread;
import com.elratro.android.utils.UIUtils;

public abstract class BaseThreadItemProvider extends BaseItemProvider<ForumThread, BaseViewHolder> {

    private String mChannelCode;

    public BaseThreadItemProvider(Context mContext) {
        this.mContext = mContext;
    }

    @Override
    public void convert(BaseViewHolder holder, ForumThread forumThread, int position) {

        // Builds the comment line as forum name, message count and the comment_reply string,
        // separated by spaces. For example, forum "General" with msg_count 12 gives "General 12 "
        // followed by that string.
        holder.setText(R.id.tv_title, forumThread.title)
                .setText(R.id.tv_author, forumThread.user.nickname)
                .setText(R.id.tv_comment_num, forumThread.forum.name + " " + forumThread.msg_count + " " + UIUtils.getString(R.string.comment_reply))
                .setText(R.id.tv_time, forumThread.showtime);

        // Runs after the shared fields are set, so subclasses only bind their extra views.
        setData(holder, forumThread);
    }

    protected abstract void setData(BaseViewHolder holder, ForumThread forumThread);

}
