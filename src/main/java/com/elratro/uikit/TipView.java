package com.elratro.uikit;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * A bar over a list that shows a short message, such as how many new items came or that the
 * network is down, for a moment and then hides. It starts hidden. show() shows the view's own
 * text (android:text in the layout); show(String) shows the given text. A tip with no text is not
 * shown.
 */
public class TipView extends TextView {

    private static final long SHOW_DURATION = 2000;

    private final Runnable mHideRunnable = new Runnable() {
        @Override
        public void run() {
            setVisibility(GONE);
        }
    };

    public TipView(Context context) {
        this(context, null);
    }

    public TipView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TipView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setVisibility(GONE);
    }

    public void show() {
        removeCallbacks(mHideRunnable);
        if (TextUtils.isEmpty(getText())) {
            setVisibility(GONE);
            return;
        }
        setVisibility(VISIBLE);
        postDelayed(mHideRunnable, SHOW_DURATION);
    }

    public void show(String text) {
        setText(text);
        show();
    }
}
