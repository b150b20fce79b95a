package com.elratro.uikit.refreshlayout;

import android.animation.ValueAnimator;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;

/**
 * Pull-to-refresh around a list. The list is the child declared in the layout; the header from
 * the BGANormalRefreshViewHolder sits above it, hidden by a negative top margin.
 *
 * Dragging down while the list is at its top pulls the header into view. Let go once the header
 * is fully out and the layout starts refreshing: the header stays, and the delegate's
 * onBGARefreshLayoutBeginRefreshing is called; endRefreshing hides it again. beginRefreshing does
 * the same from code. Without a view holder there is nothing to pull, but beginRefreshing still
 * works.
 *
 * With shouldHandleRecyclerViewLoadingMore, a scroll that stops at the end of that RecyclerView
 * asks the delegate's onBGARefreshLayoutBeginLoadingMore; when it answers true the layout is
 * loading more, and does not ask again until the list's item count changes.
 */
public class BGARefreshLayout extends LinearLayout {

    /**
     * Pull distance over header offset: the header moves slower than the finger.
     */
    private static final float PULL_RATIO = 1.8f;
    private static final long ANIMATION_DURATION = 200;

    public enum RefreshStatus {
        IDLE, PULL_DOWN, RELEASE_REFRESH, REFRESHING
    }

    public interface BGARefreshLayoutDelegate {
        /**
         * The layout has started refreshing.
         */
        void onBGARefreshLayoutBeginRefreshing(BGARefreshLayout refreshLayout);

        /**
         * The list has reached its end; return true when more is being loaded.
         */
        boolean onBGARefreshLayoutBeginLoadingMore(BGARefreshLayout refreshLayout);
    }

    private BGARefreshLayoutDelegate mDelegate;
    private BGANormalRefreshViewHolder mRefreshViewHolder;
    private View mRefreshHeaderView;
    private int mRefreshHeaderViewHeight;
    private RefreshStatus mCurrentRefreshStatus = RefreshStatus.IDLE;
    private ValueAnimator mHeaderAnimator;

    private RecyclerView mRecyclerView;
    private boolean mIsLoadingMore;
    private int mLoadingMoreItemCount;

    private final int mTouchSlop;
    private float mDownY;
    private float mDragStartY;
    private boolean mIsDragging;

    public BGARefreshLayout(Context context) {
        this(context, null);
    }

    public BGARefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setDelegate(BGARefreshLayoutDelegate delegate) {
        mDelegate = delegate;
    }

    /**
     * Puts the holder's header above the list, in place of an earlier holder's header.
     */
    public void setRefreshViewHolder(BGANormalRefreshViewHolder refreshViewHolder) {
        if (mRefreshHeaderView != null) {
            removeView(mRefreshHeaderView);
        }
        mRefreshViewHolder = refreshViewHolder;
        mRefreshHeaderView = refreshViewHolder.getRefreshHeaderView();
        mRefreshHeaderViewHeight = refreshViewHolder.getRefreshHeaderViewHeight();
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, mRefreshHeaderViewHeight);
        params.topMargin = mCurrentRefreshStatus == RefreshStatus.REFRESHING ? 0 : -mRefreshHeaderViewHeight;
        addView(mRefreshHeaderView, 0, params);
        updateHeaderStatus();
    }

    /**
     * Watches this RecyclerView for the pull (it decides whether the list is at its top) and for
     * loading more at its end.
     */
    public void shouldHandleRecyclerViewLoadingMore(RecyclerView recyclerView) {
        mRecyclerView = recyclerView;
        if (recyclerView == null) {
            // a screen may hand its list over before looking it up; the pull then watches a child
            return;
        }
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                if (newState == RecyclerView.SCROLL_STATE_IDLE && !recyclerView.canScrollVertically(1)) {
                    beginLoadingMore();
                }
            }
        });
    }

    public RefreshStatus getCurrentRefreshStatus() {
        return mCurrentRefreshStatus;
    }

    /**
     * Shows the header and starts refreshing, as a released pull does.
     */
    public void beginRefreshing() {
        if (mCurrentRefreshStatus != RefreshStatus.REFRESHING) {
            startRefreshing();
        }
    }

    /**
     * Ends a refresh: the header goes back out of sight.
     */
    public void endRefreshing() {
        if (mCurrentRefreshStatus == RefreshStatus.REFRESHING) {
            mCurrentRefreshStatus = RefreshStatus.IDLE;
            updateHeaderStatus();
            animateHeaderTo(-mRefreshHeaderViewHeight);
        }
    }

    private void startRefreshing() {
        mCurrentRefreshStatus = RefreshStatus.REFRESHING;
        updateHeaderStatus();
        animateHeaderTo(0);
        if (mDelegate != null) {
            mDelegate.onBGARefreshLayoutBeginRefreshing(this);
        }
    }

    private void beginLoadingMore() {
        if (mDelegate == null || mCurrentRefreshStatus == RefreshStatus.REFRESHING) {
            return;
        }
        RecyclerView.Adapter adapter = mRecyclerView.getAdapter();
        int itemCount = adapter == null ? 0 : adapter.getItemCount();
        if (mIsLoadingMore && itemCount == mLoadingMoreItemCount) {
            return;
        }
        mIsLoadingMore = mDelegate.onBGARefreshLayoutBeginLoadingMore(this);
        mLoadingMoreItemCount = itemCount;
    }

    // ---------------------------------------------------------------- pull gesture

    private View getContentView() {
        if (mRecyclerView != null) {
            return mRecyclerView;
        }
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child != mRefreshHeaderView) {
                return child;
            }
        }
        return null;
    }

    private boolean canPull() {
        if (mRefreshHeaderView == null || mCurrentRefreshStatus == RefreshStatus.REFRESHING) {
            return false;
        }
        View content = getContentView();
        return content == null || !content.canScrollVertically(-1);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownY = ev.getY();
                mIsDragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (!mIsDragging && ev.getY() - mDownY > mTouchSlop && canPull()) {
                    mIsDragging = true;
                    mDragStartY = ev.getY();
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mIsDragging = false;
                break;
        }
        return mIsDragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownY = ev.getY();
                return true;
            case MotionEvent.ACTION_MOVE:
                if (!mIsDragging) {
                    if (ev.getY() - mDownY > mTouchSlop && canPull()) {
                        mIsDragging = true;
                        mDragStartY = ev.getY();
                    }
                    return true;
                }
                int offset = (int) ((ev.getY() - mDragStartY) / PULL_RATIO);
                int topMargin = Math.max(-mRefreshHeaderViewHeight,
                        Math.min(offset - mRefreshHeaderViewHeight, mRefreshHeaderViewHeight));
                setHeaderTopMargin(topMargin);
                RefreshStatus status = topMargin >= 0 ? RefreshStatus.RELEASE_REFRESH : RefreshStatus.PULL_DOWN;
                if (status != mCurrentRefreshStatus) {
                    mCurrentRefreshStatus = status;
                    updateHeaderStatus();
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mIsDragging) {
                    mIsDragging = false;
                    if (mCurrentRefreshStatus == RefreshStatus.RELEASE_REFRESH) {
                        startRefreshing();
                    } else {
                        mCurrentRefreshStatus = RefreshStatus.IDLE;
                        updateHeaderStatus();
                        animateHeaderTo(-mRefreshHeaderViewHeight);
                    }
                }
                return true;
        }
        return super.onTouchEvent(ev);
    }

    // ---------------------------------------------------------------- header

    private void updateHeaderStatus() {
        if (mRefreshViewHolder == null) {
            return;
        }
        switch (mCurrentRefreshStatus) {
            case IDLE:
                mRefreshViewHolder.changeToIdle();
                break;
            case PULL_DOWN:
                mRefreshViewHolder.changeToPullDown();
                break;
            case RELEASE_REFRESH:
                mRefreshViewHolder.changeToReleaseRefresh();
                break;
            case REFRESHING:
                mRefreshViewHolder.changeToRefreshing();
                break;
        }
    }

    private void setHeaderTopMargin(int topMargin) {
        if (mRefreshHeaderView == null) {
            return;
        }
        if (mHeaderAnimator != null) {
            mHeaderAnimator.cancel();
        }
        LayoutParams params = (LayoutParams) mRefreshHeaderView.getLayoutParams();
        params.topMargin = topMargin;
        mRefreshHeaderView.setLayoutParams(params);
    }

    private void animateHeaderTo(int topMargin) {
        if (mRefreshHeaderView == null) {
            return;
        }
        if (mHeaderAnimator != null) {
            mHeaderAnimator.cancel();
        }
        final LayoutParams params = (LayoutParams) mRefreshHeaderView.getLayoutParams();
        mHeaderAnimator = ValueAnimator.ofInt(params.topMargin, topMargin);
        mHeaderAnimator.setDuration(ANIMATION_DURATION);
        mHeaderAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                params.topMargin = (Integer) animation.getAnimatedValue();
                mRefreshHeaderView.setLayoutParams(params);
            }
        });
        mHeaderAnimator.start();
    }
}
