/*
 * Renders the header of a text-only status: an author row, the body text, an optional card quoting
 * an original post and an optional topic row, with no image grid. Construction inflates the
 * layout, looks up the views and wires the topic click handler. setDetail stores the News in
 * mNews, fills every part and then calls the caller's listener. The topic handler reads mNews when
 * the tap happens, so it follows the latest setDetail call.
 */
package com.elratro.android.ui.widget;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.google.gson.Gson;
import com.sunfusheng.progress.GlideApp;
import com.elratro.android.R;
import com.elratro.android.model.entity.News;
import com.elratro.android.ui.activity.TopicDetailActivity;
import com.elratro.android.utils.UIUtils;
import com.elratro.android.utils.webview.ProgressView;

public class StatusTextHeaderView extends FrameLayout {

    public StatusTextHeaderView(Context context) {
        this(context, null);
    }

    public StatusTextHeaderView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Serializes the topic into the JSON extra for the topic screen.
     */
    private Gson mGson = new Gson();

    public LinearLayout mLlCard;

    public LinearLayout mLlCardStatus;
    public LinearLayout mLlTopic;


    public TextView mTvCardUser;
    public TextView mTvCardStatus;

    public TextView mTvTopic;

    /**
     * Set by setDetail and read by setUserInfo and by the topic click handler.
     */
    public News mNews;


    public StatusTextHeaderView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        initView();

    }


    private static final String NICK = "elratro";
    @Bind(R.id.iv_hd_avatar)
    ImageView mIvHdAvatar;
    @Bind(R.id.tv_hd_author)
    TextView mTvHdAuthor;
    @Bind(R.id.tv_hd_time)
    TextView mTvHdTime;
    @Bind(R.id.tv_string)
    TextView mTvString;
    @Bind(R.id.tv_view)
    TextView mTvView;
    public View mLlHdInfo;

    private LoadWebListener mWebListener;

    private ProgressView progressView;

    private Context mContext;

    private void initView() {
        inflate(getContext(), R.layout.header_status_text, this);
        // ButterKnife fills the @Bind fields, and the lookups below assign the same ids again. The
        // card and topic views and mLlHdInfo have no @Bind, so they depend on these lookups.
        ButterKnife.bind(this, this);
        mLlHdInfo = (LinearLayout) findViewById(R.id.ll_hd_info);
        mTvString = (TextView) findViewById(R.id.tv_string);
        mIvHdAvatar = (ImageView) findViewById(R.id.iv_hd_avatar);
        mTvHdAuthor = (TextView) findViewById(R.id.tv_hd_author);
        mTvHdTime = (TextView) findViewById(R.id.tv_hd_time);
        mTvView = (TextView) findViewById(R.id.tv_view);

        mLlCard = (LinearLayout) findViewById(R.id.ll_card);
        mTvCardUser = (TextView) findViewById(R.id.tv_card_user);

        mLlCardStatus = (LinearLayout) findViewById(R.id.ll_card_status);
        mTvCardStatus = (TextView) findViewById(R.id.tv_card_status);

        mLlTopic = (LinearLayout) findViewById(R.id.ll_topic);

        mTvTopic = (TextView) findViewById(R.id.tv_topic);
        mTvTopic.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap when the news has no topic does nothing. Otherwise the topic id and the
                // topic as JSON are passed to TopicDetailActivity.
                if (mNews.topic != null) {
                    Intent intent = new Intent(mContext, TopicDetailActivity.class);
                    intent.putExtra("topic_id", mNews.topic.id);
                    intent.putExtra("topic", mGson.toJson(mNews.topic));
                    mContext.startActivity(intent);
                }
            }
        });
    }

    /**
     * mNews must be assigned before setUserInfo, which reads it. webListener must be non-null,
     * because onLoadFinished is called unconditionally once every view is filled.
     */
    public void setDetail(News newData, LoadWebListener webListener) {
        mWebListener = webListener;
        mNews = newData;

        setUserInfo();

        // The quoted-original card is styled and shown only when origin_id is positive and
        // origin_pin is present. The margin and padding of 15 are raw pixels, and the card shows
        // "@" followed by the original author's nickname.
        if (Integer.valueOf(mNews.origin_id) > 0 && mNews.origin_pin != null) {

            mLlCard.setBackgroundColor(UIUtils.getColor(R.color.color_f4f5f6));
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            params.setMargins(15, 0, 0, 0);
            mLlCard.setLayoutParams(params);
            mLlCard.setPadding(15, 15, 15, 15);

            mTvCardUser.setVisibility(View.VISIBLE);
            mLlCardStatus.setVisibility(View.VISIBLE);



            mTvCardUser.setText("@" + mNews.origin_pin.user.nickname);
            mTvCardStatus.setText(mNews.origin_pin.post_title);
        }

        // The topic row is set visible or gone on every call, depending on whether topic is
        // present.
        if (mNews.topic != null) {
            mLlTopic.setVisibility(View.VISIBLE);
            mTvTopic.setText(mNews.topic.name);
        } else {
            mLlTopic.setVisibility(View.GONE);
        }

        mTvString.setText(mNews.post_title);

        mWebListener.onLoadFinished();
    }

    public interface LoadWebListener {
        void onLoadFinished();
    }


    /**
     * A uid of 0 hides the whole author row. Otherwise the name, time and view count are filled
     * and shown, with "12.0" shown as "12". The avatar is requested only for a non-empty pic URL.
     */
    private void setUserInfo() {
        if (mNews.user.uid == 0) {
            mLlHdInfo.setVisibility(View.GONE);
        } else {
            if (!TextUtils.isEmpty(mNews.user.pic)) {
                GlideApp.with(mContext)
                        .load(mNews.user.pic)
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .into(mIvHdAvatar);
            }
            mTvHdAuthor.setText(mNews.user.nickname);
            mTvHdTime.setText(mNews.addtime);
            mTvView.setText("阅读 " + (mNews.post_view.replace(".0", "")));
            mLlHdInfo.setVisibility(View.VISIBLE);
            mIvHdAvatar.setVisibility(View.VISIBLE);
            mTvHdAuthor.setVisibility(View.VISIBLE);
            mTvHdTime.setVisibility(View.VISIBLE);
        }
    }

    public void stopAudio() {


    }

}
