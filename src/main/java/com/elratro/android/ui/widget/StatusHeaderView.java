/*
 * Renders the header of a status item: an author row, the body text, an optional card quoting an
 * original post, an optional topic row and a nine-cell image grid. Construction inflates the
 * layout and wires the click handlers once. setDetail then stores a News in mNews, fills every
 * part from it and calls the caller's listener. The click handlers read mNews when the tap
 * happens, so they act on the News from the latest setDetail call. getLayoutHelper sizes the grid
 * from the window width and the number of images.
 */
package com.elratro.android.ui.widget;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.google.gson.Gson;
import com.sunfusheng.progress.GlideApp;
import com.sunfusheng.util.Utils;
import com.sunfusheng.widget.GridLayoutHelper;
import com.sunfusheng.widget.ImageData;
import com.sunfusheng.widget.NineImageView;
import com.elratro.android.R;
import com.elratro.android.model.entity.News;
import com.elratro.android.model.entity.StatusImageEntity;
import com.elratro.android.ui.activity.ImageBrowseActivity;
import com.elratro.android.ui.activity.TopicDetailActivity;
import com.elratro.android.utils.UIUtils;
import com.elratro.android.utils.webview.ProgressView;

import java.util.ArrayList;
import java.util.List;

public class StatusHeaderView extends FrameLayout {

    public StatusHeaderView(Context context) {
        this(context, null);
    }

    public StatusHeaderView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Serializes the topic into the JSON extra passed to the topic screen.
     */
    private Gson mGson = new Gson();

    public LinearLayout mLlCard;

    public LinearLayout mLlCardStatus;

    public LinearLayout mLlTopic;


    public TextView mTvCardUser;
    public TextView mTvCardStatus;

    public TextView mTvTopic;

    public NineImageView mNineImageView;
    /**
     * Set by setDetail and read by setUserInfo and by both click handlers.
     */
    public News mNews;


    /**
     * The two shorter constructors delegate here. mContext is stored before initView because the
     * handlers wired there use it later to start activities, and setDetail uses it to load images.
     */
    public StatusHeaderView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        initView();

    }


    private static final String NICK = "elratro";
    @Bind(R.id.iv_hd_avatar)
    ImageView mIvHdAvatar;
    @Bind(R.id.tv_hd_author)
    TextView mTvHdAuthor;
    @Bind(R.id.tv_hd_time)
    TextView mTvHdTime;
    @Bind(R.id.tv_string)
    TextView mTvString;
    @Bind(R.id.tv_view)
    TextView mTvView;
    public View mLlHdInfo;

    private LoadWebListener mWebListener;

    private ProgressView progressView;

    private Context mContext;

    private void initView() {
        inflate(getContext(), R.layout.header_status, this);
        // ButterKnife fills the @Bind fields, and the findViewById calls below assign the same ids
        // again. mLlHdInfo and the card, topic and grid views have no @Bind, so they depend on
        // these lookups.
        ButterKnife.bind(this, this);
        mLlHdInfo = (LinearLayout) findViewById(R.id.ll_hd_info);
        mTvString = (TextView) findViewById(R.id.tv_string);
        mIvHdAvatar = (ImageView) findViewById(R.id.iv_hd_avatar);
        mTvHdAuthor = (TextView) findViewById(R.id.tv_hd_author);
        mTvHdTime = (TextView) findViewById(R.id.tv_hd_time);
        mTvView = (TextView) findViewById(R.id.tv_view);

        mLlCard = (LinearLayout) findViewById(R.id.ll_card);
        mTvCardUser = (TextView) findViewById(R.id.tv_card_user);

        mLlCardStatus = (LinearLayout) findViewById(R.id.ll_card_status);
        mTvCardStatus = (TextView) findViewById(R.id.tv_card_status);
        mNineImageView = (NineImageView) findViewById(R.id.multiImageView);

        //长按图片时弹出提示
        mNineImageView.setOnLongClickListener(v -> {
            Toast.makeText(getContext(), "长按：xxx", Toast.LENGTH_SHORT).show();
            // Returning false leaves the long press unconsumed.
            return false;
        });
        // Opens the image browser at the tapped index. The URL list is built from each entry's
        // middle field, while setDetail feeds the grid from the large field.
        mNineImageView.setOnItemClickListener(position -> {

            List<StatusImageEntity> status_img_list = mNews.status_img_list;
            // A null list makes the tap do nothing. An empty list still starts the browser, with
            // an empty URL list.
            if (status_img_list == null) {
                return;
            }
            ArrayList<String> mImageUrls = new ArrayList<String>();
            if (status_img_list.size() > 0) {
                for (int i = 0;i<status_img_list.size();i++) {
                    mImageUrls.add(status_img_list.get(i).middle);
                }
            }

            // The extra keys "position" and "mImageUrls" must match what ImageBrowseActivity
            // reads.
            Intent intent = new Intent(mContext , ImageBrowseActivity.class);
            intent.putExtra("position",position);
            intent.putStringArrayListExtra("mImageUrls", mImageUrls);
            mContext.startActivity(intent);
        });

        mLlTopic = (LinearLayout) findViewById(R.id.ll_topic);

        mTvTopic = (TextView) findViewById(R.id.tv_topic);
        mTvTopic.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap when the news has no topic does nothing. Otherwise both the topic id and
                // the whole topic as JSON are passed on.
                if (mNews.topic != null) {
                    Intent intent = new Intent(mContext, TopicDetailActivity.class);
                    intent.putExtra("topic_id", mNews.topic.id);
                    intent.putExtra("topic", mGson.toJson(mNews.topic));
                    mContext.startActivity(intent);
                }
            }
        });
    }

    /**
     * mNews must be assigned before setUserInfo runs, because that method reads it. webListener
     * must be non-null, since onLoadFinished is called on every path.
     */
    public void setDetail(News newData, LoadWebListener webListener) {
        mWebListener = webListener;
        mNews = newData;

        setUserInfo();

        // The quoted-original card is styled and shown only when origin_id is positive and
        // origin_pin is present. The margin and padding of 15 are raw pixels.
        if (Integer.valueOf(mNews.origin_id) > 0 && mNews.origin_pin != null) {

            mLlCard.setBackgroundColor(UIUtils.getColor(R.color.color_f4f5f6));
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            params.setMargins(15, 0, 0, 0);
            mLlCard.setLayoutParams(params);
            mLlCard.setPadding(15, 15, 15, 15);

            mTvCardUser.setVisibility(View.VISIBLE);
            mLlCardStatus.setVisibility(View.VISIBLE);



            mTvCardUser.setText("@" + mNews.origin_pin.user.nickname);
            mTvCardStatus.setText(mNews.origin_pin.post_title);
        }

        if (mNews.topic != null) {
            mLlTopic.setVisibility(View.VISIBLE);
            mTvTopic.setText(mNews.topic.name);
        } else {
            mLlTopic.setVisibility(View.GONE);
        }

        mTvString.setText(mNews.post_title);

        // Each image's large URL becomes one ImageData. With a null list this block is skipped and
        // the grid's data is not touched.
        if (mNews.status_img_list != null) {

            List<StatusImageEntity> status_img_list = mNews.status_img_list;
            List<ImageData> mImageDatas = new ArrayList<>();
            if (status_img_list.size() > 0) {
                for (int i = 0;i<status_img_list.size();i++) {
                    mImageDatas.add(new ImageData(status_img_list.get(i).large));
                }
            }

            mNineImageView.loadGif(false)
                    .enableRoundCorner(true)
                    .setRoundCornerRadius(0)
                    .placeholder(R.color.color_F3F5F4)
                    .setData(mImageDatas, getLayoutHelper(mImageDatas));
        }
        // The listener fires after the grid data is set but before the grid's visibility is
        // decided below.
        mWebListener.onLoadFinished();

        // A post_status of "-1" hides the grid even when images were just loaded into it.
        if (mNews.post_status.equals("-1")) {
            mNineImageView.setVisibility(View.GONE);
        } else {
            mNineImageView.setVisibility(View.VISIBLE);
        }
    }

    public interface LoadWebListener {
        void onLoadFinished();
    }

    /**
     * Returns the grid's column count, cell size and spacing for the given images.
     */
    private GridLayoutHelper getLayoutHelper(List<ImageData> datas) {
        int maxColumns = 3;
        int spacing = Utils.dp2px(mContext, 3f);
        // With maxColumns at 3, the "* 3 / 3" leaves width equal to the window width minus twice
        // dp2px(16f). For example, a 1080 window with dp2px(16f)=48 and dp2px(3f)=9 gives width
        // 984 and itemSize (984 - 27) / 3 = 319.
        int width = (Utils.getWindowWidth(mContext) - Utils.dp2px(mContext, 16F) * 2) * maxColumns / 3;
        int itemSize = (width - spacing * maxColumns) / maxColumns;
        int size = Utils.getSize(datas);
        // A single image is sized from its real dimensions. Its longer side is clamped between
        // itemSize and width, and the other side follows the aspect ratio but never drops below
        // itemSize. For a 2000x1000 image with the numbers above, width1 = 984 and height1 =
        // max(319, 492) = 492.
        if (size == 1) {
            int w = datas.get(0).realWidth;
            int h = datas.get(0).realHeight;
            int width1, height1;
            if (w > 0 && h > 0) {
                float ratio = w * 1F / h;
                if (w > h) {
                    width1 = Math.max(itemSize, Math.min(w, width));
                    height1 = Math.max(itemSize, (int) (width1 / ratio));
                } else {
                    height1 = Math.max(itemSize, Math.min(h, width));
                    width1 = Math.max(itemSize, (int) (height1 * ratio));
                }
            } else {
                // When either real dimension is not positive, the cell falls back to half the
                // window width, with a height 1.5 times that: 540 by 810 on a 1080 window.
                width1 = Utils.getWindowWidth(mContext) / 2;
                height1 = (int) (width1 * 1.5D);
            }
            return new GridLayoutHelper(size, width1, height1, spacing);
        }
        // For zero to three images the column count equals the image count, so 2 images give 2
        // columns. Above three it is ceil(sqrt(size)) capped at 3, so 4 images give 2 columns and
        // 5 or more give 3. All cells use the square itemSize.
        int rows = size > maxColumns ? (int) Math.ceil(Math.sqrt(size)) : size;
        int columns = rows > maxColumns ? maxColumns : rows;
        return new GridLayoutHelper(columns, itemSize, itemSize, spacing);
    }

    /**
     * A uid of 0 hides the whole author row. Otherwise the avatar, name, time and view count are
     * filled and shown. The avatar is requested only for a non-empty pic URL, so an empty one
     * leaves the ImageView as it was.
     */
    private void setUserInfo() {
        if (mNews.user.uid == 0) {
            mLlHdInfo.setVisibility(View.GONE);
        } else {
            if (!TextUtils.isEmpty(mNews.user.pic)) {
                GlideApp.with(mContext)
                        .load(mNews.user.pic)
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .into(mIvHdAvatar);
            }
            mTvHdAuthor.setText(mNews.user.nickname);
            mTvHdTime.setText(mNews.addtime);
            // The replace drops ".0" from the view count, so "12.0" is shown as "12".
            mTvView.setText("阅读 " + (mNews.post_view.replace(".0", "")));
            mLlHdInfo.setVisibility(View.VISIBLE);
            mIvHdAvatar.setVisibility(View.VISIBLE);
            mTvHdAuthor.setVisibility(View.VISIBLE);
            mTvHdTime.setVisibility(View.VISIBLE);
        }
    }

}
