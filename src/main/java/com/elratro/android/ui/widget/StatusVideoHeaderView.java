/*
 * Shows the header of a video post: an author row, a repost card, a topic link, title text and a
 * video player, all filled from one News object. The constructor inflates the layout, looks up
 * each child by id, hides the player's title, wires the topic click and applies WebView settings.
 * setDetail then copies the News fields onto those views and calls the listener's onLoadFinished
 * right away. The topic click reads the News that setDetail stored, so it depends on setDetail
 * having run.
 */
package com.elratro.android.ui.widget;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.google.gson.Gson;
import com.sunfusheng.progress.GlideApp;
import com.elratro.android.R;
import com.elratro.android.model.entity.News;
import com.elratro.android.ui.activity.TopicDetailActivity;
import com.elratro.android.utils.MyJZVideoPlayerStandard;
import com.elratro.android.utils.UIUtils;
import com.elratro.android.utils.webview.ProgressView;

public class StatusVideoHeaderView extends FrameLayout {
    public News mNews;

    ImageView mIvHdAvatar;
    public MyJZVideoPlayerStandard mVideoPlayer;
    public WebView mWvContent;

    TextView mTvHdAuthor;
    TextView mTvHdTime;
    TextView mTvView;
    public TextView mTvCardUser;
    public TextView mTvTopic;
    TextView mTvString;
    public TextView mTvCardStatus;


    public View mLlHdInfo;
    public LinearLayout mLlCard;
    public LinearLayout mLlTopic;
    public LinearLayout mLlCardStatus;



    private static final String NICK = "elratro";
    private Gson mGson = new Gson();
    /**
     * Kept only to be called at the end of setDetail, where it is invoked without a null check, so
     * callers must pass a listener.
     */
    private LoadWebListener mWebListener;
    private Context mContext;
    private ProgressView progressView;

    public StatusVideoHeaderView(Context context) {
        this(context, null);
    }

    public StatusVideoHeaderView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public StatusVideoHeaderView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.mContext = context;
        initView();
    }

    private void initView() {
        // Inflates header_status_video with this FrameLayout as parent, so the findViewById
        // lookups below search the inflated children.
        inflate(getContext(), R.layout.header_status_video, this);
        ButterKnife.bind(this, this);
        mLlHdInfo = findViewById(R.id.ll_hd_info);
        mTvString = findViewById(R.id.tv_string);
        mIvHdAvatar = findViewById(R.id.iv_hd_avatar);
        mTvHdAuthor = findViewById(R.id.tv_hd_author);
        mTvHdTime = findViewById(R.id.tv_hd_time);
        mTvView = findViewById(R.id.tv_view);

        mLlCard = findViewById(R.id.ll_card);
        mTvCardUser = findViewById(R.id.tv_card_user);
        mLlCardStatus = findViewById(R.id.ll_card_status);
        mTvCardStatus = findViewById(R.id.tv_card_status);

        mWvContent = findViewById(R.id.wv_content);


        mVideoPlayer = findViewById(R.id.video_player);
        mVideoPlayer.setAllControlsVisiblity(View.GONE, View.GONE, View.VISIBLE, View.GONE,
                View.VISIBLE, View.VISIBLE, View.GONE);
        mVideoPlayer.titleTextView.setVisibility(GONE);



        mLlTopic = findViewById(R.id.ll_topic);
        mTvTopic = findViewById(R.id.tv_topic);
        mTvTopic.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens TopicDetailActivity with the topic id and the whole topic serialized by
                // Gson; nothing happens when the news has no topic.
                if (mNews.topic != null) {
                    Intent intent = new Intent(mContext, TopicDetailActivity.class);
                    intent.putExtra("topic_id",mNews.topic.id);
                    intent.putExtra("topic",mGson.toJson(mNews.topic));
                    mContext.startActivity(intent);
                }
            }
        });

        initWebSettings();
    }

    public void setDetail(News news, LoadWebListener listener) {
        this.mWebListener = listener;
        this.mNews = news;
        // A uid of 0 is treated as having no author, so the whole info row is hidden and the
        // author fields are left unset.
        if (mNews.user.uid == 0) {
            mLlHdInfo.setVisibility(GONE);
        } else {
            // The avatar loads only for a non-empty picture URL, and Glide keeps both source and
            // transformed images on disk.
            if (!TextUtils.isEmpty(news.user.pic)) {
                GlideApp.with(mContext)
                        .load(news.user.pic)
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .into(mIvHdAvatar);

            }

            mTvHdAuthor.setText(news.user.nickname);
            mTvHdTime.setText(news.addtime);
            // replace removes every ".0" substring, so a view count of "123.0" is shown as "123"
            // after the label.
            mTvView.setText("阅读 " + news.post_view.replace(".0", ""));

            mLlHdInfo.setVisibility(VISIBLE);
            mIvHdAvatar.setVisibility(VISIBLE);
            mTvHdAuthor.setVisibility(VISIBLE);
            mTvHdTime.setVisibility(VISIBLE);
        }


        // The repost card is styled and shown only when origin_id is above 0 and the original post
        // is present; the padding is in raw pixels, and no branch here hides the card again.
        if (Integer.valueOf(mNews.origin_id)>0) {
            if (mNews.origin_pin != null) {
                mLlCard.setBackgroundColor(UIUtils.getColor(R.color.color_f4f5f6));
                mLlCard.setPadding(15, 15, 15, 15);

                mTvCardUser.setVisibility(VISIBLE);
                mLlCardStatus.setVisibility(VISIBLE);

                mTvCardUser.setText("@" + mNews.origin_pin.user.nickname);
                mTvCardStatus.setText(mNews.origin_pin.post_title);
            }
        }
        // The topic row is shown or hidden on every call, depending on whether the news has a
        // topic.
        if (mNews.topic != null) {
            mLlTopic.setVisibility(VISIBLE);
            mTvTopic.setText(mNews.topic.name);
        } else {
            mLlTopic.setVisibility(GONE);
        }

        // An empty title leaves whatever text tv_string already had.
        if(mNews.post_title.length() > 0) {
            mTvString.setText(mNews.post_title);
        }

        // A post_status of "-1" hides the player, and nothing here makes it visible again.
        if (mNews.post_status.equals("-1")) {
            mVideoPlayer.setVisibility(GONE);
        }

        // Fires synchronously, because this header does not wait for any page to load before
        // reporting completion.
        mWebListener.onLoadFinished();
    }

    private void initWebSettings() {
        WebSettings settings = mWvContent.getSettings();

        settings.setJavaScriptEnabled(true);
        // Serves cached content whenever it exists, even if expired, and uses the network
        // otherwise.
        settings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        // 开启 DOM storage API 功能
        settings.setDomStorageEnabled(true);
        settings.setAppCacheEnabled(true);
        //应用可以有缓存
        String cacheDirPath = mContext.getApplicationContext().getDir("cache", Context.MODE_PRIVATE).getPath();
        settings.setAppCachePath(cacheDirPath);
        // Caps the application cache at 1024 * 1024 * 5 = 5,242,880 bytes.
        settings.setAppCacheMaxSize(1024 * 1024 * 5);
        //设置数据库缓存路径
        settings.setDatabaseEnabled(true);
        // Database storage goes to a private app directory named db, separate from the cache
        // directory above.
        String dir = mContext.getApplicationContext().getDir("db", Context.MODE_PRIVATE).getPath();
        settings.setDatabasePath(dir);

    }

    public void stopAudio() {

    }

    /**
     * Completion callback for setDetail, called once at the end of each call.
     */
    public interface LoadWebListener {
        void onLoadFinished();
    }
}
