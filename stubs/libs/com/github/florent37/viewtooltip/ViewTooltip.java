/*
 * Stand-in for the ViewTooltip library (com.github.florent37.viewtooltip), which no registry
 * serves: a small rounded text bubble shown in a PopupWindow beside a view, hidden on a tap or
 * after a delay, faded in and out, with listeners told when it shows and hides.
 */
package com.github.florent37.viewtooltip;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.support.v4.content.ContextCompat;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

public class ViewTooltip {

    /**
     * The library's Position also has RIGHT, TOP and BOTTOM; this stub has only LEFT.
     */
    public enum Position {
        LEFT
    }

    public interface ListenerDisplay {
        void onDisplay(View view);
    }

    public interface ListenerHide {
        void onHide(View view);
    }

    public static class FadeTooltipAnimation {

        private final long mDuration;

        public FadeTooltipAnimation(long duration) {
            mDuration = duration;
        }
    }

    private final View mAnchor;
    private Position mPosition = Position.LEFT;
    private String mText = "";
    private boolean mClickToHide;
    private boolean mAutoHide;
    private long mHideDelay;
    private int mColorRes;
    private FadeTooltipAnimation mAnimation;
    private ListenerDisplay mListenerDisplay;
    private ListenerHide mListenerHide;
    private PopupWindow mWindow;
    private TextView mBubble;
    private boolean mHiding;

    private ViewTooltip(View anchor) {
        mAnchor = anchor;
    }

    public static ViewTooltip on(View view) {
        return new ViewTooltip(view);
    }

    /** The side of the view the bubble shows on. */
    public ViewTooltip position(Position position) {
        mPosition = position;
        return this;
    }

    public ViewTooltip text(String text) {
        mText = text;
        return this;
    }

    public ViewTooltip clickToHide(boolean clickToHide) {
        mClickToHide = clickToHide;
        return this;
    }

    public ViewTooltip autoHide(boolean autoHide, long delayMillis) {
        mAutoHide = autoHide;
        mHideDelay = delayMillis;
        return this;
    }

    /** The bubble's colour, as a color resource (what the callers pass). */
    public ViewTooltip color(int colorRes) {
        mColorRes = colorRes;
        return this;
    }

    public ViewTooltip animation(FadeTooltipAnimation animation) {
        mAnimation = animation;
        return this;
    }

    public ViewTooltip onDisplay(ListenerDisplay listener) {
        mListenerDisplay = listener;
        return this;
    }

    public ViewTooltip onHide(ListenerHide listener) {
        mListenerHide = listener;
        return this;
    }

    /** Shows the bubble once the view is laid out in its window. */
    public void show() {
        mAnchor.post(new Runnable() {
            @Override
            public void run() {
                showNow();
            }
        });
    }

    private void showNow() {
        if (mAnchor.getWindowToken() == null) {
            return;
        }
        Context context = mAnchor.getContext();
        int margin = dp(context, 8);
        int[] location = new int[2];
        mAnchor.getLocationOnScreen(location);

        GradientDrawable background = new GradientDrawable();
        background.setCornerRadius(dp(context, 6));
        background.setColor(mColorRes != 0 ? ContextCompat.getColor(context, mColorRes) : Color.DKGRAY);
        mBubble = new TextView(context);
        mBubble.setText(mText);
        mBubble.setTextColor(Color.WHITE);
        mBubble.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        mBubble.setPadding(dp(context, 10), dp(context, 6), dp(context, 10), dp(context, 6));
        mBubble.setBackground(background);
        // Position.LEFT: the bubble ends a margin left of the view and is centred on it vertically.
        int room = location[0] - 2 * margin;
        if (room > 0) {
            mBubble.setMaxWidth(room);
        }
        mBubble.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        int x = Math.max(0, location[0] - margin - mBubble.getMeasuredWidth());
        int y = location[1] + (mAnchor.getHeight() - mBubble.getMeasuredHeight()) / 2;

        mWindow = new PopupWindow(mBubble, ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        mWindow.showAtLocation(mAnchor, Gravity.NO_GRAVITY, x, y);
        if (mAnimation != null) {
            mBubble.setAlpha(0f);
            mBubble.animate().alpha(1f).setDuration(mAnimation.mDuration);
        }
        if (mClickToHide) {
            mBubble.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    hide();
                }
            });
        }
        if (mAutoHide) {
            mBubble.postDelayed(new Runnable() {
                @Override
                public void run() {
                    hide();
                }
            }, mHideDelay);
        }
        if (mListenerDisplay != null) {
            mListenerDisplay.onDisplay(mBubble);
        }
    }

    private void hide() {
        if (mWindow == null || mHiding) {
            return;
        }
        mHiding = true;
        Runnable close = new Runnable() {
            @Override
            public void run() {
                if (mWindow.isShowing()) {
                    mWindow.dismiss();
                }
                if (mListenerHide != null) {
                    mListenerHide.onHide(mBubble);
                }
            }
        };
        if (mAnimation != null) {
            mBubble.animate().alpha(0f).setDuration(mAnimation.mDuration).withEndAction(close);
        } else {
            close.run();
        }
    }

    private static int dp(Context context, int value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                context.getResources().getDisplayMetrics());
    }
}
