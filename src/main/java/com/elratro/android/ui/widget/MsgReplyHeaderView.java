/*
 * Header view for a comment's reply list, showing the commenter's name, avatar, text and time.
 * Every constructor chains into the three-argument one, which inflates header_msg_reply into this
 * FrameLayout and binds the fields through the generated binder. setDetail can then fill the views
 * from a Comment.
 */
package com.elratro.android.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.sunfusheng.progress.GlideApp;
import com.elratro.android.R;
import com.elratro.android.utils.webview.ProgressView;

public class MsgReplyHeaderView extends FrameLayout {

    private static final String NICK = "elratro";
    private Context mContext;

    /**
     * Kept package-private so the generated binder in this package can assign these fields
     * directly.
     */
    TextView mTvName;
    ImageView mIvAvatar;
    TextView mTvContent;
    TextView mTvTime;
    public com.elratro.android.model.entity.Comment mComment;
    private ProgressView progressView;

    public MsgReplyHeaderView(Context context) {
        this(context, null);
    }

    public MsgReplyHeaderView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MsgReplyHeaderView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        initView();
    }


    private void initView() {

        // Inflates the layout before binding, because the binder looks the ids up in the children
        // that were just added.
        inflate(getContext(), R.layout.header_msg_reply, this);
        ButterKnife.bind(this,this);
    }

    /**
     * Needs a non-null comment with a non-null user. The avatar is loaded asynchronously with full
     * disk caching.
     */
    public void setDetail(com.elratro.android.model.entity.Comment comment) {
        mComment = comment;
        mTvName.setText(mComment.user.nickname);
        mTvContent.setText(mComment.content);
        mTvTime.setText(mComment.addtime);

        GlideApp.with(mContext)
                .load(mComment.user.pic)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .into(mIvAvatar);
    }

    /**
     * Converts density-independent pixels to pixels, adding 0.5 before truncating to round to the
     * nearest pixel, for example 10 dp at density 2.0 gives 20.5, which becomes 20 px.
     */
    private int dp2px(Context context, float dipValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dipValue * scale + 0.5f);
    }

}
