/*
 * Renders the header of a status that quotes another post: an author row, the body text and a card
 * with the quoted post's title, summary and cover. Construction inflates the layout and looks up
 * the views. setDetail then stores the News in mNews, fills the views and calls the caller's
 * listener. The card's click handler serializes mNews.origin_pin when the tap happens and opens
 * the news detail screen.
 */
package com.elratro.android.ui.widget;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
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
import com.elratro.android.ui.activity.NewsDetailActivity;
import com.elratro.android.utils.webview.ProgressView;

public class StatusPostHeaderView extends FrameLayout {

    public StatusPostHeaderView(Context context) {
        this(context, null);
    }

    public StatusPostHeaderView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Used by the card's click handler to turn origin_pin into the "news" extra.
     */
    public Gson mGson = new Gson();

    public News mNews;


    public StatusPostHeaderView(Context context, AttributeSet attrs, int defStyleAttr) {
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

    @Bind(R.id.iv_card_img)
    ImageView mIvPostCover;
    @Bind(R.id.tv_card_title)
    TextView mTvTitle;
    @Bind(R.id.tv_card_summary)
    TextView mTvSummary;
    @Bind(R.id.ll_post)
    LinearLayout mLlPost;


    private LoadWebListener mWebListener;

    private ProgressView progressView;

    private Context mContext;

    private void initView() {
        inflate(getContext(), R.layout.header_status_post, this);
        // ButterKnife fills the @Bind fields, and the lookups below assign the same ids again.
        // mLlHdInfo has no @Bind and depends only on its lookup.
        ButterKnife.bind(this, this);
        mLlHdInfo = (LinearLayout) findViewById(R.id.ll_hd_info);
        mTvString = (TextView) findViewById(R.id.tv_string);
        mIvHdAvatar = (ImageView) findViewById(R.id.iv_hd_avatar);
        mTvHdAuthor = (TextView) findViewById(R.id.tv_hd_author);
        mTvHdTime = (TextView) findViewById(R.id.tv_hd_time);
        mTvView = (TextView) findViewById(R.id.tv_view);
        mLlPost = (LinearLayout) findViewById(R.id.ll_post);
        mTvTitle = (TextView) findViewById(R.id.tv_card_title);
        mIvPostCover = (ImageView) findViewById(R.id.iv_card_img);
        mTvSummary = (TextView) findViewById(R.id.tv_card_summary);
    }

    /**
     * mNews must be assigned before setUserInfo, which reads it. webListener is called at the end
     * on every path, so it must be non-null.
     */
    public void setDetail(News newData, LoadWebListener webListener) {
        mWebListener = webListener;
        mNews = newData;

        setUserInfo();

        // An empty post_title leaves mTvString with whatever text it already had.
        if (mNews.post_title.length() > 0) {
            mTvString.setText(mNews.post_title);
        }

        // The card gets its click handler and content only when origin_id is positive and
        // origin_pin is present.
        if (Integer.valueOf(mNews.origin_id) > 0 && mNews.origin_pin != null) {

            mLlPost.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Passes the quoted post as JSON, an empty detailUrl and origin_id as itemId.
                    // These keys must match what NewsDetailActivity reads.
                    String newsDTOString = mGson.toJson(mNews.origin_pin);
                    Intent intent = new Intent(mContext, NewsDetailActivity.class);
                    intent.putExtra("news", newsDTOString);
                    intent.putExtra("detailUrl", "");
                    intent.putExtra("itemId", mNews.origin_id);
                    mContext.startActivity(intent);
                }
            });


            mTvTitle.setText(mNews.origin_pin.post_title);
            mTvSummary.setText(mNews.origin_pin.desc);
            // DiskCacheStrategy.ALL keeps both the original and the transformed cover in Glide's
            // disk cache.
            GlideApp.with(mContext)
                    .load(mNews.origin_pin.post_cover_middle)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .into(mIvPostCover);
        }

        mWebListener.onLoadFinished();
    }

    public interface LoadWebListener {
        void onLoadFinished();
    }

    /**
     * A uid of 0 hides the author row. Otherwise it is filled and shown, with the avatar loaded
     * only for a non-empty pic URL and a view count such as "12.0" shown as "12".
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
