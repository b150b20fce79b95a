/*
 * Binds status rows. setData parses the card as News, fills a NineImageView grid from the card's
 * large image URLs, and shows or hides the topic line. getLayoutHelper sizes the grid from the
 * window width: one image gets a size from its real dimensions, and several get square cells in at
 * most three columns. Tapping an image opens ImageBrowseActivity with every URL and the tapped
 * index. mNineImageView and mList are overwritten on each bind, so they hold only the last bound
 * row's values.
 */
package com.elratro.android.ui.adapter.provider.stream;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.sunfusheng.util.Utils;
import com.sunfusheng.widget.GridLayoutHelper;
import com.sunfusheng.widget.ImageData;
import com.sunfusheng.widget.NineImageView;
import com.elratro.android.R;
import com.elratro.android.adapter.base.BaseViewHolder;
import com.elratro.android.app.base.BaseApp;
import com.elratro.android.model.entity.News;
import com.elratro.android.model.entity.StatusImageEntity;
import com.elratro.android.model.entity.Stream;
import com.elratro.android.ui.activity.ImageBrowseActivity;
import com.elratro.android.ui.adapter.StreamListAdapter;

import java.util.ArrayList;
import java.util.List;

public class StreamStatusProvider extends BaseStreamItemProvider {
    public NineImageView mNineImageView;
    protected LayoutInflater inflater;
    /**
     * Shadows the base class's mContext and is used to start the image browser.
     */
    private Context mContext;

    public StreamStatusProvider(Context context, String channel_code) {
        super(context, channel_code);
        mContext = context;
    }

    @Override
    public int viewType() {
        return StreamListAdapter.STREAM_STATUS;
    }

    @Override
    public int layout() {
        return R.layout.stream_item_status;
    }

    @Override
    protected void setData(BaseViewHolder helper, Stream data) {
        mNineImageView = helper.getView(R.id.multiImageView);
        News news = mGson.fromJson(mGson.toJson(data.card), new TypeToken<News>() {}.getType());
        mList = null;
        // origin_id must be a decimal integer string, and a positive value makes the nested
        // origin_pin's image list the one that is checked.
        if (Integer.valueOf(news.origin_id) > 0) {
            if (news.origin_pin.status_img_list != null)
                mList = news.origin_pin.status_img_list;
        } else if (news.status_img_list != null) {
            mList = news.status_img_list;
        }

        // mList only decides whether the grid is filled, and it is reset on every bind. When it is
        // null or empty, or the card has no own list, the grid is hidden. The
        // images shown always come from news.status_img_list.
        if (mList != null && mList.size() > 0 && news.status_img_list != null) {
            mNineImageView.setVisibility(View.VISIBLE);
            List<StatusImageEntity> data1 = news.status_img_list;
            List<ImageData> list = new ArrayList<>();
            // Each entry's large URL becomes one ImageData in list order, so grid positions match
            // status_img_list indices.
            if (data1.size() > 0) {
                for (int i = 0; i < data1.size(); i++) {
                    list.add(new ImageData(data1.get(i).large));
                }
            }

            mNineImageView.loadGif(false)
                    .enableRoundCorner(true)
                    .setRoundCornerRadius(0)
                    .placeholder(R.color.color_F3F5F4)
                    .setData(list, getLayoutHelper(list));

            // Returning false leaves the long press unconsumed.
            mNineImageView.setOnLongClickListener((view) -> {
                return false;
            });

            // The URL list is rebuilt at tap time from the News this lambda captured, so each grid
            // opens its own row's images at the tapped index.
            mNineImageView.setOnItemClickListener((position) -> {
                List<StatusImageEntity> data11 = news.status_img_list;
                ArrayList<String> mImageUrls = new ArrayList<>();
                if (data11.size() > 0) {
                    for (int i = 0; i < data11.size(); i++) {
                        mImageUrls.add(data11.get(i).large);
                    }
                }
                Intent intent = new Intent(mContext, ImageBrowseActivity.class);
                intent.putExtra("position", position);
                intent.putStringArrayListExtra("mImageUrls", mImageUrls);
                mContext.startActivity(intent);
            });
        } else {
            // GONE takes the grid out of layout, so rows without images collapse instead of
            // leaving a blank area.
            mNineImageView.setVisibility(View.GONE);
        }

        //话题
        LinearLayout ll_topic = helper.getView(R.id.ll_topic);
        TextView tv_topic = helper.getView(R.id.tv_topic);
        // Registered on every bind, even when the topic line ends up hidden.
        helper.addOnClickListener(R.id.tv_topic);
        if (news.topic != null) {
            ll_topic.setVisibility(View.VISIBLE);
            tv_topic.setText(news.topic.name);
        } else {
            ll_topic.setVisibility(View.GONE);
        }
    }

    /**
     * Example on a 1080 px wide window at 3x density: space 9, margin 48, offset 984, rxRvWidth
     * 984, cellWidth (984 - 27) / 3 = 319.
     */
    private GridLayoutHelper getLayoutHelper(List<ImageData> list) {
        int space = Utils.dp2px(BaseApp.getContext(), 3); // 图片之间的间距
        int margin = Utils.dp2px(BaseApp.getContext(), 16);
        int offset = Utils.getWindowWidth(BaseApp.getContext()) - margin * 2;
        int mSpanCount = 3;
        // offset * 3 / 3 equals offset, so the grid spans the window width minus both margins.
        int rxRvWidth = offset * 3 / mSpanCount;
        int cellWidth = (rxRvWidth - space * mSpanCount) / mSpanCount;

        int size = Utils.getSize(list);
        if (size == 1) {
            int realWidth = list.get(0).realWidth;
            int realHeight = list.get(0).realHeight;

            int imageWidth;
            int imageHeight;
            // For a 2000x1000 image the ratio is 2, width is max(319, min(2000, 984)) = 984 and
            // height is max(319, 492) = 492. A 1000x2000 image gets height 984 and width 492.
            // Neither side drops below cellWidth.
            if (realWidth > 0 && realHeight > 0) {
                float ratio = realWidth * 1.0f / realHeight;
                // 宽图
                if (realWidth > realHeight) {
                    imageWidth = Math.max(cellWidth, Math.min(realWidth, rxRvWidth));
                    imageHeight = Math.max(cellWidth, (int) (imageWidth / ratio));
                } else {
                    imageHeight = Math.max(cellWidth, Math.min(realHeight, rxRvWidth));
                    imageWidth = Math.max(cellWidth, (int) (imageHeight * ratio));
                }
            } else {
                // Without known dimensions the image is half the window wide and 1.5 times that
                // high, for example 540x810.
                imageWidth = Utils.getWindowWidth(BaseApp.getContext()) / 2;
                imageHeight = (int) (imageWidth * 1.5);
            }

            return new GridLayoutHelper(1, imageWidth, imageHeight, space);
        } else {
            // More than three images use the rounded-up square root as the column count: 4 gives 2
            // (a 2x2 block), 5 to 9 give 3, and 10 gives 4, which is capped to 3. Two or three
            // images stay in one row, and a size of 0 gives 0 columns.
            if (size > mSpanCount) size = (int) Math.ceil(Math.sqrt(size));
            int columnCount = size > mSpanCount ? mSpanCount : size;
            return new GridLayoutHelper(columnCount, cellWidth, cellWidth, space);
        }
    }

    private List<StatusImageEntity> mList;
}
