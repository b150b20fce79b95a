/*
 * Hosts an editor for a post made of an ordered list of EContent items, plus a title and a cover
 * image. When the Id extra is positive it fetches an existing post through the presenter and fills
 * the list from the reply. Otherwise it opens the gallery so new image items can be picked. Items
 * are inserted, removed and reordered (with animated swaps) through adapter callbacks. Publishing,
 * or saving a draft from the back dialog, first uploads every local image with OkHttp, swapping in
 * the server values, then builds parallel imgs/infos arrays and hands them to the presenter's
 * sendPost or sendDratf.
 */
package com.elratro.android.ui.activity;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.text.TextUtils;
import android.view.View;
import android.webkit.MimeTypeMap;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.google.gson.reflect.TypeToken;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.socks.library.KLog;
import com.sunfusheng.progress.GlideApp;
import com.elratro.android.R;
import com.elratro.android.base.BaseActivity;
import com.elratro.android.constants.Constant;
import com.elratro.android.model.entity.EContent;
import com.elratro.android.model.entity.EditorResultBean;
import com.elratro.android.model.response.CommonResponse;
import com.elratro.android.model.response.ObjectResponse;
import com.elratro.android.presenter.PostSendPresenter;
import com.elratro.android.presenter.view.lPostSendView;
import com.elratro.android.ui.adapter.RichEditorAdapter;
import com.elratro.android.ui.tiktok.video.record.weight.CircleProgressView;
import com.elratro.android.utils.EditorItemTouchHelperCallback;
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
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import okio.Buffer;
import okio.BufferedSink;
import okio.Okio;
import okio.Source;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The presenter reports back through the lPostSendView methods below; only the get, send and draft
 * callbacks have bodies.
 */
public class TRichEditorActivity extends BaseActivity<PostSendPresenter> implements lPostSendView, View.OnClickListener {

    /**
     * Milliseconds for each swap animation, as passed to ObjectAnimator.setDuration.
     */
    private static final int ANIMATION_DURATION = 300;
    /**
     * Request codes for startActivityForResult; the title and text editors are matched on a
     * resultCode equal to their request code rather than RESULT_OK.
     */
    private static final int REQUEST_CODE_CHOOSE_BG = 1001;
    private static final int REQUEST_CODE_CHOOSE_ITEM_IMG = 1002;
    private static final int REQUEST_CODE_SET_TITLE = 1003;
    private static final int REQUEST_CODE_CHOOSE_IMGS = 1004;
    private static final int REQUEST_CODE_EDIT_TXT = 1005;
    /**
     * Worked out on the first swap as the adapter's item height plus 10, then reused; zero means
     * it has not been measured yet.
     */
    private float translateDistance = 0;
    /**
     * The one list the adapter, the swap animations and the upload callbacks all read and write;
     * sendPost may append the cover as an extra last item while uploading.
     */
    private List<EContent> datas;
    private RecyclerView rvItemList;
    private RichEditorAdapter adapter;
    private LinearLayoutManager linearLayoutManager;
    private String articleTitle;
    private TextView tvArtTitle;
    private ImageView ivArtBGImg;
    private Button mBtnBack;
    private Button mBtnFinish;
    private String mId;
    private CircleProgressView mCircleProgressView;
    /**
     * Local or cropped path of the chosen cover; sendPost uploads it only when it does not contain
     * the host of the base URL.
     */
    private String mBgUri;
    private String mBgPath;
    private TextView mLoadingTxt;
    private View mLoadingView;
    private Handler mHandler = new Handler();
    private Runnable mRunnable;
    private int mTotalCount = 0;
    /**
     * Finished uploads in the current batch; sendPost resets it, and it is only changed on the
     * main thread.
     */
    private int mSuccCount = 0;
    /**
     * Picks sendDratf over sendPost. Only the back dialog sets it, and the publish button clears
     * it.
     */
    private boolean isSendDratf = false;
    /**
     * The cover entry that the last sendPost appended to datas; the next call removes it first, so
     * a retry does not append the cover twice.
     */
    private EContent mBgItem;

    @Override
    protected PostSendPresenter createPresenter() {
        return new PostSendPresenter(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Multi-select gallery, up to 20 images, no crop, compressed; the picks come back in
     * onActivityResult under REQUEST_CODE_CHOOSE_IMGS and are appended as image items.
     */
    private void defaultChoiceIMG() {
        PictureSelector.create(this)
                .openGallery(PictureMimeType.ofImage())
                .maxSelectNum(20)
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
    public void initView() {
        super.initView();
        Eyes.setStatusBarLightMode(this, UIUtils.getColor(R.color.white));
        mBtnBack = (Button) findViewById(R.id.btn_back);
        mBtnFinish = (Button) findViewById(R.id.btn_finish);

        mBtnFinish.setText(R.string.txt_publish);
        mBtnBack.setOnClickListener(this);
        mBtnFinish.setOnClickListener(this);
        mLoadingView = findViewById(R.id.loading_layout);
        mCircleProgressView = (CircleProgressView) findViewById(R.id.personal_show_loading_img);
        mLoadingTxt = (TextView) findViewById(R.id.loading_txt);
        mLoadingView.setOnClickListener(this);

        rvItemList = (RecyclerView) findViewById(R.id.rv_itemlist);
        // Vertical scrolling is turned off, so the list never scrolls; swapDown and swapUp pass
        // adapter positions straight to getChildAt as child indexes.
        linearLayoutManager = new LinearLayoutManager(this) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        };
        rvItemList.setLayoutManager(linearLayoutManager);
        rvItemList.setItemAnimator(new DefaultItemAnimator());

        // Created here, before initListener fills it or builds the adapter on it.
        datas = new ArrayList<>();
        tvArtTitle = (TextView) findViewById(R.id.tv_richeditor_title);
        ivArtBGImg = (ImageView) findViewById(R.id.iv_richeditor_bg);
    }

    /**
     * Intent extra key; initListener parses its value as an integer, and a value above zero means
     * an existing post is edited.
     */
    public static final String ID = "Id";

    /**
     * The adapter is built before the picker opens because onActivityResult calls
     * adapter.notifyDataSetChanged; on the edit path it is built later, in onGetPostSuccess.
     */
    @Override
    public void initListener() {
        super.initListener();
        Intent intent = getIntent();
        if (intent != null) {
            mId = intent.getStringExtra(ID);
            if (Integer.valueOf(mId) > 0) {
                ToastUtil.show(this, R.string.post_get_data);
                Map<String, String> map = new HashMap<>();
                map.put("object_id", mId);
                map.put("token", String.valueOf(mUser.token));
                mPresenter.getPost(map);
            } else {
                initAdapter();
                //弹出图片选择器
                defaultChoiceIMG();
            }
        }
    }

    /**
     * Reads title, cover and list from the reply map. An entry with imgType "1" becomes an image
     * item with imageUrl and imageText; any other entry becomes a text item carrying imageText. A
     * non-empty imgPath sets both path and url, and path is the value sendPost later sends in
     * imgs.
     */
    @Override
    public void onGetPostSuccess(ObjectResponse response) {
        ToastUtil.show(this, R.string.post_get_succ);
        Map arrayMap = response.d;

        articleTitle = arrayMap.get("title").toString();
        String cover = arrayMap.get("cover").toString();
        tvArtTitle.setText(articleTitle);
        // An empty cover leaves the background view as it was.
        if (!cover.isEmpty()) {
            GlideApp.with(this)
                    .load(cover)
                    .into(ivArtBGImg);
        }

        List<Map> postList = (List<Map>) arrayMap.get("list");
        for (int i = 0; i < postList.size(); i++) {
            Map postMap = postList.get(i);
            EContent eContent;
            if (String.valueOf(postMap.get("imgType")).equals("1")) {
                eContent = new EContent((String) postMap.get("imageUrl"), (String) postMap.get("imageText"), "", "", "img");
                eContent.setType("img");
                if (((String) postMap.get("imgPath")).length() > 0) {
                    eContent.setPath((String) postMap.get("imgPath"));
                    eContent.setUrl((String) postMap.get("imageUrl"));
                }
            } else {
                eContent = new EContent("", (String) postMap.get("imageText"), "", "", "txt");
                eContent.setType("img");
                if (((String) postMap.get("imgPath")).length() > 0) {
                    eContent.setPath((String) postMap.get("imgPath"));
                    eContent.setUrl((String) postMap.get("imageUrl"));
                }
            }
            datas.add(eContent);
        }

        // The adapter is only attached once every fetched item is in datas.
        initAdapter();
    }

    /**
     * Only status "200" counts as success. The returned list map is turned into a JSON string and
     * passed, with its id, to NewsDetailActivity, and this activity finishes. Any other status
     * shows the server message m.
     */
    @Override
    public void onPostSendSuccess(ObjectResponse response) {
        mLoadingView.setVisibility(View.GONE);
        if (response.s.equals("200")) {
            ToastUtil.show(this, R.string.post_send_success);
            Map<String, Object> map = (Map<String, Object>) response.d.get("list");
            Intent intent = new Intent(this, NewsDetailActivity.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            String news = new JSONObject(map).toString();
            finish();
            intent.putExtra("news", news);
            intent.putExtra("itemId", map.get("id").toString());
            startActivity(intent);
        } else {
            ToastUtil.show(this, response.m);
        }
    }

    /**
     * The overlay is hidden first, so a non-"200" reply leaves the editor open with its content
     * intact.
     */
    @Override
    public void onPostDraftSuccess(CommonResponse response) {
        mLoadingView.setVisibility(View.GONE);
        if (response.s.equals("200")) {
            ToastUtil.show(this, R.string.post_draft_success);
            finish();
        }
    }

    @Override
    public void onShareSendSuccess(ObjectResponse response) {

    }

    @Override
    public void onGetShareLinkSuccess(CommonResponse response) {

    }

    @Override
    public void onError() {

    }

    /**
     * The adapter holds the same datas list, so later changes to datas show up after
     * notifyDataSetChanged. Up, down and drop events go to swapUp, swapDown and dropItem, and an
     * ItemTouchHelper adds touch handling through EditorItemTouchHelperCallback.
     */
    public void initAdapter() {
        adapter = new RichEditorAdapter(this, datas);
        rvItemList.setAdapter(adapter);
        adapter.setOnDownUpChangeListener(new RichEditorAdapter.OnDownUpChangeListener() {
            @Override
            public void onDown(View view, int position) {
                swapDown(position);
            }

            @Override
            public void onUp(View view, int position) {
                swapUp(position);
            }

            @Override
            public void onDrop(View view, int position) {
                dropItem(position);
            }
        });
        adapter.setOnChoiseVideoListener(new RichEditorAdapter.OnChoiseVideoListener() {
            @Override
            public void onStart() {
                getVideo();
            }
        });
        adapter.setOnItemClickListener(new RichEditorAdapter.OnItemClickListener() {
            @Override
            public void onClick(String type, int position) {
                // An unknown type still inserts an item, just with no type set.
                EContent itemBean = new EContent();
                switch (type) {
                    case "img":
                        itemBean.setType("img");
                        break;
                    case "video":
                        itemBean.setType("video");
                        break;
                    case "txt":
                        itemBean.setType("txt");
                        break;
                    default:
                        break;
                }
                // Inserting at position 2 of four items pushes the old items 2 and 3 to 3 and 4.
                datas.add(position, itemBean);
                adapter.notifyDataSetChanged();
            }
        });

        EditorItemTouchHelperCallback itemTouchHelperCallback = new EditorItemTouchHelperCallback(adapter, rvItemList);
        ItemTouchHelper itemTouchHelper = new ItemTouchHelper(itemTouchHelperCallback);
        itemTouchHelper.attachToRecyclerView(rvItemList);
    }

    private void getVideo() {
    }

    /**
     * Removes by adapter position, then redraws the whole list.
     */
    private void dropItem(int position) {
        datas.remove(position);
        adapter.notifyDataSetChanged();
    }

    /**
     * Moves the child at postion down and the next child up by the same distance, both over 300
     * ms, so a following item must exist. With an item height of 200 the distance is 210.
     */
    private void swapDown(final int postion) {
        if (translateDistance == 0) {
            translateDistance = adapter.getItemHight(linearLayoutManager) + 10;
        }
        ObjectAnimator anim = ObjectAnimator.ofFloat(linearLayoutManager.getChildAt(postion), "TranslationY", 0, translateDistance);
        anim.setDuration(ANIMATION_DURATION);
        anim.start();
        // The data swap happens only on the frame where the value reaches its end,
        // translateDistance. Re-setting the adapter then lays the list out again from the swapped
        // data.
        anim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                if ((float) animation.getAnimatedValue() == translateDistance) {
                    Collections.swap(datas, postion, postion + 1);
                    adapter.notifyDataSetChanged();
                    rvItemList.setAdapter(adapter);
                }
            }
        });

        ObjectAnimator anim2 = ObjectAnimator.ofFloat(linearLayoutManager.getChildAt(postion + 1), "TranslationY", 0, -translateDistance);
        anim2.setDuration(ANIMATION_DURATION);
        anim2.start();
    }

    /**
     * Mirror of swapDown: the child at postion moves up and the one before it moves down, so
     * postion must be at least 1.
     */
    private void swapUp(final int postion) {
        if (translateDistance == 0) {
            translateDistance = adapter.getItemHight(linearLayoutManager) + 10;
        }
        ObjectAnimator anim = ObjectAnimator.ofFloat(linearLayoutManager.getChildAt(postion), "TranslationY", 0, -translateDistance);
        anim.setDuration(ANIMATION_DURATION);
        anim.start();
        anim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // Matches the end value -translateDistance, so the swap with postion - 1 runs
                // once, at the end of the animation.
                if ((float) animation.getAnimatedValue() == -translateDistance) {
                    Collections.swap(datas, postion, postion - 1);
                    adapter.notifyDataSetChanged();
                    rvItemList.setAdapter(adapter);
                }
            }
        });

        ObjectAnimator anim2 = ObjectAnimator.ofFloat(linearLayoutManager.getChildAt(postion - 1), "TranslationY", 0, translateDistance);
        anim2.setDuration(ANIMATION_DURATION);
        anim2.start();
    }

    /**
     * Single image with cropping turned on; the result arrives under REQUEST_CODE_CHOOSE_BG and
     * sets mBgUri.
     */
    public void onChangeBG(View view) {
        //弹出图片选择器
        PictureSelector.create(this)
                .openGallery(PictureMimeType.ofImage())
                .maxSelectNum(1)
                .imageSpanCount(4)
                .selectionMode(PictureConfig.SINGLE)
                .previewImage(true)
                .isZoomAnim(true)
                .sizeMultiplier(0.5f)
                .enableCrop(true)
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
                .forResult(REQUEST_CODE_CHOOSE_BG);
    }

    public void onSubmit(View view) {

    }

    /**
     * Confirm saves a draft by running sendPost with isSendDratf set; cancel closes without
     * saving. No neutral button is set, so only these two actions reach the callback.
     */
    public void onBack(View view) {
        new MaterialDialog.Builder(this)
                .content(R.string.back_dratf_tips)
                .positiveText(R.string.btn_confirm)
                .negativeText(R.string.btn_cancel)
                .showListener(new DialogInterface.OnShowListener() {
                    @Override
                    public void onShow(DialogInterface dialog) {

                    }
                })
                .onAny(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction which) {
                        if (which != DialogAction.NEUTRAL) {
                            if (which == DialogAction.POSITIVE) {
                                isSendDratf = true;
                                sendPost();
                            } else if (which == DialogAction.NEGATIVE) {
                                isSendDratf = false;
                                finish();
                            }
                        }
                    }
                })
                .show();
    }

    /**
     * A null title is sent as an empty string; TitleEidtorActivity must reply with resultCode
     * REQUEST_CODE_SET_TITLE for the new title to be applied.
     */
    public void onSetTitle(View view) {
        startActivityForResult(new Intent(this, TitleEidtorActivity.class)
                .putExtra("title", TextUtils.isEmpty(articleTitle) ? "" : articleTitle), REQUEST_CODE_SET_TITLE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CODE_SET_TITLE && resultCode == REQUEST_CODE_SET_TITLE) {
            articleTitle = data.getStringExtra("title");
            tvArtTitle.setText(articleTitle);
        } else if (requestCode == REQUEST_CODE_CHOOSE_BG && resultCode == RESULT_OK) {
            // Single-select picker, so only the first result is used; the cropped path is
            // preferred when the image was cut.
            List<LocalMedia> selectList = PictureSelector.obtainMultipleResult(data);
            LocalMedia media = selectList.get(0);

            // mBgUri is only replaced when the media has a path, but the view is loaded either
            // way.
            if (media.getPath() != null) {
                mBgUri = media.isCut() ? media.getCutPath() : media.getPath();
            }
            GlideApp.with(this)
                    .load(media.isCut() ? media.getCutPath() : media.getPath())
                    .into(ivArtBGImg);

        } else if (requestCode == REQUEST_CODE_CHOOSE_ITEM_IMG && resultCode == RESULT_OK) {

            List<LocalMedia> selectList = PictureSelector.obtainMultipleResult(data);
            LocalMedia media = selectList.get(0);
            // Replaces the image of the item the adapter last recorded as clicked. Clearing path
            // makes sendPost treat that url as a new local file to upload.
            datas.get(adapter.getCurClickItemIndex()).setUrl(media.isCut() ? media.getCutPath() : media.getPath());
            datas.get(adapter.getCurClickItemIndex()).setPath("");
            adapter.notifyDataSetChanged();
        } else if (requestCode == REQUEST_CODE_EDIT_TXT && resultCode == REQUEST_CODE_EDIT_TXT) {
            // The text editor returns a whole serialized EContent, but only its content is copied
            // onto the clicked item.
            EContent eContent = (EContent) data.getSerializableExtra("eContent");

            datas.get(adapter.getCurClickItemIndex()).setContent(eContent.getContent());
            adapter.notifyDataSetChanged();
        } else if (requestCode == REQUEST_CODE_CHOOSE_IMGS && resultCode == RESULT_OK) {
            // Each picked image is appended at the end as an image item with its local path as
            // url.
            List<LocalMedia> selectList = PictureSelector.obtainMultipleResult(data);
            if (selectList != null && selectList.size() > 0) {
                for (LocalMedia media : selectList) {
                    EContent itemBean = new EContent();
                    itemBean.setUrl(media.isCut() ? media.getCutPath() : media.getPath());
                    itemBean.setType("img");
                    datas.add(itemBean);
                }
                adapter.notifyDataSetChanged();
            }
        } else {
            // Any other result, such as cancelling the first picker on a new post, adds one empty
            // image item when the list is empty, so the editor never starts blank.
            if (datas.size() == 0) {
                EContent editorBean = new EContent();
                editorBean.setType("img");
                datas.add(editorBean);
                adapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void onClick(View v) {
        // The loading overlay is registered here but has no case, so its clicks are taken and do
        // nothing, which keeps touches from reaching the views underneath.
        switch (v.getId()) {
            case R.id.btn_back: {
                new MaterialDialog.Builder(this)
                        .content(R.string.back_dratf_tips)
                        .positiveText(R.string.btn_confirm)
                        .negativeText(R.string.btn_cancel)
                        .showListener(new DialogInterface.OnShowListener() {
                            @Override
                            public void onShow(DialogInterface dialog) {

                            }
                        })
                        .onAny(new MaterialDialog.SingleButtonCallback() {
                            @Override
                            public void onClick(MaterialDialog dialog, DialogAction which) {
                                if (which != DialogAction.NEUTRAL) {
                                    if (which == DialogAction.POSITIVE) {
                                        isSendDratf = true;
                                        sendPost();
                                    } else if (which == DialogAction.NEGATIVE) {
                                        isSendDratf = false;
                                        finish();
                                    }
                                }
                            }
                        })
                        .show();
            }
            break;
            // Publishing always clears the draft flag, even if an earlier back dialog set it.
            case R.id.btn_finish: {
                isSendDratf = false;
                sendPost();
            }
            break;
        }
    }

    private void sendPost() {

        EditorResultBean resultBean = new EditorResultBean();
        resultBean.setContents(datas);

        // Undoes the cover entry appended by an earlier call before deciding again.
        if (mBgItem != null) {
            datas.remove(mBgItem);
            mBgItem = null;
        }
        if (mBgUri != null) {
            // A cover whose path lacks the server host, such as a path under /storage, is appended
            // as the last item, so the upload loop below sends it with the other images.
            int pos = mBgUri.indexOf(Uri.parse(Constant.getBaseUrl()).getHost());
            if (pos == -1) {

                EContent itemBean = new EContent();
                itemBean.setUrl(mBgUri);
                datas.add(itemBean);
                mBgItem = itemBean;
            }
        }

        int imgCnt = 0;

        for (int i = 0; i < datas.size(); i++) {
            EContent itemBean = datas.get(i);
            String strImg = String.valueOf(itemBean.getUrl());
            if (!strImg.isEmpty() && !strImg.equals("null")) {
                if (strImg.length() != 4 && strImg.indexOf("://") <= 0) {
                    imgCnt++;
                }
            }
        }

        if (imgCnt > 0) {
            // Shows the overlay with a progress text starting at 0 of imgCnt and resets the
            // counter for this batch.
            mLoadingView.setVisibility(View.VISIBLE);
            mLoadingTxt.setText("图片上传中：0/" + imgCnt);
            mSuccCount = 0;

            for (int i = 0; i < datas.size(); i++) {

                // Each upload gets its own client with 60-second connect and read timeouts.
                OkHttpClient httpclient = new OkHttpClient.Builder()
                        .connectTimeout(60, TimeUnit.SECONDS)
                        .readTimeout(60, TimeUnit.SECONDS)
                        .build();

                EContent itemBean = datas.get(i);
                String strImg = String.valueOf(itemBean.getUrl());
                // only local images that are not uploaded yet
                if (strImg.isEmpty() || strImg.equals("null") || strImg.length() == 4 || strImg.indexOf("://") > 0) {
                    continue;
                }

                // Copies into effectively final locals so the async callback knows which index and
                // total it belongs to.
                int finalI = i;
                int finalCount = imgCnt;
                String path = itemBean.getUrl();
                // The MIME type is guessed from the file extension; when it is unknown the part is
                // sent with no content type.
                String extension = MimeTypeMap.getFileExtensionFromUrl(path);
                String type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
                File file = new File(path);

                MultipartBody uploadbody = new MultipartBody.Builder()
                        .setType(MultipartBody.FORM)
                        .addFormDataPart("File", file.getName(), RequestBody.create(type == null ? null : MediaType.parse(type), file))
                        .addFormDataPart("token", mUser.token)
                        .build();

                Request request = new Request.Builder()
                        .url(Constant.getBaseUrl() + "v4/upload_pic")
                        .post(uploadbody)
                        .build();

                Call call = httpclient.newCall(request);
                // All uploads are queued at once and can finish in any order, which is why each
                // callback carries its own index.
                call.enqueue(new okhttp3.Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        KLog.e("onFailure: " + e);
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                mLoadingView.setVisibility(View.GONE);

                                ToastUtil.show(getApplicationContext(), "发布超时，请点击重试！");
                            }
                        });
                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {

                        // This runs on OkHttp's background thread, so list and view updates go
                        // through runOnUiThread.
                        String msg = response.body().string();
                        // The reply body is read once and parsed with the shared mGson into an
                        // ObjectResponse.
                        ObjectResponse objectResponse = mGson.fromJson(msg, new TypeToken<ObjectResponse>() {
                        }.getType());
                        KLog.e("成功:" + msg);

                        // A reply without a d.list map is passed to onFailure, so the overlay
                        // hides just as it does after a network error.
                        Map<String, Object> payloadMap = objectResponse == null || objectResponse.d == null ? null : (Map<String, Object>) objectResponse.d.get("list");
                        if (payloadMap == null) {
                            onFailure(call, new IOException("upload_pic " + response.code()));
                            return;
                        }
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // The server url replaces the local one, and the server file value
                                // becomes path, the value sent in imgs. A url that has a scheme is
                                // no longer counted by a later sendPost.
                                itemBean.setUrl((String) payloadMap.get("url"));
                                itemBean.setPath((String) payloadMap.get("file"));

                                datas.set(finalI, itemBean);
                                // Adds exactly one to mSuccCount as long as finalI is still a
                                // valid index in datas.
                                for (int j = 0; j < datas.size(); j++) {
                                    if (finalI == j) {
                                        mSuccCount++;
                                    }
                                }

                                // Integer percent: 2 of 3 uploads gives 200 / 3 = 66.
                                final int curCnt = mSuccCount * 100 / finalCount;

                                mCircleProgressView.setProgress(curCnt);
                                mLoadingTxt.setText("图片上传中：" + mSuccCount + "/" + finalCount);

                                // Only the upload that brings the count to the total builds and sends the
                                // payload, and it does so on the main thread.
                                if (mSuccCount == finalCount) {
                                    Map<String, Object> map = new HashMap<>();
                                    JSONArray imgs = new JSONArray();
                                    JSONArray infos = new JSONArray();

                                    EContent eContent = new EContent();
                                    if (mBgUri != null) {
                                        // Checks the cover the same way as at the start. Its
                                        // uploaded item is the last one, so that item's server
                                        // path becomes cover and the item is dropped from the list
                                        // sent as imgs and infos.
                                        int pos = mBgUri.indexOf(Uri.parse(Constant.getBaseUrl()).getHost());
                                        if (pos == -1) {
                                            // the cover was appended as the last item
                                            String bg = datas.get(datas.size() - 1).getPath();
                                            datas.remove(datas.size() - 1);
                                            map.put("cover", bg);
                                        }
                                    }

                                    // imgs and infos are parallel arrays: index j holds item j's
                                    // path and content, with "" for a null path or content.
                                    for (int j = 0; j < datas.size(); j++) {
                                        EContent editorBean1 = datas.get(j);
                                        imgs.put(editorBean1.getPath() == null ? "" : editorBean1.getPath());
                                        String style = editorBean1.getStyle();
                                        if (editorBean1.getContent() != null) {
                                            if (style != null) {
                                                infos.put(editorBean1.getContent());
                                            } else {
                                                infos.put(editorBean1.getContent());
                                            }
                                        } else {
                                            infos.put("");
                                        }
                                    }

                                    // The title is taken from the shown TextView as a
                                    // CharSequence, and object_id is empty for a new post.
                                    map.put("title", tvArtTitle.getText());
                                    map.put("object_id", TRichEditorActivity.this.mId != null ? TRichEditorActivity.this.mId : "");
                                    map.put("imgs", imgs);
                                    map.put("infos", infos);
                                    map.put("token", mUser.token);

                                    // Whichever button started this run decides draft or publish.
                                    if (isSendDratf) {
                                        mPresenter.sendDratf(map);
                                    } else {
                                        mPresenter.sendPost(map);
                                    }
                                }
                            }
                        });

                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {

                            }
                        });
                    }
                });
            }
        } else {
            // No local images, so the payload is built right away on the calling thread with no
            // overlay. This branch never adds a cover key, because an appended local cover would
            // have made imgCnt positive.
            Map<String, Object> map = new HashMap<>();
            JSONArray imgs = new JSONArray();
            JSONArray infos = new JSONArray();

            for (int j = 0; j < datas.size(); j++) {
                EContent editorBean1 = datas.get(j);
                imgs.put(editorBean1.getPath() == null ? "" : editorBean1.getPath());
                String style = editorBean1.getStyle();
                if (editorBean1.getContent() != null) {
                    if (style != null) {
                        infos.put(editorBean1.getContent());
                    } else {
                        infos.put(editorBean1.getContent());
                    }
                } else {
                    infos.put("");
                }
            }

            map.put("title", tvArtTitle.getText());
            map.put("object_id", mId != null ? mId : "");
            map.put("imgs", imgs);
            map.put("infos", infos);
            map.put("token", mUser.token);

            if (isSendDratf) {
                mPresenter.sendDratf(map);
            } else {
                mPresenter.sendPost(map);
            }
        }
    }

    /**
     * Streams the file in reads of at most 2048 bytes and reports progress after each one. Read
     * errors are printed and swallowed, and the source is always closed.
     */
    public static RequestBody createCustomRequestBody(final MediaType contentType, final File file, final TRichEditorActivity.ProgressListener listener) {
        return new RequestBody() {
            @Override
            public MediaType contentType() {
                return contentType;
            }

            @Override
            public long contentLength() {
                return file.length();
            }

            @Override
            public void writeTo(BufferedSink sink) throws IOException {
                //建立Source
                Source source = null;
                try {
                    source = Okio.source(file);
                    Buffer buf = new Buffer();
                    Long remaining = contentLength();
                    for (long readCount; (readCount = source.read(buf, 2048)) != -1; ) {
                        sink.write(buf, readCount);
                        // Arguments run left to right, so remaining is reduced before the
                        // remaining == 0 test. For a 5000-byte file read in full chunks, remaining
                        // goes 2952, 904, then 0 with done true.
                        listener.onProgress(contentLength(), remaining -= readCount, remaining == 0);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    if (source != null) {
                        source.close();
                    }
                }
            }
        };
    }

    /**
     * Callback for createCustomRequestBody: total size, bytes still to write, and whether the last
     * chunk has been written.
     */
    interface ProgressListener {
        void onProgress(long totalBytes, long remainingBytes, boolean done);
    }

    /**
     * Layout inflated by BaseActivity for this screen.
     */
    @Override
    protected int provideContentViewId() {
        return R.layout.layout_richeditor;
    }
}
