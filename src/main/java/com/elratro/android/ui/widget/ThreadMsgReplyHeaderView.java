/*
 * The constructor inflates header_msg_reply into this frame and keeps its four views. setDetail,
 * which must come after it, stores the comment and copies its author's name and picture, its text
 * and its time into them.
 */
package com.elratro.android.ui.widget;

import android.content.Context;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.sunfusheng.progress.GlideApp;
import com.elratro.android.R;
import com.elratro.android.model.entity.ThreadComment;

/**
 * Header of a forum comment's replies: the comment itself, with its author and time. It shows a
 * ThreadComment in the layout of MsgReplyHeaderView.
 */
public class ThreadMsgReplyHeaderView extends FrameLayout {

    private Context mContext;

    TextView mTvName;
    ImageView mIvAvatar;
    TextView mTvContent;
    TextView mTvTime;
    public ThreadComment mComment;

    public ThreadMsgReplyHeaderView(Context context) {
        super(context);
        mContext = context;
        // Passing this as the root attaches the inflated views as children, which is why
        // findViewById below finds them.
        inflate(getContext(), R.layout.header_msg_reply, this);
        mTvName = (TextView) findViewById(R.id.tv_name);
        mIvAvatar = (ImageView) findViewById(R.id.iv_avatar);
        mTvContent = (TextView) findViewById(R.id.tv_content);
        mTvTime = (TextView) findViewById(R.id.tv_time);
    }

    /**
     * The comment and its user must be non-null, or the field reads throw. A later call replaces
     * everything an earlier one showed.
     */
    public void setDetail(ThreadComment comment) {
        mComment = comment;
        mTvName.setText(mComment.user.nickname);
        mTvContent.setText(mComment.content);
        mTvTime.setText(mComment.addtime);

        // Glide loads the user's picture address into the avatar, keeping it in the disk cache
        // (DiskCacheStrategy.ALL).
        GlideApp.with(mContext)
                .load(mComment.user.pic)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .into(mIvAvatar);
    }
}
