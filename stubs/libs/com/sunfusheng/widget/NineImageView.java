/*
 * Stand-in for the NineImageView library (com.sunfusheng.widget), which no registry serves: up to
 * nine images laid out in the grid a GridLayoutHelper gives, each loaded with Glide, a tap on one
 * reported with its position.
 */
package com.sunfusheng.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;

import java.util.ArrayList;
import java.util.List;

public class NineImageView extends ViewGroup {

    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    private static final int MAX_COUNT = 9;

    private boolean mLoadGif;
    private boolean mRoundCorner;
    private int mRoundCornerRadius;
    private int mPlaceholder;
    private List<ImageData> mData = new ArrayList<>();
    private GridLayoutHelper mLayoutHelper;
    private OnItemClickListener mItemClickListener;

    public NineImageView(Context context) {
        super(context);
    }

    public NineImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NineImageView loadGif(boolean loadGif) {
        mLoadGif = loadGif;
        return this;
    }

    public NineImageView enableRoundCorner(boolean roundCorner) {
        mRoundCorner = roundCorner;
        return this;
    }

    public NineImageView setRoundCornerRadius(int radius) {
        mRoundCornerRadius = radius;
        return this;
    }

    public NineImageView placeholder(int placeholderRes) {
        mPlaceholder = placeholderRes;
        return this;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mItemClickListener = listener;
    }

    public void setData(List<ImageData> data, GridLayoutHelper layoutHelper) {
        removeAllViews();
        mData = data.size() > MAX_COUNT ? data.subList(0, MAX_COUNT) : data;
        mLayoutHelper = layoutHelper;
        RequestOptions options = new RequestOptions();
        if (mRoundCorner && mRoundCornerRadius > 0) {
            options = options.transforms(new CenterCrop(), new RoundedCorners(mRoundCornerRadius));
        } else {
            options = options.centerCrop();
        }
        if (mPlaceholder != 0) {
            options = options.placeholder(mPlaceholder);
        }
        for (int i = 0; i < mData.size(); i++) {
            final int position = i;
            ImageView imageView = new ImageView(getContext());
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            imageView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mItemClickListener != null) {
                        mItemClickListener.onItemClick(position);
                    }
                }
            });
            addView(imageView);
            String url = mData.get(i).url;
            if (mLoadGif) {
                Glide.with(this).load(url).apply(options).into(imageView);
            } else {
                Glide.with(this).asBitmap().load(url).apply(options).into(imageView);
            }
        }
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int count = getChildCount();
        if (mLayoutHelper == null || count == 0) {
            setMeasuredDimension(resolveSize(getPaddingLeft() + getPaddingRight(), widthMeasureSpec),
                    resolveSize(getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
            return;
        }
        int cellWidth = MeasureSpec.makeMeasureSpec(mLayoutHelper.getCellWidth(), MeasureSpec.EXACTLY);
        int cellHeight = MeasureSpec.makeMeasureSpec(mLayoutHelper.getCellHeight(), MeasureSpec.EXACTLY);
        for (int i = 0; i < count; i++) {
            getChildAt(i).measure(cellWidth, cellHeight);
        }
        int width = getPaddingLeft() + getPaddingRight() + mLayoutHelper.getWidth(count);
        int height = getPaddingTop() + getPaddingBottom() + mLayoutHelper.getHeight(count);
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        if (mLayoutHelper == null) {
            return;
        }
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            int left = getPaddingLeft() + mLayoutHelper.getLeft(i);
            int top = getPaddingTop() + mLayoutHelper.getTop(i);
            child.layout(left, top, left + child.getMeasuredWidth(), top + child.getMeasuredHeight());
        }
    }
}
