/*
 * Builds and drives the pull-to-refresh header, a centred horizontal row with a small spinner and
 * a status text. getRefreshHeaderView creates the row on its first call and reuses it after that,
 * and getRefreshHeaderViewHeight gives its height in pixels. The changeTo methods switch the text
 * among the stored strings and show the spinner only while refreshing. The text setters only store
 * their strings, so a new text appears at the next state change; the colour setter also repaints a
 * header that is already built.
 */
package com.elratro.uikit.refreshlayout;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * The header of a BGARefreshLayout: a line of text that follows the pull (pull down, release,
 * refreshing), with a small spinner while refreshing. The texts and the background colour are
 * set before the holder is given to the layout.
 */
public class BGANormalRefreshViewHolder {

    private static final int HEADER_HEIGHT_DP = 56;

    private Context mContext;
    private LinearLayout mRefreshHeaderView;
    private TextView mHeaderStatusTv;
    private ProgressBar mHeaderProgressBar;

    private String mPullDownRefreshText;
    private String mReleaseRefreshText;
    private String mRefreshingText;
    private int mRefreshViewBackgroundColorRes;

    /**
     * isLoadingMoreEnabled is taken for the callers' sake: this holder draws no loading-more view
     * (the lists show their own load-more footer).
     */
    public BGANormalRefreshViewHolder(Context context, boolean isLoadingMoreEnabled) {
        mContext = context;
    }

    public void setPullDownRefreshText(String pullDownRefreshText) {
        mPullDownRefreshText = pullDownRefreshText;
    }

    public void setReleaseRefreshText(String releaseRefreshText) {
        mReleaseRefreshText = releaseRefreshText;
    }

    public void setRefreshingText(String refreshingText) {
        mRefreshingText = refreshingText;
    }

    public void setRefreshViewBackgroundColorRes(int colorRes) {
        mRefreshViewBackgroundColorRes = colorRes;
        // Before the header exists the colour is only stored; getRefreshHeaderView applies it when
        // it builds the row.
        if (mRefreshHeaderView != null) {
            mRefreshHeaderView.setBackgroundColor(ContextCompat.getColor(mContext, colorRes));
        }
    }

    int getRefreshHeaderViewHeight() {
        // Converts 56 dp to pixels and truncates: at density 2.0 this is 56 × 2 = 112 px, and at
        // 1.5 it is 84 px.
        return (int) (HEADER_HEIGHT_DP * mContext.getResources().getDisplayMetrics().density);
    }

    View getRefreshHeaderView() {
        if (mRefreshHeaderView == null) {
            mRefreshHeaderView = new LinearLayout(mContext);
            mRefreshHeaderView.setOrientation(LinearLayout.HORIZONTAL);
            mRefreshHeaderView.setGravity(Gravity.CENTER);
            // Zero means no colour resource was set, so the row keeps its default background.
            if (mRefreshViewBackgroundColorRes != 0) {
                mRefreshHeaderView.setBackgroundColor(ContextCompat.getColor(mContext, mRefreshViewBackgroundColorRes));
            }

            mHeaderProgressBar = new ProgressBar(mContext, null, android.R.attr.progressBarStyleSmall);
            mHeaderProgressBar.setVisibility(View.GONE);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // An 8 dp gap between spinner and text, scaled the same way as the header height.
            params.rightMargin = (int) (8 * mContext.getResources().getDisplayMetrics().density);
            mRefreshHeaderView.addView(mHeaderProgressBar, params);

            mHeaderStatusTv = new TextView(mContext);
            mRefreshHeaderView.addView(mHeaderStatusTv, new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            // The first text is set only here, since changeTo ignores calls until the header
            // exists.
            changeToIdle();
        }
        return mRefreshHeaderView;
    }

    void changeToIdle() {
        changeTo(mPullDownRefreshText, false);
    }

    void changeToPullDown() {
        changeTo(mPullDownRefreshText, false);
    }

    void changeToReleaseRefresh() {
        changeTo(mReleaseRefreshText, false);
    }

    void changeToRefreshing() {
        changeTo(mRefreshingText, true);
    }

    private void changeTo(String text, boolean refreshing) {
        // Calls made before getRefreshHeaderView builds the header do nothing; the build then
        // shows the idle text.
        if (mRefreshHeaderView == null) {
            return;
        }
        mHeaderStatusTv.setText(text);
        mHeaderProgressBar.setVisibility(refreshing ? View.VISIBLE : View.GONE);
    }
}
