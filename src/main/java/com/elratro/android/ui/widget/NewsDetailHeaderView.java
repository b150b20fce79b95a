/*
 * The constructor inflates the layout and adds a thin load bar. It also sets up the web view:
 * JavaScript is on, ShowPicRelation is exposed under NICK, and after each page load addJs sends
 * the page's picture addresses to that object and makes a tap on a picture open it. setDetail
 * fills the title and author row, loads the article's HTML, and may start looping background music
 * through playAudio. The owner has to call stopAudio to stop the music and free the player.
 */
package com.elratro.android.ui.widget;

import android.content.Context;
import android.graphics.Color;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.sunfusheng.progress.GlideApp;
import com.elratro.android.R;
import com.elratro.android.model.entity.News;
import com.elratro.android.relation.ShowPicRelation;
import com.elratro.android.utils.webview.ProgressView;

import java.io.IOException;

/**
 * Header of an article's detail page: its title, the author row and the article's content in a
 * web view, with a load bar over it. Tapping a picture of the article opens the image browser.
 * When the article is set to play its background music on opening, the music plays until
 * stopAudio.
 */
public class NewsDetailHeaderView extends FrameLayout {

    /**
     * The name the injected script uses to reach ShowPicRelation; addJs and addJavascriptInterface
     * must use the same name.
     */
    private static final String NICK = "elratro";

    /**
     * Holds the article last passed to setDetail.
     */
    public News mNews;
    public LinearLayout mLlInfo;
    public WebView mWvContent;

    private TextView mTvTitle;
    private ImageView mIvAvatar;
    private TextView mTvAuthor;
    private TextView mTvTime;
    private ProgressView progressView;
    private LoadWebListener mWebListener;
    private MediaPlayer mMediaPlayer;
    private Context mContext;

    public NewsDetailHeaderView(Context context) {
        super(context);
        mContext = context;
        // Inflates the header layout into this view, so the findViewById calls below find the
        // layout's views.
        inflate(getContext(), R.layout.header_news_detail, this);
        mTvTitle = (TextView) findViewById(R.id.tv_hd_title);
        mLlInfo = (LinearLayout) findViewById(R.id.ll_info);
        mIvAvatar = (ImageView) findViewById(R.id.iv_hd_avatar);
        mTvAuthor = (TextView) findViewById(R.id.tv_hd_author);
        mTvTime = (TextView) findViewById(R.id.tv_hd_time);
        mWvContent = (WebView) findViewById(R.id.wv_content);

        // A 2 dp bar added last, so it sits on top of the layout. It starts at 10 so something
        // shows before the page reports any progress.
        progressView = new ProgressView(mContext);
        progressView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dp2px(2)));
        progressView.setColor(Color.parseColor("#007fff"));
        progressView.setProgress(10);
        addView(progressView);

        WebSettings settings = mWvContent.getSettings();
        // JavaScript is needed for the script that addJs injects and for its calls back to
        // ShowPicRelation.
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        mWvContent.addJavascriptInterface(new ShowPicRelation(mContext), NICK);
        mWvContent.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                progressView.setProgress(newProgress);
                // The bar stays visible until loading reaches 100, then disappears.
                progressView.setVisibility(newProgress == 100 ? GONE : VISIBLE);
                super.onProgressChanged(view, newProgress);
            }
        });
        mWvContent.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                // The script is injected after every finished page load, because the img elements
                // exist only once the page has loaded.
                addJs(view);
                if (mWebListener != null) {
                    mWebListener.onLoadFinished();
                }
            }
        });
    }

    /**
     * Shows the article; listener hears when its content has loaded.
     */
    public void setDetail(News news, LoadWebListener listener) {
        mNews = news;
        mWebListener = listener;

        mTvTitle.setText(news.post_title);
        // A missing author, or a uid of 0, hides the whole author row.
        if (news.user == null || news.user.uid == 0) {
            mLlInfo.setVisibility(GONE);
        } else {
            mLlInfo.setVisibility(VISIBLE);
            mTvAuthor.setText(news.user.nickname);
            mTvTime.setText(news.addtime);
            // With no avatar address, the view keeps whatever image it already had.
            if (!TextUtils.isEmpty(news.user.pic)) {
                GlideApp.with(mContext)
                        .load(news.user.pic)
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .into(mIvAvatar);
            }
        }

        String content = news.post_content == null ? "" : news.post_content;
        // With a null base URL the content is loaded as plain HTML; a null post_content loads an
        // empty page.
        mWvContent.loadDataWithBaseURL(null, content, "text/html", "UTF-8", null);

        // Music starts only when the flag is exactly "1" and the music has a non-empty path.
        if (news.meta != null && "1".equals(news.meta._page_music_auto)
                && news.music != null && !TextUtils.isEmpty(news.music.path)) {
            playAudio(news.music.path);
        }
    }

    /** Stops the article's background music, if it plays. */
    public void stopAudio() {
        if (mMediaPlayer != null) {
            // Setting the field to null after release means a second stopAudio does nothing and a
            // later playAudio starts from scratch.
            mMediaPlayer.release();
            mMediaPlayer = null;
        }
    }

    private void playAudio(String path) {
        // Any earlier player is released first, so only one track plays at a time.
        stopAudio();
        mMediaPlayer = new MediaPlayer();
        mMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        mMediaPlayer.setLooping(true);
        mMediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                // The player is prepared asynchronously, so playback starts here, once preparation
                // has finished; it then loops.
                mp.start();
            }
        });
        try {
            mMediaPlayer.setDataSource(path);
            mMediaPlayer.prepareAsync();
        } catch (IOException e) {
            e.printStackTrace();
            stopAudio();
        }
    }

    /** Hands the page's picture addresses to ShowPicRelation and opens the browser on a tap. */
    private void addJs(WebView webView) {
        // For each img element, the script appends its data-original value and a ";" to one
        // string. An image without that value adds "null;", so two images a and b give "a;b;". The
        // script sends the string to getImgArray and sets each image's click to call openImg with
        // its own address.
        webView.evaluateJavascript("(function pic(){" +
                "var imgList = \"\";" +
                "var imgs = document.getElementsByTagName(\"img\");" +
                "for(var i=0;i<imgs.length;i++){" +
                "var img = imgs[i];" +
                "imgList = imgList + img.getAttribute(\"data-original\") + \";\";" +
                "img.onclick = function(){window." + NICK + ".openImg(this.getAttribute(\"data-original\"));}" +
                "}" +
                "window." + NICK + ".getImgArray(imgList);" +
                "})()", null);
    }

    private int dp2px(float dp) {
        // Rounds to the nearest pixel: 2 dp at density 1.5 gives 3.5, which becomes 3.
        return (int) (dp * mContext.getResources().getDisplayMetrics().density + 0.5f);
    }

    public interface LoadWebListener {
        void onLoadFinished();
    }
}
