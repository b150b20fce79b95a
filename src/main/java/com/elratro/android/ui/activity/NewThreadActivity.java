/*
 * A screen for writing a new forum thread, or editing an existing one, with text and a grid of
 * images. The list `datas` holds the image strings in order and ends with an "item_add" entry that
 * the adapter shows as the add tile. Picker results, drag reordering, drag-to-delete and the
 * loaded thread detail all change that list, then call layoutContainer to move the area below the
 * grid. On publish, each local image is uploaded on its own OkHttp call and its entry is swapped
 * for the returned URL. The callback that completes the last upload passes text, forum ids and
 * relative image paths to the presenter's sendThread; with no local images, sendThread is called
 * at once.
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
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.MimeTypeMap;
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
import com.elratro.android.model.entity.Forum;
import com.elratro.android.model.entity.ForumThread;
import com.elratro.android.model.entity.ThreadImageEntity;
import com.elratro.android.model.entity.UserEntity;
import com.elratro.android.model.response.CommonResponse;
import com.elratro.android.model.response.LikeResponse;
import com.elratro.android.model.response.ObjectResponse;
import com.elratro.android.model.response.ThreadCommentResponse;
import com.elratro.android.presenter.ForumThreadPresenter;
import com.elratro.android.presenter.view.lForumThreadView;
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

/**
 * 新增话题
 *
 */
public class NewThreadActivity extends BaseActivity<ForumThreadPresenter> implements lForumThreadView
        ,OnFeedItemTouchCallbackListener, OnFeedItemClickListener, View.OnClickListener {

    /**
     * Placeholder layout below the image grid; layoutContainer sets its top margin from the number
     * of grid rows.
     */
    private RelativeLayout container;

    /**
     * Intent extra key for the thread id. initListener parses it as an integer: above zero loads
     * that thread for editing, anything else starts a new post.
     */
    public static final String ID = "Id";
    /**
     * Intent extra key for the post type; the value "img" opens the gallery straight away on a new
     * post.
     */
    public static final String TYPE = "Type";

    /**
     * Raw id string from the intent. It is sent as "id" when publishing, and "0" picks the
     * new-post success message in onSendThreadSuccess.
     */
    private String mId;
    private String mType;
    protected Activity mActivity;
    /**
     * Checked and set only on the upload path just before sendThread, and cleared in
     * onSendThreadSuccess, so finished uploads cannot send the post twice while a request is
     * pending.
     */
    protected boolean isSending=false;//防止重复提交
    private Button mBtnBack;
    private Button mBtnFinish;
    private TextView mNavTitle;
    private EditText mEtStatus;
    /**
     * Thread parsed from the JSON in the "thread" extra in initView.
     */
    public ForumThread mForumThread;

    private LinearLayout mFlContent;
    private String CategoryId;
    /**
     * Forum ids from the "forum_id" and "forum_fid" extras, sent unchanged with every publish
     * request.
     */
    private String mForumId;
    private String mForumFid;

    private static final int REQUEST_CODE_CHOOSE_ITEM_IMG = 1002;
    /**
     * Used by both gallery launches; onActivityResult only reads picker results for this code.
     */
    private static final int REQUEST_CODE_CHOOSE_IMGS = 1004; // 发帖到相册选择图片
    private RecyclerView recyclerView; // 图片上传
    private FeedLayoutManager layoutManager;
    private FeedImageAdapter adapter;
    /**
     * True from the start of a drag until onClearView, so the touch listener leaves the raised Z
     * order alone on ACTION_UP during a drag.
     */
    private boolean isDraging;

    private View rlDelete;
    private TextView tvDelete;
    private View title;
    /**
     * Ordered image entries: content URIs of picked local files, server URLs from the thread
     * detail or from finished uploads, and the "item_add" tile as the last entry. The adapter is
     * built over this same list, so each change needs a notify call.
     */
    private List<String> datas = new ArrayList<>();
    private List<Forum> mForumlist=new ArrayList<>();


    // loading
    private CircleProgressView mCircleProgressView;
    /**
     * Upload overlay shown while images upload. initView gives it a click listener, which makes it
     * clickable so it takes touches meant for the form below.
     */
    private View mLoadingView;
    private TextView mLoadingTxt;
    /**
     * Count of finished uploads in the current publish attempt. It is reset on publish and
     * increased in OkHttp callbacks, both while holding the activity's monitor.
     */
    private int succCount=0;

    /**
     * Layout for the compose screen, which holds the title bar, text field, image grid, delete
     * strip and loading overlay.
     */
    @Override
    protected int provideContentViewId() {
        return R.layout.new_thread_send;
    }

    /**
     * The presenter reports back through the lForumThreadView callbacks below; this screen uses
     * only onSendThreadSuccess and onGetThreadDetailSuccess.
     */
    @Override
    protected ForumThreadPresenter createPresenter() {
        return new ForumThreadPresenter(this);
    }




    /**
     * Adds nothing to the superclass; final stops subclasses from overriding it.
     */
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    /**
     * The empty check stops a second add tile and adapter from being made when initListener or an
     * earlier resume has already built the grid, for example after coming back from the picker or
     * the image browser.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if(datas.size()==0){
            initImages();
            layoutContainer();
        }
    }

    public View getStateViewRoot() {
        return mFlContent;
    }

    /**
     * Reads the thread and forum extras, binds the views and sets up the grid. initTouchHelper
     * needs recyclerView, so it runs last.
     */
    @Override
    public void initView() {
        super.initView();
        Eyes.setStatusBarLightMode(this, UIUtils.getColor(R.color.white));

        mActivity =this;

        // 获取传递的话题
        mForumThread = mGson.fromJson(getIntent().getStringExtra("thread"),new TypeToken<ForumThread>(){}.getType());
        // Both forum ids may be null if the extras are missing; they are put into the publish
        // params as they are.
        mForumFid=getIntent().getStringExtra("forum_fid");
        mForumId=getIntent().getStringExtra("forum_id");

        mBtnBack=findViewById(R.id.btn_back);
        mBtnFinish =findViewById(R.id.btn_finish);
        mNavTitle =findViewById(R.id.tv_public_title);
        mEtStatus=findViewById(R.id.content_edit_text);

        mNavTitle.setText(R.string.post_thread);
        mBtnFinish.setText(R.string.txt_publish);

        //点返回按钮，关闭此界面。
        mBtnBack.setOnClickListener(this);
        // Back and publish both go to onClick, which tells them apart by view id.
        mBtnFinish.setOnClickListener(this);
        mLoadingView=findViewById(R.id.loading_layout);
        mCircleProgressView=findViewById(R.id.personal_show_loading_img);
        mLoadingTxt=findViewById(R.id.loading_txt);
        mLoadingView.setOnClickListener(this);

        // 上传图片部分
        recyclerView = (RecyclerView) findViewById(R.id.recyclerview);
        container = (RelativeLayout) findViewById(R.id.placeholder_container);
        // Four-column vertical grid; layoutContainer's row thresholds of 4 and 8 entries follow
        // this column count.
        layoutManager = new FeedLayoutManager(this, 4, GridLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        title = findViewById(R.id.layout_title);
        // From API 21, removing the title bar's outline means raising its translation Z during
        // touches draws no elevation shadow.
        if (Build.VERSION.SDK_INT >= 21) {
            title.setOutlineProvider(null);
        }
        // Delete strip that slides in during a drag. onChildDeleteState changes its color and text
        // while an item is over it.
        rlDelete = findViewById(R.id.rl_delete);
        tvDelete = (TextView) findViewById(R.id.tv_delete_tips);
        initTouchHelper();

    }

    /**
     * Opens the multi-select gallery for up to nine images with compression on. It is used for a
     * new "img" post, when the list holds only the add tile, and the result arrives in
     * onActivityResult under REQUEST_CODE_CHOOSE_IMGS.
     */
    private void defaultChoiceIMG() {
        PictureSelector.create(this)
                .openGallery(PictureMimeType.ofImage())
                .maxSelectNum(9)
                .imageSpanCount(4)
                .selectionMode(PictureConfig.MULTIPLE)
                .previewImage(true)
                .isZoomAnim(true)
                .sizeMultiplier(0.5f)
                .enableCrop(false)
                .compress(true)
                .hideBottomControls(false)
                .freeStyleCropEnabled(true)
                .circleDimmedLayer(false)
                .showCropFrame(true)
                .showCropGrid(true)
                .openClickSound(true)
                .cropCompressQuality(90)
                .rotateEnabled(true)
                .scaleEnabled(true)
                .forResult(REQUEST_CODE_CHOOSE_IMGS);
    }


    @Override
    public void initData() {

    }

    /**
     * Decides between edit and new post. For editing, the grid stays empty until
     * onGetThreadDetailSuccess fills it, unless onResume builds it first.
     */
    @Override
    public void initListener() {
        super.initListener();

        // Check whether has the extras, if has then parse the data.
        // 获取上页传过来的数据，判断是不是有，没有就是叫用户发表，有就是修改帖子
        Intent intent = getIntent();
        if (intent != null) {
            mId=intent.getStringExtra(ID);
            mType=intent.getStringExtra(TYPE);
            // mId must be a decimal integer string here; Integer.valueOf throws
            // NumberFormatException for null or other text.
            if (Integer.valueOf(mId)>0) {
                ToastUtil.show(this, R.string.post_get_data);
                Map<String, String> params = new HashMap<>();
                params.put("id", mId);
                // mUser is the session user held by the base activity; its token authenticates the
                // detail request.
                params.put("token", String.valueOf(mUser.token));
                mPresenter.getThreadDetail(params);
            }else{
                // A new post builds the grid at once, with just the add tile, so the picker result
                // has a tile to replace.
                initImages();
                layoutContainer();
                // mType must be non-null on this path, since equals is called on it.
                if(mType.equals("img")){
                    defaultChoiceIMG();
                }

            }
        }

    }

    /**
     * Appends the add tile and creates the adapter over the shared list, so an empty list becomes
     * exactly one tile.
     */
    private void initImages(){

        datas.add("item_add");

        adapter = new FeedImageAdapter(this, datas);
        adapter.setItemClickListener(this);

        recyclerView.setAdapter(adapter);
        recyclerView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Raising the grid to Z 2 and the title to 3 lets a dragged image draw above the
                // rest of the form but below the title bar. On release the Z values reset only
                // when no drag is running, because onClearView resets them after a drag.
                if (event.getAction() == MotionEvent.ACTION_DOWN
                        || event.getAction() == MotionEvent.ACTION_MOVE) {
                    ViewCompat.setTranslationZ(recyclerView, 2);
                    ViewCompat.setTranslationZ(title, 3);
                } else if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (!isDraging) {
                        ViewCompat.setTranslationZ(recyclerView, 0);
                        ViewCompat.setTranslationZ(title, 0);
                    }
                }
                // Returning false leaves the event to the RecyclerView and its touch helper, so
                // taps and drags still work.
                return false;
            }
        });
    }

    /**
     * The callback forwards moves, selection changes, delete state and deletes to this activity's
     * OnFeedItemTouchCallbackListener methods.
     */
    private void initTouchHelper() {

        FeedImageTouchCallback callback = new FeedImageTouchCallback();

        callback.setTouchCallbackListener(this);

        FeedImageTouchHelper touchHelper = new FeedImageTouchHelper(callback);

        touchHelper.attachToRecyclerView(recyclerView);
    }

    @Override
    public boolean onItemMove(RecyclerView.ViewHolder srcVH, RecyclerView.ViewHolder targetVH) {

        // Items of different view types, or a source of view type 0, are not reordered; true is
        // returned without touching the list.
        if (srcVH.getItemViewType() != targetVH.getItemViewType() || srcVH.getItemViewType() == 0) {
            return true;
        }

        int srcPosition = srcVH.getAdapterPosition();
        int targetPosition = targetVH.getAdapterPosition();

        // Swapping neighbours one step at a time shifts every item in between by one. For example,
        // moving position 0 to 2 in [A,B,C] gives [B,C,A], which matches notifyItemMoved.
        if (srcPosition < targetPosition) {

            for (int i = srcPosition; i < targetPosition; i++) {
                Collections.swap(datas, i, i + 1);
            }
        } else {
            for (int i = targetPosition; i < srcPosition; i++) {
                Collections.swap(datas, i, i + 1);
            }
        }

        adapter.notifyItemMoved(srcPosition, targetPosition);
        return false;
    }

    @Override
    public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {

        // A drag shows the delete strip and sets isDraging; returning to idle hides it.
        if (actionState == ItemTouchHelper.ACTION_STATE_DRAG) {
            isDraging = true;
            showDeleteLayout(true);
        } else if (actionState == ItemTouchHelper.ACTION_STATE_IDLE) {
            showDeleteLayout(false);
        }
    }

    /**
     * Called when a drag ends. It restores the Z order the touch listener left raised and
     * recomputes the spacing, since the drag may have deleted an image.
     */
    @Override
    public void onClearView() {
        isDraging = false;
        ViewCompat.setTranslationZ(recyclerView, 0);
        ViewCompat.setTranslationZ(title, 0);

        layoutContainer();
    }

    @Override
    public void onChildDeleteState(boolean deleteState) {

        // Selected colors and text when the dragged image is over the delete strip; the default
        // pair otherwise.
        int bgColor = deleteState ? getResources().getColor(R.color.color_bg_delete_image_selected)
                : getResources().getColor(R.color.color_bg_delete_image);
        String tips = deleteState ? getResources().getString(R.string.tips_delete_image_delete)
                : getResources().getString(R.string.tips_delete_image);

        rlDelete.setBackgroundColor(bgColor);
        tvDelete.setText(tips);
    }

    /**
     * Hides the dragged view, then removes its entry from the list and notifies the adapter using
     * the holder's adapter position.
     */
    @Override
    public void onChildDelete(RecyclerView.ViewHolder viewHolder) {
        viewHolder.itemView.setVisibility(View.GONE);
        datas.remove(viewHolder.getAdapterPosition());
        adapter.notifyItemRemoved(viewHolder.getAdapterPosition());
    }

    @Override
    public void onItemClick(int position) {

        // The add tile opens the picker; any other entry opens the full-screen browser.
        if (datas.get(position).equals("item_add")) {
            // The count includes the add tile, so nine entries means eight images and the picker
            // is refused.
            if (datas.size() >=9) {
                ToastUtil.show(mActivity,R.string.post_image_max_img_tips);
            } else {

                // 跳转到默认相册
                PictureSelector.create(this)
                        .openGallery(PictureMimeType.ofImage())
                        .maxSelectNum(10 - datas.size())
                        .imageSpanCount(4)
                        .selectionMode(PictureConfig.MULTIPLE)
                        .previewImage(true)
                        .isZoomAnim(true)
                        .sizeMultiplier(0.5f)
                        .enableCrop(false)
                        .compress(true)
                        .hideBottomControls(false)
                        .freeStyleCropEnabled(true)
                        .circleDimmedLayer(false)
                        .showCropFrame(true)
                        .showCropGrid(true)
                        .openClickSound(true)
                        .cropCompressQuality(90)
                        .rotateEnabled(true)
                        .scaleEnabled(true)
                        .forResult(REQUEST_CODE_CHOOSE_IMGS);
            }
        } else {

            // Copies every entry, add tile included, into an ArrayList as putStringArrayListExtra
            // needs; the clicked position indexes into this copy.
            ArrayList<String> list = new ArrayList<>();

            for (int i = 0; i < datas.size(); i++) {
                list.add(datas.get(i));
            }

            Intent intent = new Intent(this, ImageBrowseActivity.class);
            intent.putExtra("position", position);
            intent.putStringArrayListExtra("mImageUrls",list);
            startActivity(intent);

        }
    }

    /**
     * Sets the top margin of the placeholder from the number of grid rows, counting the add tile.
     * Under 5 entries is one row (160 + 62 + 18). From 5 to 8 entries is two rows plus one gap of
     * dimen_size_8. Nine or more is three rows and two gaps. For example, 6 entries give 160 +
     * 62*2 + 8 + 18.
     */
    private void layoutContainer() {

        int hightAdd = 0;

        if (datas.size() < 5) {
            hightAdd = getResources().getDimensionPixelSize(R.dimen.dimen_size_160) +
                    getResources().getDimensionPixelSize(R.dimen.dimen_size_62)+
                    getResources().getDimensionPixelSize(R.dimen.dimen_size_18);
        }

        if (datas.size() > 4 && datas.size() < 9) {
            hightAdd = getResources().getDimensionPixelSize(R.dimen.dimen_size_160) +
                    getResources().getDimensionPixelSize(R.dimen.dimen_size_62) *  2 +
                    getResources().getDimensionPixelSize(R.dimen.dimen_size_8)+
                    getResources().getDimensionPixelSize(R.dimen.dimen_size_18);
        }

        if (datas.size() >=9) {
            hightAdd = getResources().getDimensionPixelSize(R.dimen.dimen_size_160) +
                    getResources().getDimensionPixelSize(R.dimen.dimen_size_62) * 3 +
                    getResources().getDimensionPixelSize(R.dimen.dimen_size_8) * 2+
                    getResources().getDimensionPixelSize(R.dimen.dimen_size_18);
        }

        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) container.getLayoutParams();
        params.topMargin = hightAdd;
        container.setLayoutParams(params);
    }

    /**
     * Shows the strip by sliding it up by dimen_size_63 and fading it in. Hiding sets it GONE at
     * once, so the reverse animation is not seen.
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


    // 发帖
    @Override
    public void onSendThreadSuccess(ObjectResponse response) {

        // The overlay is hidden and resending is allowed before the status is checked, so a
        // rejected post can be retried.
        mLoadingView.setVisibility(View.GONE);
        this.isSending = false;
        // The status is compared as the string "200"; any other status shows the server message m.
        if (response.s.equals("200")) {
            ToastUtil.show(this,!mId.equals("0")? R.string.post_edit_success : R.string.post_send_success);
            Map map=response.d;
            // CLEAR_TOP opens the detail screen with the returned thread map as JSON. The map's
            // "id" entry must be present, since toString is called on it.
            Intent intent = new Intent(this, ThreadDetailActivity.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtra("thread", new JSONObject(map).toString());
            intent.putExtra("Id",map.get("id").toString());
            intent.putExtra("request_code","add");
            startActivity(intent);
            this.finish();
        } else {
            ToastUtil.show(this,response.m);
        }

    }

    // 请求帖子详情
    @Override
    public void onGetThreadDetailSuccess(ForumThread thread) {
        // Rebuilds the list from the server: one entry per image's large URL in order, then the
        // add tile. A null image list gives just the tile, and the text field is filled in both
        // cases.
        datas.clear();

        ToastUtil.show(this,R.string.post_get_succ);
        if(thread.thread_img_list!=null){
            List<ThreadImageEntity> mList=thread.thread_img_list;
            for(int i=0;i<mList.size();i++){
                ThreadImageEntity item =mList.get(i);
                datas.add(item.large);
            }
            datas.add("item_add");
            adapter.notifyDataSetChanged();
            layoutContainer();
        }else{
            datas.add("item_add");
            adapter.notifyDataSetChanged();
            layoutContainer();
        }
        mEtStatus.setText(thread.content);

    }

    /**
     * 获取返回图片
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Before appending, the last entry is removed for every request code and result, on the
        // rule that it is the add tile. The tile is added back at the end, so a cancelled pick
        // leaves the list unchanged.
        super.onActivityResult(requestCode, resultCode, data);

        datas.remove(datas.size()-1);

        switch (requestCode) {
            case REQUEST_CODE_CHOOSE_IMGS:

                if (resultCode == RESULT_OK) {

                    List<LocalMedia> selectList = PictureSelector.obtainMultipleResult(data);
                    if(selectList!=null&&selectList.size()>0){
                        for(LocalMedia media : selectList){
                            // The crop path is used when the image was cropped, otherwise the
                            // original path. The file becomes a MediaStore content URI that
                            // getPath can later resolve during upload.
                            File file = new File(media.isCut() ? media.getCutPath() : media.getPath());
                            Uri uri = FileUtils.getImageContentUri(this, file);
                            datas.add(uri.toString());
                        }


                    }
                }
                break;
            default:
                break;
        }
        datas.add("item_add");
        adapter.notifyDataSetChanged();
        layoutContainer();
    }

    @Override
    public void onBackPressed() {
        this.finish();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_back:
                this.finish();
                break;
            case R.id.btn_finish:

                // Reads the stored user JSON on each publish, so a login done after this screen
                // opened is picked up.
                mUserJson = PreUtils.getString("userJson", "");// 获取用户数据，Json

                mUser = mGson.fromJson(mUserJson, new TypeToken<UserEntity>(){}.getType());
                // An empty stored user opens LoginActivity instead of publishing.
                if (mUserJson.isEmpty()) {//没用用户，就去登录界面
                    Intent intent=new Intent(mActivity, LoginActivity.class);
                    try {
                        this.startActivity(intent);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    // 图片计数
                    if(datas.size()>0 && datas.get(datas.size()-1).equals("item_add")){
                        datas.remove(datas.size()-1);
                    }
                    int picNum=0;
                    for(int i=0;i<datas.size();i++){
                        if(datas.get(i).indexOf(Uri.parse(Constant.getBaseUrl()).getHost())<=0){
                            picNum+=1;
                        }
                    }
                    // With no text and no images, the add tile is put back and publishing stops
                    // with a notice.
                    if(mEtStatus.getText().length()==0&&datas.size()==0){
                        datas.add("item_add");
                        ToastUtil.show(UIUtils.getContext(),R.string.post_must_add_content);
                    }else{

                        if(picNum>0){
                            mLoadingView.setVisibility(View.VISIBLE);
                            // Reset under the same lock the callbacks use for counting.
                            synchronized (this) { succCount=0; }
                            mLoadingTxt.setText("图片上传中：0/"+picNum);
                            for(int num=0;num<datas.size();num++){
                                // A separate client with 60-second connect and read timeouts is
                                // built for each entry.
                                OkHttpClient client = new OkHttpClient.Builder()
                                    .connectTimeout(60, TimeUnit.SECONDS)
                                    .readTimeout(60, TimeUnit.SECONDS)
                                    .build();
                                String mImgUrl = datas.get(num);
                                if(mImgUrl!=null&&mImgUrl.indexOf(Uri.parse(Constant.getBaseUrl()).getHost())<=0){

                                    // Local copies, because the anonymous callback can only
                                    // capture effectively final values.
                                    int picIndex=num;
                                    int mPicNumVal=picNum;

                                    // 本地图片处理
                                    File imageFile =null;
                                    String filePath = getPath(Uri.parse(mImgUrl));
                                    String extension = MimeTypeMap.getFileExtensionFromUrl(filePath);
                                    String mType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
                                    imageFile=new File(filePath);
                                    // Multipart form with the file under "File" using its own
                                    // name, plus the user's token.
                                    RequestBody fileBody =  new MultipartBody.Builder().setType(MultipartBody.FORM)
                                            .addFormDataPart("File", imageFile.getName(),
                                                    RequestBody.create(MediaType.parse("image/*"), imageFile)) // 上传文件
                                            .addFormDataPart("token", mUser.token)  // 上传token

                                            .build();
                                    Request request = new Request.Builder()
                                            .url(Constant.getBaseUrl() + "v4/upload_pic")
                                            .post(fileBody)
                                            .build();
                                    Call call = client.newCall(request);
                                    // Callbacks run on an OkHttp background thread, so view
                                    // changes are posted with runOnUiThread.
                                    call.enqueue(new Callback() {
                                        @Override
                                        public void onFailure(Call call, IOException e) {
                                            KLog.e("onFailure: " + e);
                                            runOnUiThread(new Runnable() {
                                                @Override
                                                public void run() {

                                                    mLoadingView.setVisibility(View.GONE);
                                                    ToastUtil.show(getApplicationContext(),"发布超时，请点击重试！");
                                                }
                                            });

                                        }
                                        @Override
                                        public void onResponse(Call call, Response response) throws IOException {
                                            // The body is read once; it is parsed only on an HTTP
                                            // success, and a missing d.list.url string is passed
                                            // to onFailure.
                                            String mStr = response.body().string();
                                            ObjectResponse mImageResponse= null;
                                            if (response.isSuccessful()) {
                                                mImageResponse= mGson.fromJson(mStr, new TypeToken<ObjectResponse>(){}.getType());
                                            }
                                            KLog.e("成功:"+mStr);
                                            Map list=(mImageResponse!=null && mImageResponse.d!=null) ? (Map)mImageResponse.d.get("list") : null;
                                            if (list==null || !(list.get("url") instanceof String)) {
                                                onFailure(call, new IOException("upload_pic " + response.code()));
                                                return;
                                            }
                                            // The returned URL replaces the local entry at its
                                            // original index, so image order is kept.
                                            datas.set(picIndex,(String) list.get("url"));
                                            // 全部完成后执行发布程序
                                            final int doneCount;
                                            // The loop matches picIndex once, adding one per
                                            // upload. doneCount takes the value under the lock, so
                                            // only the callback whose increment reaches the total
                                            // goes on to publish.
                                            synchronized (NewThreadActivity.this) {
                                                for(int i=0;i<datas.size();i++){
                                                    if(picIndex==i){
                                                        succCount+=1;
                                                    }
                                                }
                                                doneCount=succCount;
                                            }
                                            runOnUiThread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    // Integer percentage; for example 2 of 3 uploads
                                                    // gives 2*100/3 = 66.
                                                    int now=(succCount*100/mPicNumVal);
                                                    mCircleProgressView.setProgress(now);
                                                    mLoadingTxt.setText("图片上传中："+succCount+"/"+mPicNumVal);
                                                }
                                            });
                                            // The last upload to finish publishes; by then every
                                            // local entry has been replaced with a server URL.
                                            if(doneCount==mPicNumVal){
                                                JSONArray jArray = new JSONArray();
                                                // 检索所有已上传图片
                                                for(int i=0;i<datas.size();i++){
                                                    String mImg= datas.get(i);
                                                    // Strips the base URL to leave a relative path, so
                                                    // "base/up/a.jpg" is sent as "up/a.jpg"; other
                                                    // strings pass through unchanged.
                                                    jArray.put( mImg.replace(Constant.getBaseUrl(),""));
                                                }
                                                Map<String, Object> params = new HashMap<>();
                                                params.put("text", mEtStatus.getText());// 内容
                                                // A null id is sent as an empty string; otherwise
                                                // mId chooses between a new and an edited thread.
                                                params.put("id", mId!=null ? mId : "");//这个为0是新增帖子，不为0是编辑帖子
                                                params.put("forum_id", mForumId);
                                                params.put("forum_fid", mForumFid);
                                                params.put("imgs", jArray);
                                                params.put("token", mUser.token);// 用户token
                                                // Stops a second sendThread while isSending is set.
                                                if (isSending) return;
                                                isSending=true;
                                                mPresenter.sendThread(params);
                                            }
                                            runOnUiThread(new Runnable() {
                                                @Override
                                                public void run() {
                                                }
                                            });
                                        }
                                    });
                                }
                            }
                        }else{
                            // 默认数据发布部分
                            Map<String, Object> params = new HashMap<>();
                            // Direct path for when every entry is already a server URL, such as an
                            // edit that kept its images or a text-only post; the same base-URL
                            // stripping applies.
                            JSONArray jArray = new JSONArray();
                            for(int i=0;i<datas.size();i++){
                                String mImg= datas.get(i);
                                jArray.put( mImg.replace(Constant.getBaseUrl(),""));
                            }
                            params.put("text", mEtStatus.getText());// 内容
                            params.put("id", mId!=null ? mId : "");//这个为0是新增帖子，不为0是编辑帖子
                            params.put("forum_id", mForumId);
                            params.put("forum_fid", mForumFid);
                            params.put("imgs", jArray);
                            params.put("token", mUser.token);// 用户token

                            mPresenter.sendThread(params);
                        }
                    }
                }
                break;
        }
    }

    /**
     * Looks up the file path of a content URI in the MediaStore DATA column. managedQuery ties the
     * cursor to the activity's lifecycle, and the first row is read.
     */
    private String getPath(Uri uri) {
        String[] projection = { MediaStore.Images.Media.DATA };
        Cursor cursor = managedQuery(uri, projection, null, null, null);
        int column_index = cursor
                .getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
        cursor.moveToFirst();
        return cursor.getString(column_index);
    };

    /**
     * The presenter's like, delete, comment and error callbacks have nothing to do on this screen
     * and are left empty.
     */
    @Override
    public void onThreadLikeSuccess(LikeResponse response) {

    }

    @Override
    public void onThreadDeleteSuccess(CommonResponse response) {

    }

    @Override
    public void onCommentDeleteSuccess(CommonResponse response) {

    }

    @Override
    public void onCommentSuccess(ThreadCommentResponse response) {

    }

    @Override
    public void onCommentLikeSuccess(LikeResponse response) {

    }

    @Override
    public void onGetCommentSuccess(ThreadCommentResponse response) {

    }

    @Override
    public void onGetCommentReplySuccess(ThreadCommentResponse response) {

    }

    @Override
    public void onError() {

    }
}
