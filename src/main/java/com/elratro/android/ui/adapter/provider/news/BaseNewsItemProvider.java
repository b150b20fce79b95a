/*
 * Binds the parts that most news rows share, then passes each row to the subclass's setData for
 * the parts that depend on the layout. convert drops a row early if its post_title is empty, and
 * then setData is never called. If post_type is anything other than "term", it fills in the title,
 * author, comment count, time and at most one coloured tag. Term rows skip those shared fields but
 * still reach setData.
 */
package com.elratro.android.ui.adapter.provider.news;

import android.content.Context;
import android.text.TextUtils;

import com.elratro.android.R;
import com.elratro.android.adapter.BaseItemProvider;
import com.elratro.android.adapter.base.BaseViewHolder;
import com.elratro.android.model.entity.News;
import com.elratro.android.utils.UIUtils;

public abstract class BaseNewsItemProvider extends BaseItemProvider<News, BaseViewHolder> {

    /**
     * Compared with the first entry of the channel_code array to decide whether a row gets the
     * to-top tag.
     */
    private String mChannelCode;

    public BaseNewsItemProvider(Context mContext, String mChannelCode) {
        this.mChannelCode = mChannelCode;
        this.mContext = mContext;
    }

    @Override
    public void convert(BaseViewHolder holder, News data, int position) {
        if (TextUtils.isEmpty(data.post_title)) {
            return;
        }

        // post_type must not be null here. For non-term rows, user must not be null either.
        if(!data.post_type.equals("term")) {
            holder.setText(R.id.tv_title, data.post_title)
                    .setText(R.id.tv_author, data.user.nickname)
                    .setText(R.id.tv_comment_num, data.msgnum + UIUtils.getString(R.string.comment))
                    .setText(R.id.tv_time, data.addtime);

            // Only adapter position 0 gets to-top, and only when this provider belongs to the
            // first channel code. For example, row 0 in any other channel can still show hot, ad
            // or movie.
            boolean toTop = holder.getAdapterPosition() == 0 && mChannelCode.equals(UIUtils
                    .getStringArr(R.array.channel_code)[0]);
            boolean hot = (data.hot == 1);
            // isEmpty guards a null tag before equals is called. Only the exact strings "ad" and
            // "video_movie" set these flags.
            boolean ad = (!TextUtils.isEmpty(data.tag)) && data.tag.equals("ad");
            boolean movie = (!TextUtils.isEmpty(data.tag)) && data.tag.equals("video_movie");
            boolean hasSquareUrl = false;
            holder.setVisible(R.id.tv_tag, toTop || hot || ad || movie);
            holder.setVisible(R.id.tv_comment_num, !ad);
            holder.setVisible(R.id.tv_comment_num, !ad && !hasSquareUrl);

            // Only one label is shown, in the order to-top, hot, ad, movie. A hot ad row therefore
            // shows the red hot label, not the blue ad label. With no flag set, the text is blank
            // and the tag is hidden.
            String tag = "";
            if (toTop) {
                tag = UIUtils.getString(R.string.to_top);
                holder.setTextColor(R.id.tv_tag, UIUtils.getColor(R.color.color_F96B6B));
            } else if (hot) {
                tag = UIUtils.getString(R.string.hot);
                holder.setTextColor(R.id.tv_tag, UIUtils.getColor(R.color.color_F96B6B));
            } else if (ad) {
                tag = UIUtils.getString(R.string.ad);
                holder.setTextColor(R.id.tv_tag, UIUtils.getColor(R.color.color_3091D8));
            } else if (movie) {
                tag = UIUtils.getString(R.string.tag_movie);
                holder.setTextColor(R.id.tv_tag, UIUtils.getColor(R.color.color_F96B6B));
            }
            holder.setText(R.id.tv_tag, tag);
        }

        // setData runs for term and non-term rows alike, after the shared fields are set.
        setData(holder, data);
    }

    protected abstract void setData(BaseViewHolder holder, News data);

}
