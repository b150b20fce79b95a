/*
 * Lets the user compose an image-and-text post, or edit an existing one, and publish it. The
 * entries in datas back a four-column grid through FeedImageAdapter and always end with the
 * "item_add" placeholder. Picker results, server-loaded posts, drag reordering and drag-to-delete
 * all edit that list and then call layoutContainer to move the content area below the grid. On
 * publish the placeholder is removed and each local image is uploaded over OkHttp, replacing its
 * entry with the returned URL. When the last upload lands, or when there was nothing to upload,
 * the presenter sends the post, and its callbacks restore the placeholder on failure or open the
 * result screen on success.
 */
package com.elratro.android.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.view.ViewCompat;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.socks.library.KLog;
import com.elratro.android.R;
import com.elratro.android.base.BaseActivity;
import com.elratro.android.constants.Constant;
import com.elratro.android.helper.FeedImageTouchCallback;
import com.elratro.android.helper.FeedImageTouchHelper;
import com.elratro.android.listener.OnFeedItemClickListener;
import com.elratro.android.listener.OnFeedItemTouchCallbackListener;
import com.elratro.android.model.entity.News;
import com.elratro.android.model.entity.StatusImageEntity;
import com.elratro.android.model.entity.Topic;
import com.elratro.android.model.entity.UserEntity;
import com.elratro.android.model.response.ObjectResponse;
import com.elratro.android.presenter.StatusSendPresenter;
import com.elratro.android.presenter.view.lStatusSendView;
import com.elratro.android.ui.adapter.FeedImageAdapter;
import com.elratro.android.ui.tiktok.video.record.weight.CircleProgressView;
import com.elratro.android.ui.widget.FeedLayoutManager;
import com.elratro.android.utils.FileUtils;
import com.elratro.android.utils.PreUtils;
import com.elratro.android.utils.ToastUtil;
import com.elratro.android.utils.UIUtils;
import com.elratro.uikit.statusbar.Eyes;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONObject;

public class NewStatusActivity extends BaseActivity<StatusSendPresenter> implements lStatusSendView, OnFeedItemTouchCallbackListener, OnFeedItemClickListener, View.OnClickListener {

    /**
     * Intent extra keys read in initListener: TYPE selects the start mode, and ID is the post to
     * edit, where a value above zero means edit.
     */
    public static final String TYPE = "Type";
    public static final String ID = "Id";
    private static final int REQUEST_CODE_CHOOSE_ITEM_IMG = 1002;
    /**
     * 相册选择图片
     */
    private static final int REQUEST_CODE_CHOOSE_IMGS = 1004;
    /**
     * 选择话题
     */
    private static final int REQUEST_CODE_CHOOSE_TOPIC = 1020;
    /**
     * Compared against the result code, not the request code, of the topic screen: it means the
     * user cleared the topic.
     */
    private static final int REQUEST_CODE_CHOOSE_NOTOPIC = 1021;
    private RecyclerView recyclerView;
    private FeedLayoutManager layoutManager;
    private FeedImageAdapter adapter;
    private View rlDelete;
    private RelativeLayout container;
    private View title;
    /**
     * Set just before the presenter sends the post and cleared by onStatusSendSuccess and onError,
     * so concurrent upload callbacks send one post per batch.
     */
    protected boolean isSending = false;
    protected Activity mActivity;
    /**
     * True from the start of a drag until onClearView, so the touch listener does not drop the
     * z-elevation while an item is still being dragged.
     */
    private boolean isDraging;
    private TextView tvDelete;
    /**
     * Grid entries: content URIs for freshly picked images, server URLs for uploaded or loaded
     * ones, and the "item_add" placeholder kept as the last entry. Upload callbacks write it under
     * the activity's lock.
     */
    private List<String> datas = new ArrayList<>();
    private Button mBtnBack;
    private Button mBtnFinish;
    private TextView mNavTitle;
    private EditText mEtStatus;
    private LinearLayout mFlContent;
    /**
     * Selected topic, or null when none is chosen; its id is sent as topic_id only when non-null.
     */
    private Topic mTopic;
    private TextView mTvTopic;
    private View mLoadingView;
    private TextView mLoadingTxt;
    private String mType;
    private String mId;
    private CircleProgressView mCircleProgressView;
    /**
     * Number of images uploaded in the current publish attempt. It is reset to zero before uploads
     * start and only changed under the activity's lock.
     */
    private int succCount = 0;

    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
    }

    /**
     * Builds the grid only while the list is empty, so returning from another screen does not add
     * a second placeholder.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (datas.size() == 0) {
            initImages();
            layoutContainer();
        }
    }

    @Override
    protected StatusSendPresenter createPresenter() {
        return new StatusSendPresenter(this);
    }


    public View getStateViewRoot() {
        return mFlContent;
    }

    @Override
    public void initData() {

    }


    /**
     * Binds the views and attaches the drag helper before any adapter exists. initImages sets the
     * adapter later, once the intent has been read.
     */
    @Override
    public void initView() {
        super.initView();
        Eyes.setStatusBarLightMode(this, UIUtils.getColor(R.color.white));
        mActivity = this;
        mBtnBack = (Button) findViewById(R.id.btn_back);
        mBtnFinish = (Button) findViewById(R.id.btn_finish);
        mNavTitle = (TextView) findViewById(R.id.tv_public_title);
        mEtStatus = (EditText) findViewById(R.id.content_edit_text);
        mNavTitle.setText(R.string.post_image);
        mBtnFinish.setText(R.string.txt_publish);
        mBtnBack.setOnClickListener(this);
        mBtnFinish.setOnClickListener(this);
        mTvTopic = (TextView) findViewById(R.id.tv_topic);
        mTvTopic.setOnClickListener(this);
        mLoadingView = findViewById(R.id.loading_layout);
        mCircleProgressView = findViewById(R.id.personal_show_loading_img);
        mLoadingTxt = findViewById(R.id.loading_txt);
        mLoadingView.setOnClickListener(this);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerview);
        container = (RelativeLayout) findViewById(R.id.placeholder_container);
        layoutManager = new FeedLayoutManager(this, 4, RecyclerView.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        title = findViewById(R.id.layout_title);
        // Removing the outline provider drops the title bar's elevation shadow, which would
        // otherwise show once its translationZ is raised during drags.
        if (Build.VERSION.SDK_INT >= 21) {
            title.setOutlineProvider(null);
        }
        rlDelete = findViewById(R.id.rl_delete);
        tvDelete = (TextView) findViewById(R.id.tv_delete_tips);

        initTouchHelper();


    }

    /**
     * Opens the multi-select gallery for up to nine images and returns through onActivityResult
     * with REQUEST_CODE_CHOOSE_IMGS. Used when the screen opens in "img" mode.
     */
    private void defaultChoiceIMG() {
        PictureSelector.create(NewStatusActivity.this)
                .openGallery(PictureMimeType.ofImage())//全部.PictureMimeType.ofAll()、图片.ofImage()、视频.ofVideo()、音频.ofAudio()
                .maxSelectNum(9)// 最大图片选择数量 int
                .imageSpanCount(4)// 每行显示个数 int
                .selectionMode(PictureConfig.MULTIPLE)// 多选 or 单选 PictureConfig.MULTIPLE : PictureConfig.SINGLE
                .previewImage(true)// 是否可预览图片 true or false
                .isZoomAnim(true)// 图片列表点击 缩放效果
                .sizeMultiplier(0.5f)// glide 加载图片大小 0~1之间
                .enableCrop(false)// 是否裁剪 true or false
                .compress(true)// 是否压缩 true or false
                .hideBottomControls(false)// 是否显示uCrop工具栏 true or false
                .freeStyleCropEnabled(true)// 裁剪框是否可拖拽 true or false
                .circleDimmedLayer(false)// 是否圆形裁剪 true or false
                .showCropFrame(true)
                .showCropGrid(true)
                .openClickSound(true)// 是否开启点击声音 true or false
                .cropCompressQuality(90)// 裁剪压缩质量
                .rotateEnabled(true)
                .scaleEnabled(true)
                .forResult(REQUEST_CODE_CHOOSE_IMGS);
    }


    /**
     * Reads the intent and chooses the mode. A numeric id above zero starts edit mode, which
     * fetches the post so onGetStatusSuccess can fill the grid, text and topic. Any other id
     * starts a new post with only the placeholder, and the "img" type also opens the gallery right
     * away. The id must parse as an integer.
     */
    @Override
    public void initListener() {
        super.initListener();
        Intent intent = getIntent();
        if (intent != null) {
            mId = intent.getStringExtra(ID);
            mType = intent.getStringExtra(TYPE);
            if (Integer.valueOf(mId) > 0) {
                ToastUtil.show(this, R.string.post_get_data);
                Map<String, String> headers = new HashMap<>();
                headers.put("id", mId);
                // The stored user's token is sent with the id so the server returns that user's
                // post.
                headers.put("token", String.valueOf(mUser.token));
                mPresenter.getStatus(headers);
            } else {
                initImages();
                layoutContainer();
                //默认选择图片
                if (mType.equals("img")) {
                    defaultChoiceIMG();
                }
            }
        }

    }

    /**
     * Seeds the list with the placeholder and creates the adapter over the same list object, so
     * later edits to datas only need a notify call.
     */
    private void initImages() {
        datas.add("item_add");
        adapter = new FeedImageAdapter(this, datas);
        adapter.setItemClickListener(this);
        recyclerView.setAdapter(adapter);
        // Raises the grid (z=2) and title (z=3) while a finger is down or moving, so a dragged
        // image draws above the content below but under the title. Returning false leaves the
        // event for the grid and the drag helper.
        recyclerView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN || event.getAction() == MotionEvent.ACTION_MOVE) {
                    ViewCompat.setTranslationZ(recyclerView, 2);
                    ViewCompat.setTranslationZ(title, 3);
                } else if (event.getAction() == MotionEvent.ACTION_UP) {
                    // During a drag the levels stay raised, and onClearView lowers them when the
                    // drag ends.
                    if (!isDraging) {
                        ViewCompat.setTranslationZ(recyclerView, 0);
                        ViewCompat.setTranslationZ(title, 0);
                    }
                }
                return false;
            }
        });
    }

    /**
     * The callback reports moves, drag state and deletes back through this activity's
     * OnFeedItemTouchCallbackListener methods.
     */
    private void initTouchHelper() {
        FeedImageTouchCallback callback = new FeedImageTouchCallback();
        //本人的回调接口
        callback.setTouchCallbackListener(this);
        FeedImageTouchHelper imageTouchHelper = new FeedImageTouchHelper(callback);
        imageTouchHelper.attachToRecyclerView(recyclerView);
    }

    /**
     * Reorders the list to match a drag. A move is refused when the two rows differ in view type
     * or the dragged row is the placeholder (type 0), so the placeholder stays last.
     */
    @Override
    public boolean onItemMove(RecyclerView.ViewHolder srcHolder, RecyclerView.ViewHolder targetHolder) {
        int srcType = srcHolder.getItemViewType();
        int targetType = targetHolder.getItemViewType();
        // type 0 is the add placeholder, which cannot be moved
        if (srcType != targetType || srcType == 0) {
            return true;
        }
        // Adjacent swaps carry the dragged entry to its target and shift the others by one. Moving
        // 0 to 2 on [a,b,c] swaps (0,1) and then (1,2): [b,a,c], then [b,c,a].
        int fromPosition = srcHolder.getAdapterPosition();
        int toPosition = targetHolder.getAdapterPosition();
        if (fromPosition < toPosition) {
            for (int i = fromPosition; i < toPosition; i++) {
                Collections.swap(datas, i, i + 1);
            }
        } else {
            for (int i = fromPosition; i > toPosition; i--) {
                Collections.swap(datas, i, i - 1);
            }
        }
        adapter.notifyItemMoved(fromPosition, toPosition);
        return false;
    }

    /**
     * Starting a drag shows the delete bar, and going idle hides it.
     */
    @Override
    public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
        if (actionState == ItemTouchHelper.ACTION_STATE_DRAG) {
            isDraging = true;
            showDeleteLayout(true);
        } else if (actionState == ItemTouchHelper.ACTION_STATE_IDLE) {
            showDeleteLayout(false);
        }
    }

    /**
     * Runs after a drag or delete ends. It lowers the grid and title back to z=0 and re-runs
     * layoutContainer, because a delete can change the number of grid rows.
     */
    @Override
    public void onClearView() {
        isDraging = false;
        ViewCompat.setTranslationZ(recyclerView, 0);
        ViewCompat.setTranslationZ(title, 0);
        layoutContainer();
    }

    /**
     * Highlights the delete bar with the selected colour and tip text while isDelete is true, and
     * restores the normal look otherwise.
     */
    @Override
    public void onChildDeleteState(boolean isDelete) {
        int bgColor = isDelete ? getResources().getColor(R.color.color_bg_delete_image_selected) : getResources().getColor(R.color.color_bg_delete_image);
        String tipText = isDelete ? getResources().getString(R.string.tips_delete_image_delete) : getResources().getString(R.string.tips_delete_image);
        rlDelete.setBackgroundColor(bgColor);
        tvDelete.setText(tipText);
    }

    /**
     * Hides the item view and drops its entry from the list at the holder's adapter position.
     */
    @Override
    public void onChildDelete(RecyclerView.ViewHolder viewHolder) {
        viewHolder.itemView.setVisibility(View.GONE);
        datas.remove(viewHolder.getAdapterPosition());
        adapter.notifyItemRemoved(viewHolder.getAdapterPosition());
    }

    /**
     * Tapping the placeholder opens the gallery and tapping an image opens the browser. The picker
     * limit is 10 minus the list size, placeholder included: with 3 images plus the placeholder (4
     * entries) up to 6 more can be picked, for 9 in total.
     */
    @Override
    public void onItemClick(int position) {
        if (datas.get(position).equals("item_add")) {
            if (datas.size() >= 9) {
                ToastUtil.show(mActivity, R.string.post_image_max_img_tips);
            } else {
                PictureSelector.create(NewStatusActivity.this)
                        .openGallery(PictureMimeType.ofImage())//全部.PictureMimeType.ofAll()、图片.ofImage()、视频.ofVideo()、音频.ofAudio()
                        .maxSelectNum(10 - datas.size())// 最大图片选择数量 int
                        .imageSpanCount(4)// 每行显示个数 int
                        .selectionMode(PictureConfig.MULTIPLE)// 多选 or 单选 PictureConfig.MULTIPLE : PictureConfig.SINGLE
                        .previewImage(true)// 是否可预览图片 true or false
                        .isZoomAnim(true)// 图片列表点击 缩放效果
                        .sizeMultiplier(0.5f)// glide 加载图片大小 0~1之间
                        .enableCrop(false)// 是否裁剪 true or false
                        .compress(true)// 是否压缩 true or false
                        .hideBottomControls(false)// 是否显示uCrop工具栏 true or false
                        .freeStyleCropEnabled(true)// 裁剪框是否可拖拽 true or false
                        .circleDimmedLayer(false)// 是否圆形裁剪 true or false
                        .showCropFrame(true)
                        .showCropGrid(true)
                        .openClickSound(true)// 是否开启点击声音 true or false
                        .cropCompressQuality(90)// 裁剪压缩质量
                        .rotateEnabled(true)
                        .scaleEnabled(true)
                        .forResult(REQUEST_CODE_CHOOSE_IMGS);

            }
        } else {
            // A copy of the whole list is sent to ImageBrowseActivity together with the tapped
            // position.
            ArrayList<String> mUrlList = new ArrayList<>();
            for (int i = 0; i < datas.size(); i++) {
                mUrlList.add(datas.get(i));
            }
            Intent intent = new Intent(this, ImageBrowseActivity.class);
            intent.putExtra("position", position);
            intent.putStringArrayListExtra("mImageUrls", mUrlList);
            startActivity(intent);
        }
    }

    /**
     * Sets the top margin of the container below the grid according to how many rows the list
     * fills, counting the placeholder, at four per row. One row (fewer than 5 entries) uses
     * dimen_size_160 + dimen_size_62 + dimen_size_18. Two rows (5 to 8) add a second dimen_size_62
     * and one dimen_size_8 gap. Three rows (9 or more) use three of dimen_size_62 and two gaps.
     * Only one of the three offsets is ever non-zero. Example: 3 images plus the placeholder gives
     * 4 entries, so one row.
     */
    private void layoutContainer() {
        int offsetTop = 0;
        int offsetTop1 = 0;
        int offsetTop2 = 0;
        if (datas.size() < 5) {
            offsetTop = getResources().getDimensionPixelSize(R.dimen.dimen_size_160) + getResources().getDimensionPixelSize(R.dimen.dimen_size_62) + getResources().getDimensionPixelSize(R.dimen.dimen_size_18);
        }
        if (datas.size() > 4 && datas.size() < 9) {
            offsetTop1 = getResources().getDimensionPixelSize(R.dimen.dimen_size_160) + getResources().getDimensionPixelSize(R.dimen.dimen_size_62) * 2 + getResources().getDimensionPixelSize(R.dimen.dimen_size_8) + getResources().getDimensionPixelSize(R.dimen.dimen_size_18);
        }
        if (datas.size() >= 9) {
            offsetTop2 = getResources().getDimensionPixelSize(R.dimen.dimen_size_160) + getResources().getDimensionPixelSize(R.dimen.dimen_size_62) * 3 + getResources().getDimensionPixelSize(R.dimen.dimen_size_8) * 2 + getResources().getDimensionPixelSize(R.dimen.dimen_size_18);
        }
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) container.getLayoutParams();
        params.topMargin = offsetTop + offsetTop1 + offsetTop2;
        container.setLayoutParams(params);
    }

    /**
     * Shows the delete bar by sliding it up by dimen_size_63 and fading it in. Hiding sets it GONE
     * and animates it back to translationY 0 and alpha 0, so the next show starts from the same
     * place.
     */
    private void showDeleteLayout(boolean isShow) {
        int height = getResources().getDimensionPixelSize(R.dimen.dimen_size_63);
        if (isShow) {
            rlDelete.setVisibility(View.VISIBLE);
            ViewCompat.animate(rlDelete)
                    .translationZ(3)
                    .translationY(-height)
                    .alpha(1)
                    .start();
        } else {
            rlDelete.setVisibility(View.GONE);
            ViewCompat.animate(rlDelete)
                    .translationY(0)
                    .alpha(0)
                    .start();
        }

    }

    /**
     * Presenter callback for a sent post. It clears the loading view and the isSending flag
     * whatever the outcome. Only status "200" counts as success. Any other status shows the server
     * message and restores the placeholder, which onClick removed before sending.
     */
    @Override
    public void onStatusSendSuccess(ObjectResponse response) {
        mLoadingView.setVisibility(View.GONE);
        isSending = false;
        if (response.s.equals("200")) {
            // An id of "0" means a new post, and any other id means an edit; the toast wording
            // follows that.
            ToastUtil.show(this, mId.equals("0") ? R.string.post_send_success : R.string.post_edit_success);
            Intent intent;
            // The returned post map chooses the next screen: the image view when it has
            // status_img_list, the text view otherwise. The map is passed on as a JSON string,
            // with its id as itemId. CLEAR_TOP plus finish keeps this screen out of the back
            // stack.
            Map<String, Object> object = (Map<String, Object>) response.d.get("list");

            if (object.get("status_img_list") != null) {
                intent = new Intent(this, StatusActivity.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            } else {
                intent = new Intent(this, StatusTextActivity.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            }

            JSONObject mainJsonObject = new JSONObject(object);
            intent.putExtra("news", mainJsonObject.toString());
            intent.putExtra("itemId", object.get("id").toString());
            startActivity(intent);
            finish();
        } else {
            ToastUtil.show(this, response.m);
            restoreAddItem();
        }
    }

    /**
     * Fills the form from a fetched post in edit mode. The list is rebuilt from each image's large
     * URL, then the placeholder is appended so it stays last. Those URLs contain the server host,
     * so onClick does not upload them again.
     */
    @Override
    public void onGetStatusSuccess(News news) {
        datas.clear();
        ToastUtil.show(this, R.string.post_get_succ);
        // img
        if (news.status_img_list != null) {
            List<StatusImageEntity> statusImages = news.status_img_list;
            for (int index = 0; index < statusImages.size(); index++) {
                datas.add(statusImages.get(index).large);
            }
            datas.add("item_add");
            adapter.notifyDataSetChanged();
            layoutContainer();
        } else {
            datas.add("item_add");
            adapter.notifyDataSetChanged();
            layoutContainer();
        }

        if (news.topic != null) {
            mTvTopic.setText(news.topic.name);
            mTopic = news.topic;
        }
        mEtStatus.setText(news.post_title);
    }

    /**
     * Presenter failure path: it undoes the sending state like a non-200 reply, hiding the loading
     * view, clearing isSending and restoring the placeholder.
     */
    @Override
    public void onError() {
        mLoadingView.setVisibility(View.GONE);
        isSending = false;
        ToastUtil.show(this, R.string.home_data_error);
        restoreAddItem();
    }

    @Override
    protected int provideContentViewId() {
        return R.layout.new_feed_send;
    }


    /**
     * Handles both picker and topic results. The placeholder is removed first and re-added at the
     * end so that new images land before it and it stays last.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.e("requestCode", String.valueOf(requestCode));
        Log.e("resultCode", String.valueOf(resultCode));
        //删除ADD
        datas.remove(datas.size() - 1);

        if (requestCode == REQUEST_CODE_CHOOSE_IMGS && resultCode == RESULT_OK) {
            List<LocalMedia> images = PictureSelector.obtainMultipleResult(data);
            if (images != null && images.size() > 0) {
                // A cropped path is used when there is one. Each file is turned into a content URI
                // string, which getPath resolves back to a file path when uploading.
                for (LocalMedia media : images) {
                    String path;
                    if (media.isCut()) {
                        path = media.getCutPath();
                    } else {
                        path = media.getPath();
                    }
                    File file = new File(path);
                    Uri imageContentUri = FileUtils.getImageContentUri(this, file);
                    datas.add(imageContentUri.toString());
                }
            }
        } else if (requestCode == REQUEST_CODE_CHOOSE_TOPIC && resultCode == REQUEST_CODE_CHOOSE_TOPIC) {
            String topic = data.getStringExtra("topic");
            Log.e("topic", topic);
            if (topic != null) {
                mTopic = mGson.fromJson(topic, new TypeToken<Topic>() {
                }.getType());
                mTvTopic.setText(mTopic.name);
            }

        } else if (requestCode == REQUEST_CODE_CHOOSE_TOPIC && resultCode == REQUEST_CODE_CHOOSE_NOTOPIC) {
            mTvTopic.setText("添加话题");
            mTopic = null;
        }
        datas.add("item_add");
        adapter.notifyDataSetChanged();
        layoutContainer();

    }

    @Override
    public void onBackPressed() {
        finish();
    }


    @Override
    public void onVideoSendSuccess(ObjectResponse response) {

    }


    /**
     * Handles the back button, publish and the topic picker.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_back:
                finish();
                break;
            case R.id.btn_finish:
                // The user is reloaded from preferences on each publish, so a login made after
                // this screen opened is picked up. An empty stored JSON string sends the user to
                // the login screen instead.
                mUserJson = PreUtils.getString("userJson", "");
                mUser = mGson.fromJson(mUserJson, new TypeToken<UserEntity>() {
                }.getType());
                if (mUserJson.isEmpty()) {
                    Intent intent = new Intent(mActivity, LoginActivity.class);
                    try {
                        startActivity(intent);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    return;
                }
                // The trailing placeholder is dropped so the list holds only images. Every exit
                // that does not finish the screen puts it back, through the empty-content check,
                // restoreAddItem or the presenter callbacks.
                if (datas.size() > 0) {
                    datas.remove(datas.size() - 1);
                }
                int imgCount = 0;
                for (int i = 0; i < datas.size(); i++) {
                    if (datas.get(i).indexOf(Uri.parse(Constant.getBaseUrl()).getHost()) <= 0) {
                        imgCount++;
                    }
                }

                if (mEtStatus.getText().length() == 0 && datas.size() == 0) {
                    datas.add("item_add");
                    ToastUtil.show(UIUtils.getContext(), R.string.post_must_add_content);
                    return;
                }

                // Uploads run in parallel: each local entry is sent as its own multipart request
                // with the "File" part and the token. Each success writes the returned URL into
                // that entry's own slot, so the image order is kept.
                if (imgCount > 0) {
                    mLoadingView.setVisibility(View.VISIBLE);
                    mLoadingTxt.setText("图片上传中：" + 0 + "/" + imgCount);
                    succCount = 0;

                    for (int i = 0; i < datas.size(); i++) {
                        // The loop values are copied into finals so the asynchronous callbacks can
                        // use this entry's slot and the batch total.
                        final int finalImageCount = imgCount;
                        final int finalIndex = i;
                        final OkHttpClient mOkHttpClient = new OkHttpClient.Builder()
                                .connectTimeout(60, TimeUnit.SECONDS)//设置连接超时时间
                                .readTimeout(60, TimeUnit.SECONDS)//设置读取超时时间
                                .build();
                        String item = datas.get(i);
                        if (item != null && item.indexOf(Uri.parse(Constant.getBaseUrl()).getHost()) <= 0) {
                            String path = getPath(Uri.parse(datas.get(i)));
                            File file = new File(path);//filePath 图片地址;
                            RequestBody requestBody = new MultipartBody.Builder()
                                    .setType(MultipartBody.FORM)
                                    .addFormDataPart("File", file.getName(), RequestBody.create(MediaType.parse("image/*"), file))
                                    .addFormDataPart("token", mUser.token)
                                    .build();
                            Request request = new Request.Builder()
                                    .url(Constant.getBaseUrl() + "v4/upload_pic")
                                    .post(requestBody)
                                    .build();
                            Call call = mOkHttpClient.newCall(request);
                            call.enqueue(new Callback() {
                                // Runs for a network error and, through the call in onResponse,
                                // for a reply without a URL. It hides the loading view and puts
                                // the placeholder back so the user can publish again. With several
                                // failures, restoreAddItem adds only one placeholder.
                                @Override
                                public void onFailure(Call call, IOException e) {
                                    KLog.e("onFailure: " + e);
                                    runOnUiThread(new Runnable() {
                                        public void run() {
                                            mLoadingView.setVisibility(View.GONE);
                                            ToastUtil.show(getApplicationContext(), "发布超时，请点击重试！");
                                            restoreAddItem();
                                        }
                                    });
                                }

                                @Override
                                public void onResponse(Call call, Response response) throws IOException {

                                    String json = response.body().string();
                                    String url = null;
                                    try {
                                        ObjectResponse imgResponse = mGson.fromJson(json, new TypeToken<ObjectResponse>() {
                                        }.getType());
                                        KLog.e("成功:" + json);
                                        Map<String, Object> object = (Map<String, Object>) imgResponse.d.get("list");
                                        url = (String) object.get("url");
                                    } catch (RuntimeException e) {
                                        KLog.e("onResponse: " + e);
                                    }
                                    if (url == null) {
                                        onFailure(call, new IOException("upload_pic " + response.code()));
                                        return;
                                    }
                                    final int doneCount;
                                    // Writing the slot and bumping succCount under the activity's
                                    // lock stops parallel callbacks from losing a count. doneCount
                                    // keeps this callback's value for the UI update and the
                                    // completion check.
                                    synchronized (NewStatusActivity.this) {
                                        datas.set(finalIndex, url);
                                        for (int j = 0; j < datas.size(); j++) {
                                            if (finalIndex == j) {
                                                succCount++;
                                            }
                                        }
                                        doneCount = succCount;
                                    }
                                    runOnUiThread(new Runnable() {
                                        public void run() {
                                            // Integer percent of the batch: 2 of 3 done gives 200
                                            // / 3 = 66.
                                            int pro = doneCount * 100 / finalImageCount;
                                            mCircleProgressView.setProgress(pro);
                                            mLoadingTxt.setText("图片上传中：" + doneCount + "/" + finalImageCount);

                                        }
                                    });

                                    // Only the callback that sees doneCount reach the batch total
                                    // builds the post. By then every local entry has been replaced
                                    // by a server URL.
                                    if (doneCount == finalImageCount) {
                                        Map<String, Object> headers = new HashMap<>();
                                        JSONArray imgArray = new JSONArray();
                                        JSONArray infoArray = new JSONArray();
                                        for (int i = 0; i < datas.size(); i++) {
                                            // Stripping the base URL sends the server relative
                                            // image paths, in grid order. infos gets one empty
                                            // string per image so the two arrays stay the same
                                            // length.
                                            imgArray.put(datas.get(i).replace(Constant.getBaseUrl(), ""));
                                            infoArray.put("");
                                        }
                                        headers.put("title", mEtStatus.getText());
                                        headers.put("edit_id", mId != null ? mId : "");
                                        headers.put("imgs", imgArray);
                                        headers.put("infos", infoArray);
                                        headers.put("token", mUser.token);
                                        if (mTopic != null) {
                                            headers.put("topic_id", mTopic.id);
                                        }
                                        // isSending stops a second send for the same batch;
                                        // onStatusSendSuccess and onError clear it.
                                        if (isSending) return;
                                        isSending = true;
                                        mPresenter.sendStatus(headers);
                                    }
                                    runOnUiThread(new Runnable() {
                                        public void run() {
                                        }
                                    });
                                }
                            });
                        }
                    }
                } else {
                    // No local images means no uploads, so the post is sent at once with any
                    // server URLs already in the list, stripped the same way.
                    Map<String, Object> headers2 = new HashMap<>();
                    JSONArray imgArray = new JSONArray();
                    JSONArray infoArray = new JSONArray();
                    for (int i = 0; i < datas.size(); i++) {
                        imgArray.put(datas.get(i).replace(Constant.getBaseUrl(), ""));
                        infoArray.put("");
                    }
                    headers2.put("title", mEtStatus.getText());
                    headers2.put("edit_id", mId != null ? mId : "");
                    headers2.put("imgs", imgArray);
                    headers2.put("infos", infoArray);
                    headers2.put("token", mUser.token);
                    if (mTopic != null) {
                        headers2.put("topic_id", mTopic.id);
                    }
                    mPresenter.sendStatus(headers2);
                }
                break;
            case R.id.tv_topic:
                // The result comes back in onActivityResult, where the result code says whether a
                // topic was picked or cleared.
                startActivityForResult(new Intent(mActivity, SelectTopicActivity.class), REQUEST_CODE_CHOOSE_TOPIC);
                break;
        }

    }

    /**
     * Puts the placeholder back only if it is not already last, so repeated failure callbacks do
     * not add duplicates. The check and add share the lock used by the upload callbacks, and the
     * grid and container margin are refreshed afterwards.
     */
    private void restoreAddItem() {
        synchronized (this) {
            if (datas.isEmpty() || !datas.get(datas.size() - 1).equals("item_add")) {
                datas.add("item_add");
            }
        }
        adapter.notifyDataSetChanged();
        layoutContainer();
    }

    /**
     * Resolves a MediaStore content URI to a file path by reading the DATA column of the first
     * row. managedQuery ties the cursor to this activity's lifecycle.
     */
    private String getPath(Uri uri) {
        String[] projection = {MediaStore.Images.Media.DATA};
        Cursor cursor = managedQuery(uri, projection, null, null, null);
        int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
        cursor.moveToFirst();
        return cursor.getString(column_index);

    }

}
