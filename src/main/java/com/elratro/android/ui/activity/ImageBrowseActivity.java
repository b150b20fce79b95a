/*
 * Shows image addresses from the launching intent in a ViewPager, one full-screen ImageView per
 * page loaded through GlideApp, and keeps a text indicator in step with the visible page. initData
 * builds the list, attaches the adapter, then jumps to the requested page. The adapter reads
 * mImageUrls for every count and page, so the list must be set before the adapter is attached.
 */
package com.elratro.android.ui.activity;

import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.elratro.android.R;
import com.elratro.android.base.BaseActivity;
import com.elratro.android.base.BasePresenter;
import com.sunfusheng.progress.GlideApp;

import java.util.ArrayList;
import java.util.List;

/**
 * Full-screen pager over the pictures of the "mImageUrls" extra (a string list of URLs or local
 * paths), opened at the "position" extra, with "n/total" below. A tap on a picture closes it.
 */
public class ImageBrowseActivity extends BaseActivity<BasePresenter> {

    private ViewPager mVpImage;
    private TextView mTvIndicator;
    private List<String> mImageUrls;

    @Override
    protected BasePresenter createPresenter() {
        return null;
    }

    @Override
    protected int provideContentViewId() {
        return R.layout.activity_image_browse;
    }

    @Override
    public void initView() {
        mVpImage = (ViewPager) findViewById(R.id.vp_image);
        mTvIndicator = (TextView) findViewById(R.id.tv_indicator);
    }

    @Override
    public void initData() {
        ArrayList<String> urls = getIntent().getStringArrayListExtra("mImageUrls");
        // A missing extra becomes an empty list, so the adapter reports zero pages and the
        // indicator stays blank instead of failing on null.
        mImageUrls = urls == null ? new ArrayList<String>() : urls;
        int position = getIntent().getIntExtra("position", 0);

        mVpImage.setAdapter(new ImagePagerAdapter());
        mVpImage.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                showIndicator(position);
            }
        });
        // false skips the scroll animation. ViewPager clamps the item into range: position 5 with
        // 3 images opens page 2. The indicator therefore reads getCurrentItem, not the extra, and
        // shows 3/3.
        mVpImage.setCurrentItem(position, false);
        showIndicator(mVpImage.getCurrentItem());
    }

    private void showIndicator(int position) {
        // Pages are zero-based and the text one-based, so page 0 of 4 reads 1/4.
        mTvIndicator.setText(mImageUrls.isEmpty() ? "" : (position + 1) + "/" + mImageUrls.size());
    }

    private class ImagePagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return mImageUrls.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Each page builds a fresh ImageView that destroyItem later removes. Because the view
            // itself is returned as the page key, isViewFromObject can compare by identity.
            ImageView imageView = new ImageView(container.getContext());
            imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
            container.addView(imageView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            GlideApp.with(ImageBrowseActivity.this).load(mImageUrls.get(position)).into(imageView);
            return imageView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }
}
