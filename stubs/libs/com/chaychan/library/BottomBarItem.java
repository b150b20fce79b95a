/*
 * Stand-in for the BottomBarLayout library's tab (com.chaychan.library), which no registry
 * serves: an icon over a title, with a normal and a selected icon and colour.
 */
package com.chaychan.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public class BottomBarItem extends LinearLayout {
    private final ImageView mImageView;
    private final TextView mTextView;
    private int mIconNormalResourceId;
    private int mIconSelectedResourceId;
    private int mTextColorNormal = 0xFF757575;
    private int mTextColorSelected = 0xFFD33D3C;

    public BottomBarItem(Context context) {
        this(context, null);
    }

    /**
     * This stub passes attrs only to LinearLayout, while the library's tab reads its icon, text
     * and colour attributes from them; here those must be set through the setters.
     */
    public BottomBarItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        mImageView = new ImageView(context);
        mTextView = new TextView(context);
        mTextView.setTextSize(10);
        addView(mImageView, new LayoutParams(dp(24), dp(24)));
        addView(mTextView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    private int dp(int value) {
        return (int) (value * getResources().getDisplayMetrics().density);
    }

    public ImageView getImageView() {
        return mImageView;
    }

    public TextView getTextView() {
        return mTextView;
    }

    public void setText(CharSequence text) {
        mTextView.setText(text);
    }

    public void setIconNormalResourceId(int resId) {
        mIconNormalResourceId = resId;
    }

    public void setIconSelectedResourceId(int resId) {
        mIconSelectedResourceId = resId;
    }

    /** Shows the selected icon and colour when true, the normal ones when false. */
    public void setStatus(boolean isSelected) {
        mImageView.setImageResource(isSelected ? mIconSelectedResourceId : mIconNormalResourceId);
        mTextView.setTextColor(isSelected ? mTextColorSelected : mTextColorNormal);
    }
}
