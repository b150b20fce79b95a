/*
 * Hosts a single WebView with JavaScript on. initView finds the views, wires the back icon and the
 * two clients, and initData loads the "url" extra into that WebView, so initData needs initView to
 * have run first. The page's title passes from the chrome client to the title TextView, and back
 * presses walk the page history before leaving the screen.
 */
package com.elratro.android.ui.activity;

import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import com.elratro.android.R;
import com.elratro.android.base.BaseActivity;
import com.elratro.android.base.BasePresenter;
import com.elratro.android.utils.UIUtils;
import com.elratro.uikit.statusbar.Eyes;

/**
 * Shows the page of the "url" extra, with the page's title in the title bar and a back button.
 */
public class WebViewActivity extends BaseActivity<BasePresenter> {
    private WebView mWebView;
    private TextView mTvTitle;

    @Override
    protected BasePresenter createPresenter() {
        return null;
    }

    @Override
    protected int provideContentViewId() {
        return R.layout.activity_webview;
    }

    @Override
    public void initView() {
        Eyes.setStatusBarLightMode(this, UIUtils.getColor(R.color.white));
        mWebView = (WebView) findViewById(R.id.web_view);
        mTvTitle = (TextView) findViewById(R.id.tv_title);
        ImageView ivBack = (ImageView) findViewById(R.id.iv_back);
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mWebView.getSettings().setJavaScriptEnabled(true);
        // A plain WebViewClient keeps links opening inside this WebView instead of handing them to
        // another app.
        mWebView.setWebViewClient(new WebViewClient());
        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                // Called as each page reports its title, so the bar follows the page now shown.
                mTvTitle.setText(title);
            }
        });
    }

    @Override
    public void initData() {
        mWebView.loadUrl(getIntent().getStringExtra("url"));
    }

    @Override
    public void onBackPressed() {
        // Back steps through the WebView's history first; only with no page left to go back to
        // does the default back handling run.
        if (mWebView.canGoBack()) {
            mWebView.goBack();
        } else {
            super.onBackPressed();
        }
    }
}
