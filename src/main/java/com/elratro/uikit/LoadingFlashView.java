/*
 * Wraps a loading indicator in a FrameLayout. Construction inflates the indicator layout into this
 * frame and hides it. onFinishInflate starts it once XML inflation completes, and any visibility
 * other than VISIBLE stops it.
 */
package com.elratro.uikit;

import android.animation.AnimatorSet;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.wang.avi.AVLoadingIndicatorView;

public class LoadingFlashView extends FrameLayout {

    private View mFlashView;

    private AnimatorSet mAnimatorSet;

    AVLoadingIndicatorView mAvLoading;

    public LoadingFlashView(Context context) {
        this(context, null);
    }

    public LoadingFlashView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LoadingFlashView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        initView(context, attrs, defStyleAttr);
    }

    private void initView(Context context, AttributeSet attrs, int defStyleAttr) {
        // Because this frame is passed as the root, the layout is attached to it, and the returned
        // view is the frame itself.
        mFlashView = LayoutInflater.from(context).inflate(R.layout.loading_flash_view, this);

        mAvLoading = (AVLoadingIndicatorView) findViewById(R.id.loading_flash);

        // Hidden at first, so nothing shows until showLoading runs.
        mAvLoading.setVisibility(GONE);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        // Runs only when the view comes from XML; a view built with new stays hidden until
        // showLoading is called.
        showLoading();
    }

    public void showLoading(){
        mAvLoading.show();
    }

    public void hideLoading(){
        mAvLoading.hide();
    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);

        // INVISIBLE and GONE both stop the indicator, but setting VISIBLE again does not restart
        // it; callers call showLoading.
        if (visibility != VISIBLE) {

            hideLoading();
        }
    }
}
