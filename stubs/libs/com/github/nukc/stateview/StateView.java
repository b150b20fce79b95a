/*
 * Stand-in for the StateView library (com.github.nukc.stateview), which no registry serves: a
 * cover over a view that shows a loading spinner, an empty page or a retry page, or nothing.
 */
package com.github.nukc.stateview;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

public class StateView extends FrameLayout {

    public interface OnRetryClickListener {
        void onRetryClick();
    }

    private int mEmptyResource;
    private int mRetryResource;
    private OnRetryClickListener mRetryClickListener;

    public StateView(Context context) {
        super(context);
        setBackgroundColor(0xFFFFFFFF);
        setClickable(true);
        setVisibility(GONE);
    }

    /**
     * Puts a StateView over the parent's content: inside it when it stacks its children (a
     * FrameLayout or RelativeLayout), else around it in a new FrameLayout.
     */
    public static StateView inject(ViewGroup parent) {
        StateView stateView = new StateView(parent.getContext());
        ViewGroup.LayoutParams match = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        ViewGroup outer = (ViewGroup) parent.getParent();
        if (parent instanceof FrameLayout || parent instanceof RelativeLayout || outer == null) {
            parent.addView(stateView, match);
        } else {
            FrameLayout frame = new FrameLayout(parent.getContext());
            int index = outer.indexOfChild(parent);
            ViewGroup.LayoutParams params = parent.getLayoutParams();
            outer.removeViewAt(index);
            frame.addView(parent, match);
            frame.addView(stateView, match);
            outer.addView(frame, index, params);
        }
        return stateView;
    }

    public void setEmptyResource(int emptyResource) {
        mEmptyResource = emptyResource;
    }

    public void setRetryResource(int retryResource) {
        mRetryResource = retryResource;
    }

    public void setOnRetryClickListener(OnRetryClickListener listener) {
        mRetryClickListener = listener;
    }

    public void showContent() {
        removeAllViews();
        setVisibility(GONE);
    }

    public void showLoading() {
        show(new ProgressBar(getContext()));
    }

    public void showEmpty() {
        show(inflate(mEmptyResource));
    }

    public View showRetry() {
        View retry = inflate(mRetryResource);
        retry.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mRetryClickListener != null) {
                    showLoading();
                    mRetryClickListener.onRetryClick();
                }
            }
        });
        show(retry);
        return retry;
    }

    private View inflate(int layout) {
        // With no layout set, this stub shows a blank view, unlike the library, which falls back
        // to its own empty and retry layouts.
        return layout == 0 ? new View(getContext()) : LayoutInflater.from(getContext()).inflate(layout, this, false);
    }

    private void show(View view) {
        removeAllViews();
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params.gravity = android.view.Gravity.CENTER;
        addView(view, params);
        setVisibility(VISIBLE);
        bringToFront();
    }
}
