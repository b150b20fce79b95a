/*
 * Binds status rows that start with the card author's nickname joined to post_title, with the
 * nickname tinted. The image grid is filled straight from the card's status_img_list with no
 * visibility check, so that list must be non-null, and an empty list gives the grid an empty data
 * set. Grid sizing, tap-to-browse and the topic line work as in the plain status provider.
 */
package com.elratro.android.ui.adapter.provider.stream;

import android.content.Context;
import android.content.Intent;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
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

public class StreamStatusStringProvider extends BaseStreamItemProvider {
    public NineImageView mNineImageView;
    protected LayoutInflater inflater;
    private Context mContext;

    public StreamStatusStringProvider(Context context, String channel_code) {
        super(context, channel_code);
        mContext = context;
    }

    @Override
    public int viewType() {
        return StreamListAdapter.STREAM_STATUS_STRING;
    }

    @Override
    public int layout() {
        return R.layout.stream_item_status_string;
    }

    @Override
    protected void setData(BaseViewHolder helper, Stream data) {
        News news = mGson.fromJson(mGson.toJson(data.card), new TypeToken<News>() {}.getType());
        // news.user and its nickname must be non-null. Nickname Ann and title Hi give Ann：Hi, with
        // the colored span over indices 0 to 3.
        SpannableStringBuilder builder = new SpannableStringBuilder(news.user.nickname + "：" + news.post_title);
        ForegroundColorSpan nicknameSpan = new ForegroundColorSpan(mContext.getResources().getColor(R.color.color_406599));
        // SPAN_EXCLUSIVE_EXCLUSIVE keeps text inserted at either end of the nickname from taking
        // its color.
        builder.setSpan(nicknameSpan, 0, news.user.nickname.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        helper.setText(R.id.tv_card_status, builder);

        mNineImageView = helper.getView(R.id.multiImageView);
        List<StatusImageEntity> data1 = news.status_img_list;
        List<ImageData> list = new ArrayList<>();
        // Each large URL becomes one ImageData in the same order, so grid positions line up with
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
        // Returning false leaves the long press for other handlers.
        mNineImageView.setOnLongClickListener((view) -> {
            return false;
        });

        // Rebuilds the URL list on each tap from the News captured at this bind, then starts
        // ImageBrowseActivity at the tapped position.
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

        //话题
        LinearLayout ll_topic = helper.getView(R.id.ll_topic);
        TextView tv_topic = helper.getView(R.id.tv_topic);
        // Registered on every bind, whether or not the topic line is shown.
        helper.addOnClickListener(R.id.tv_topic);
        if (news.topic != null) {
            ll_topic.setVisibility(View.VISIBLE);
            tv_topic.setText(news.topic.name);
        } else {
            ll_topic.setVisibility(View.GONE);
        }
    }

    /**
     * Example on a 720 px wide window at 2x density: space 6, margin 32, offset 656, rxRvWidth
     * 656, cellWidth (656 - 18) / 3 = 212.
     */
    private GridLayoutHelper getLayoutHelper(List<ImageData> list) {
        int space = Utils.dp2px(BaseApp.getContext(), 3); // 图片之间的间距
        int margin = Utils.dp2px(BaseApp.getContext(), 16);
        int offset = Utils.getWindowWidth(BaseApp.getContext()) - margin * 2;
        int mSpanCount = 3;
        int rxRvWidth = offset * 3 / mSpanCount;
        int cellWidth = (rxRvWidth - space * mSpanCount) / mSpanCount;

        int size = Utils.getSize(list);
        if (size == 1) {
            int realWidth = list.get(0).realWidth;
            int realHeight = list.get(0).realHeight;

            int imageWidth;
            int imageHeight;
            // With those values a 300x600 image counts as tall, so height is max(212, min(600,
            // 656)) = 600 and width is max(212, 300) = 300. A 100x50 image counts as wide, so
            // width is max(212, 100) = 212 and height is max(212, 106) = 212.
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
                // With unknown dimensions on a 720 px window the image is 360 wide and 540 high.
                imageWidth = Utils.getWindowWidth(BaseApp.getContext()) / 2;
                imageHeight = (int) (imageWidth * 1.5);
            }

            return new GridLayoutHelper(1, imageWidth, imageHeight, space);
        } else {
            // Six images give ceil(sqrt 6) = 3 columns, and four give 2 columns, so the cells form
            // a 2x2 block.
            if (size > mSpanCount) size = (int) Math.ceil(Math.sqrt(size));
            int columnCount = size > mSpanCount ? mSpanCount : size;
            return new GridLayoutHelper(columnCount, cellWidth, cellWidth, space);
        }
    }

    private List<StatusImageEntity> mList;
}
