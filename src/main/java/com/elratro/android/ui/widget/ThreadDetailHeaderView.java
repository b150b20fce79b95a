/*
 * Renders a forum thread's HTML body in a WebView under a thin progress bar, and turns two custom
 * link forms into app navigation. The constructor inflates and binds the views, adds the progress
 * bar, applies WebView settings and installs the chrome client that drives the bar. setDetail
 * registers a JavaScript bridge, loads the HTML and installs a WebViewClient. When a page
 * finishes, that client injects a script that reports image URLs to the bridge, then tells the
 * listener. The link handler reads the public fields mForumThread and mActivities, which setDetail
 * does not assign, so the caller sets them.
 */
package com.elratro.android.ui.widget;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ConsoleMessage;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.google.gson.Gson;
import com.socks.library.KLog;
import com.elratro.android.R;
import com.elratro.android.model.entity.Forum;
import com.elratro.android.model.entity.ForumThread;
import com.elratro.android.relation.ShowPicRelation;
import com.elratro.android.ui.activity.ForumDetailActivity;
import com.elratro.android.ui.activity.UserHomeActivity;
import com.elratro.android.utils.webview.ProgressView;

import java.util.List;

public class ThreadDetailHeaderView extends FrameLayout {
    /**
     * Serialized with Gson into the intents started from author and forum links.
     */
    public ForumThread mForumThread;
    /**
     * Searched for an open ForumDetailActivity when a forum-container link is tapped.
     */
    public List<Activity> mActivities;

    ImageView mIvAvatar;
    View mVwBottomLine;
    public WebView mWvContent;
    TextView mTvAuthor;
    TextView mTvTime;
    TextView mTvTitle;

    public LinearLayout mLlInfo;

    /**
     * Name of the JavaScript bridge; the script in addJs calls it as window.elratro, so the two
     * names must match.
     */
    private static final String NICK = "elratro";
    private Gson mGson = new Gson();
    private LoadWebListener mWebListener;
    private Context mContext;
    private ProgressView progressView;

    public ThreadDetailHeaderView(Context context) {
        this(context, null);
    }

    public ThreadDetailHeaderView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ThreadDetailHeaderView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.mContext = context;
        // This WebView is replaced in initView: ButterKnife.bind runs the binder, which assigns
        // the layout's wv_content view to mWvContent, so all later settings go to the inflated
        // view.
        mWvContent = new WebView(mContext.createConfigurationContext(new Configuration()));
        initView();
    }

    private void initView() {
        inflate(getContext(), R.layout.header_thread_detail, this);
        ButterKnife.bind(this, this);

        // Added as the last child of this FrameLayout, so it draws above the inflated header at
        // its top edge.
        progressView = new ProgressView(mContext);
        // The height comes from dp2px, so 2 dp at density 3.0 is 6 px.
        progressView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dp2px(mContext, 2)));
        progressView.setColor(Color.parseColor("#007fff"));
        // Starting at 10 shows a partly filled bar before the first progress callback.
        progressView.setProgress(10);
        addView(progressView);
        initWebSettings();

        mWvContent.setWebChromeClient(new MyWebCromeClient());
    }

    public void setDetail(ForumThread forumThread, LoadWebListener listener) {
        this.mWebListener = listener;

        // An empty body only hides the WebView; the load and client setup below still run.
        if (TextUtils.isEmpty(forumThread.show_content)) {
            mWvContent.setVisibility(GONE);
        }

        mWvContent.getSettings().setJavaScriptEnabled(true);
        // The bridge is registered before loadDataWithBaseURL because WebView exposes added
        // interfaces only to pages loaded after the call.
        mWvContent.addJavascriptInterface(new ShowPicRelation(mContext), NICK);

        String currentTheme = "";

        String content = currentTheme + forumThread.show_content;

        // With a null base URL the page is loaded with about:blank as its base.
        mWvContent.loadDataWithBaseURL(null, content, "text/html", "UTF-8", null);
        mWvContent.setWebViewClient(new WebViewClient() {

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {

                // An exact author-home: URL opens the author's home screen with the thread's user
                // as Gson JSON; getContext() is cast to Activity here, so this view must be
                // created with an Activity context.
                if (url.equals("author-home:")) {
                    Intent intent = new Intent(mContext, UserHomeActivity.class);
                    intent.putExtra("user", new Gson().toJson(mForumThread.user));
                    ((Activity) getContext()).startActivity(intent);
                    return true;
                } else if (url.contains("forum-container:")) {
                    boolean isForumList = false;
                    for (Activity activity : mActivities) {
                        KLog.e("ThreadDetailHeaderView:" + activity.getLocalClassName());
                        //判断当前的资讯详鱼社区从而finish
                        if (activity.getLocalClassName().contains("ForumDetailActivity")) {
                            isForumList = true;
                            break;
                        }
                    }
                    if (isForumList) {
                        ((Activity) getContext()).finish();
                    } else {
                        Forum forum = mForumThread.forum;
                        String forumStr = mGson.toJson(forum);
                        Intent intent = new Intent(mContext, ForumDetailActivity.class);
                        intent.putExtra("forum", forumStr);
                        ((Activity) getContext()).startActivity(intent);
                    }

                    return true;
                } else {
                    // Any other URL is left for the WebView to load itself.
                    return false;
                }
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {

            }

            @Override
            public void onPageFinished(WebView view, String url) {
                // The script is injected after each page finishes, so the img elements already
                // exist when it runs.
                addJs(view);

                if (mWebListener != null) {
                    mWebListener.onLoadFinished();
                    // The bottom divider is shown only when a listener was given.
                    mVwBottomLine.setVisibility(VISIBLE);
                }
            }
        });
    }

    //作用:当网页加载完成后添加js
    public void addJs(final WebView webView) {
        // Runs an inline script that walks every img element and builds a string of their
        // data-original values, each followed by a semicolon: two images a.jpg and b.jpg give
        // "a.jpg;b.jpg;". It makes each image call openImg with its own value when clicked, then
        // passes the whole string to getImgArray.
        webView.loadUrl("javascript:(function  pic(){" +
                "var imgList = \"\";" +
                "var imgs = document.getElementsByTagName(\"img\");" +
                "for(var i=0;i<imgs.length;i++){" +
                "var img = imgs[i];" +
                "imgList = imgList + img.getAttribute(\"data-original\") +\";\";" +  //逐个添加字符串
                "img.onclick = function(){window.elratro.openImg(this.getAttribute(\"data-original\"));}" +
                "}" +
                "window.elratro.getImgArray(imgList);" +   //将拼装好的字符串提交到java中
                "})()");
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
        String dir = mContext.getApplicationContext().getDir("db", Context.MODE_PRIVATE).getPath();
        settings.setDatabasePath(dir);

    }

    /**
     * Moves the progress bar as the page loads; every other override returns the default
     * WebChromeClient result.
     */
    private class MyWebCromeClient extends WebChromeClient {
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            // At 100 the bar is hidden instead of filled, and nothing here makes it visible again,
            // so later loads show no bar.
            if (newProgress == 100) {
                progressView.setVisibility(GONE);
            } else {
                progressView.setProgress(newProgress);
            }
            super.onProgressChanged(view, newProgress);
        }

        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);
        }

        @Override
        public boolean onJsAlert(WebView view, String url, String message, JsResult result) {

            return super.onJsAlert(view, url, message, result);
        }

        @Override
        public boolean onConsoleMessage(ConsoleMessage consoleMessage) {

            return super.onConsoleMessage(consoleMessage);
        }

        @Override
        public boolean onCreateWindow(WebView view, boolean isDialog, boolean isUserGesture, Message resultMsg) {

            return super.onCreateWindow(view, isDialog, isUserGesture, resultMsg);
        }

        @Override
        public boolean onJsBeforeUnload(WebView view, String url, String message, JsResult result) {

            return super.onJsBeforeUnload(view, url, message, result);
        }

        @Override
        public boolean onJsConfirm(WebView view, String url, String message, JsResult result) {

            return super.onJsConfirm(view, url, message, result);
        }

        @Override
        public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, JsPromptResult result) {

            return super.onJsPrompt(view, url, message, defaultValue, result);
        }

        @Override
        public void onCloseWindow(WebView window) {

            super.onCloseWindow(window);
        }

        @Override
        public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {

            return super.onShowFileChooser(webView, filePathCallback, fileChooserParams);
        }
    }

    private class MyWebviewClient extends WebViewClient {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {

            KLog.e("TTT", "shouldOverrideUrlLoading 0");
            Uri uri = Uri.parse(url);
            String scheme = uri.getScheme();
            if (TextUtils.isEmpty(scheme)) {
                // Returning true cancels the load in the WebView.
                return true;
            }

            if (scheme.equals("nativeapi")) {
                return true;
            }

            if (scheme.equals("http") || scheme.equals("https")) {


                Uri parseUri = Uri.parse(url);
                String host = parseUri.getHost();
                if (host.equals("www.example.com")) {
                    return false;
                } else {
                    // Any other web host goes to whatever app handles ACTION_VIEW for that URI,
                    // while the WebView stays on its current page.
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    mContext.startActivity(intent);
                    return true;
                }
            }
            return super.shouldOverrideUrlLoading(view, url);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {

            KLog.e("TTT", "shouldOverrideUrlLoading 1");
            // The default implementation forwards the request's URL to the string overload above,
            // so both entry points share its routing.
            return super.shouldOverrideUrlLoading(view, request);
        }

        @Override
        public WebResourceResponse shouldInterceptRequest(WebView view, String url) {

            KLog.e("TTT", "shouldInterceptRequest 0 url is " + url);
            // Only logs; returning super's null lets the WebView fetch the resource itself.
            return super.shouldInterceptRequest(view, url);
        }

        @Override
        public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {

            KLog.e("TTT", "shouldInterceptRequest 1 request url is " + request.getUrl().toString());
            return super.shouldInterceptRequest(view, request);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            KLog.e("TTT", "onPageStarted");

            super.onPageStarted(view, url, favicon);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            KLog.e("TTT", "onPageFinished");

            super.onPageFinished(view, url);
        }

        @Override
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            KLog.e("TTT", "onPageFinished");
            super.onReceivedError(view, request, error);
        }
    }


    /**
     * Rounds to the nearest pixel by adding 0.5 before truncating: 2 dp at density 1.75 gives 3.5
     * + 0.5 = 4.0, which is 4 px.
     */
    private int dp2px(Context context, float dp) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dp * scale + 0.5f);
    }

    /**
     * Notified from onPageFinished each time a page in the content WebView finishes loading.
     */
    public interface LoadWebListener {
        void onLoadFinished();
    }

}
