package com.elratro.android.utils.webview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;

/**
 * A thin bar over a web view that grows from the left as the page loads (0 to 100).
 */
public class ProgressView extends View {

    private final Paint mPaint = new Paint();
    private int mProgress;

    public ProgressView(Context context) {
        super(context);
        mPaint.setColor(Color.BLUE);
    }

    public void setColor(int color) {
        mPaint.setColor(color);
        invalidate();
    }

    public void setProgress(int progress) {
        mProgress = Math.max(0, Math.min(100, progress));
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawRect(0, 0, getWidth() * mProgress / 100f, getHeight(), mPaint);
    }
}
