/*
 * Slides pass through two lists: setImageTitleBeanList only stores a pending list, and commit
 * copies it into mSlideList, builds one dot per slide, gives the pager a fresh SlideAdapter and
 * starts turning. Auto-play is a Runnable that re-posts itself on a main-thread Handler, and
 * mAutoPlaying keeps it from being posted twice. Four things start or stop it: commit, attaching
 * to or detaching from the window, and the pager's drag state. Dot size, dot space and delay
 * should be set before commit, because the dots are built there.
 */
package com.elratro.android.ui.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.sunfusheng.progress.GlideApp;
import com.elratro.android.model.entity.ImageSlideBean;

import java.util.ArrayList;
import java.util.List;

/**
 * A banner: the pictures of its slides in a pager that turns by itself every few seconds, with a
 * row of dots for the slide shown. A tap on a slide reports the slide's position. The slides are
 * given with setImageTitleBeanList and shown by commit.
 */
public class ImageSlideView extends FrameLayout {

    private final ViewPager mViewPager;
    private final LinearLayout mLlDot;
    /**
     * Bound to the main looper, so the turning task always runs on the UI thread, where the pager
     * may be touched.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    /**
     * Only a reference is held here; commit copies it, so later changes to the caller's list are
     * not shown until the next commit. It may be null, which commit treats as no slides.
     */
    private List<ImageSlideBean> mPendingList = new ArrayList<>();
    /** The slides of the last commit; the pager's adapter reads only this list. */
    private final List<ImageSlideBean> mSlideList = new ArrayList<>();
    private OnItemClickListener mOnItemClickListener;
    private float mDotSize = 6;
    private float mDotSpace = 6;
    /**
     * Milliseconds each slide stays. Zero or less disables auto-play, because startAutoPlay checks
     * for a positive delay.
     */
    private int mDelay = 5000;
    /**
     * True while a turn is posted; startAutoPlay checks it so that repeated starts, for example
     * from attach and from the idle state, don't queue the task twice.
     */
    private boolean mAutoPlaying;

    private final Runnable mAutoPlayTask = new Runnable() {
        @Override
        public void run() {
            // With one slide or none the task does not re-post itself, so the timer ends there.
            if (mSlideList.size() > 1) {
                // Wraps to the first slide: with three slides, item 2 goes to (2 + 1) % 3 = 0.
                mViewPager.setCurrentItem((mViewPager.getCurrentItem() + 1) % mSlideList.size());
                // Re-posting reads mDelay each time, so setDelay takes effect from the next turn.
                mHandler.postDelayed(this, mDelay);
            }
        }
    };

    public ImageSlideView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mViewPager = new ViewPager(context);
        addView(mViewPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        mLlDot = new LinearLayout(context);
        mLlDot.setOrientation(LinearLayout.HORIZONTAL);
        LayoutParams dotParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        // The dot row sits centred at the bottom, 8 dp above the edge, over the pictures.
        dotParams.bottomMargin = dp(8);
        addView(mLlDot, dotParams);

        mViewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                selectDot(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                // A hand on the banner holds it still; it turns again once let go.
                if (state == ViewPager.SCROLL_STATE_DRAGGING) {
                    stopAutoPlay();
                } else if (state == ViewPager.SCROLL_STATE_IDLE) {
                    startAutoPlay();
                }
            }
        });
    }

    /** @param dotSpace the gap between two dots, in dp */
    public void setDotSpace(int dotSpace) {
        // Read only when commit builds the dots, so a change shows from the next commit.
        mDotSpace = dotSpace;
    }

    /** @param dotSize a dot's width and height, in dp */
    public void setDotSize(int dotSize) {
        mDotSize = dotSize;
    }

    /** @param delay the time each slide is shown, in milliseconds */
    public void setDelay(int delay) {
        mDelay = delay;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mOnItemClickListener = listener;
    }

    public void setImageTitleBeanList(List<ImageSlideBean> list) {
        // Nothing changes on screen until commit.
        mPendingList = list;
    }

    /** Shows the slides last given, from the first, and starts turning them. */
    public void commit() {
        // Stopping first removes any turn still queued for the old slides before the list is
        // swapped.
        stopAutoPlay();
        mSlideList.clear();
        if (mPendingList != null) {
            mSlideList.addAll(mPendingList);
        }
        mLlDot.removeAllViews();
        // A single slide, or none, gets no dots at all.
        if (mSlideList.size() > 1) {
            for (int i = 0; i < mSlideList.size(); i++) {
                View dot = new View(getContext());
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(dp(mDotSize), dp(mDotSize));
                // Half the gap on each side puts adjacent dots a full gap apart; with 6 dp at
                // density 2 that is 6 px per side and 12 px between dots.
                params.leftMargin = dp(mDotSpace) / 2;
                params.rightMargin = dp(mDotSpace) / 2;
                mLlDot.addView(dot, params);
            }
        }
        // A new adapter makes the pager rebuild its pages and go back to item 0, so the first dot
        // is marked to match.
        mViewPager.setAdapter(new SlideAdapter());
        selectDot(0);
        startAutoPlay();
    }

    private void selectDot(int position) {
        for (int i = 0; i < mLlDot.getChildCount(); i++) {
            // Each dot gets a fresh oval drawable: white when it marks the current slide,
            // half-transparent white otherwise. When there are no dots, the loop does nothing.
            GradientDrawable dot = new GradientDrawable();
            dot.setShape(GradientDrawable.OVAL);
            dot.setColor(i == position ? Color.WHITE : Color.parseColor("#80FFFFFF"));
            mLlDot.getChildAt(i).setBackground(dot);
        }
    }

    private void startAutoPlay() {
        // Turning begins one full delay after starting, never at once.
        if (!mAutoPlaying && mSlideList.size() > 1 && mDelay > 0) {
            mAutoPlaying = true;
            mHandler.postDelayed(mAutoPlayTask, mDelay);
        }
    }

    private void stopAutoPlay() {
        mAutoPlaying = false;
        // Removing the callbacks cancels the turn that is queued, so the timer can't fire after
        // the view is detached.
        mHandler.removeCallbacks(mAutoPlayTask);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Restarts turning when the view comes back on screen, for example after a list recycles
        // it.
        startAutoPlay();
    }

    @Override
    protected void onDetachedFromWindow() {
        stopAutoPlay();
        super.onDetachedFromWindow();
    }

    private int dp(float value) {
        // Rounds to the nearest pixel: 6 dp at density 2.75 is 16.5, plus 0.5 gives 17.
        return (int) (value * getResources().getDisplayMetrics().density + 0.5f);
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    private class SlideAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            // Reads only the committed list, so the page count changes only at commit.
            return mSlideList.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Each page is keyed by its own ImageView, which instantiateItem returns.
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, final int position) {
            ImageView imageView = new ImageView(getContext());
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            // The picture is loaded with CENTER_CROP, so it fills the banner and is cropped to
            // fit.
            GlideApp.with(getContext()).load(mSlideList.get(position).pic_url).into(imageView);
            imageView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mOnItemClickListener != null) {
                        // The position was fixed when the page was made, and it is the slide's
                        // index in mSlideList.
                        mOnItemClickListener.onItemClick(v, position);
                    }
                }
            });
            container.addView(imageView, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            return imageView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // The page's view is removed from the pager when it scrolls out of range; it is made
            // again if the user comes back.
            container.removeView((View) object);
        }
    }
}
