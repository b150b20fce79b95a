/*
 * Stand-in for AVLoadingIndicatorView (com.wang.avi), a loading-animation view library which no
 * registry serves: three grey dots that pulse one after another while the view is shown.
 */
package com.wang.avi;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

public class AVLoadingIndicatorView extends View {

    private static final int DEFAULT_SIZE_DP = 48;
    private static final long PERIOD = 900;

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private boolean mAnimating;
    private long mStartTime;

    public AVLoadingIndicatorView(Context context) {
        this(context, null);
    }

    public AVLoadingIndicatorView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AVLoadingIndicatorView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mPaint.setColor(0xFF999999);
    }

    /**
     * Makes the view visible and starts the animation.
     */
    public void show() {
        setVisibility(VISIBLE);
        mAnimating = true;
        mStartTime = SystemClock.uptimeMillis();
        invalidate();
    }

    /**
     * Stops the animation and removes the view from the layout (GONE).
     */
    public void hide() {
        mAnimating = false;
        setVisibility(GONE);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int size = (int) (DEFAULT_SIZE_DP * getResources().getDisplayMetrics().density);
        setMeasuredDimension(resolveSize(size, widthMeasureSpec), resolveSize(size / 3, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cellWidth = getWidth() / 3f;
        float maxRadius = Math.min(cellWidth, getHeight()) / 2f;
        long elapsed = SystemClock.uptimeMillis() - mStartTime;
        for (int i = 0; i < 3; i++) {
            // Each dot grows and shrinks over one period, a third of a period after the one before.
            float phase = ((elapsed + i * PERIOD / 3) % PERIOD) / (float) PERIOD;
            float scale = mAnimating ? 0.4f + 0.6f * (float) Math.abs(Math.sin(Math.PI * phase)) : 1f;
            canvas.drawCircle(cellWidth * i + cellWidth / 2f, getHeight() / 2f, maxRadius * scale, mPaint);
        }
        if (mAnimating && getVisibility() == VISIBLE) {
            postInvalidateOnAnimation();
        }
    }
}
