/*
 * setProgress clamps the value into a volatile field and asks for a redraw, so it can be called
 * from any thread. onDraw then draws a grey full circle as the track and the accent-coloured arc
 * over it, inside the largest centred square.
 */
package com.elratro.android.ui.tiktok.video.record.weight;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.View;

import com.elratro.android.R;

/**
 * A ring that fills clockwise from the top as an upload goes from 0 to 100 per cent. Progress may
 * be set from any thread.
 */
public class CircleProgressView extends View {

    private final Paint mTrackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mProgressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mOval = new RectF();
    /**
     * Volatile because the value may be written off the UI thread and is read in onDraw on the UI
     * thread.
     */
    private volatile float mProgress;

    public CircleProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // A 4 dp stroke in pixels, for example 8 px at density 2.
        float strokeWidth = 4 * getResources().getDisplayMetrics().density;
        mTrackPaint.setStyle(Paint.Style.STROKE);
        mTrackPaint.setStrokeWidth(strokeWidth);
        mTrackPaint.setColor(Color.parseColor("#DDDDDD"));
        mProgressPaint.setStyle(Paint.Style.STROKE);
        mProgressPaint.setStrokeWidth(strokeWidth);
        mProgressPaint.setStrokeCap(Paint.Cap.ROUND);
        mProgressPaint.setColor(ContextCompat.getColor(context, R.color.colorAccent));
    }

    /**
     * @param progress per cent done; values outside 0..100 are held to that range
     */
    public void setProgress(float progress) {
        // For example, 150 becomes 100 and -5 becomes 0; postInvalidate, unlike invalidate, may be
        // called from a worker thread.
        mProgress = Math.max(0f, Math.min(100f, progress));
        postInvalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The oval is inset by half the stroke so the stroke isn't clipped. For example, a 200×100
        // view at density 2 has half = 4 and size = 100, which gives an oval from (54, 4) to (146,
        // 96).
        float half = mTrackPaint.getStrokeWidth() / 2;
        float size = Math.min(getWidth(), getHeight());
        float left = (getWidth() - size) / 2 + half;
        float top = (getHeight() - size) / 2 + half;
        mOval.set(left, top, left + size - 2 * half, top + size - 2 * half);
        canvas.drawArc(mOval, 0, 360, false, mTrackPaint);
        // The arc starts at -90°, the top; 25 per cent sweeps 90°, which ends at three o'clock.
        canvas.drawArc(mOval, -90, 360 * mProgress / 100, false, mProgressPaint);
    }
}
