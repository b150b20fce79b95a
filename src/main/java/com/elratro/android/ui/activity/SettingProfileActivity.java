/*
 * Lets the signed-in user edit their nickname, description and avatar. initView reads the cached
 * user JSON stored in PreUtils under "userJson" into mUser and fills the rows. onClick opens an
 * input dialog or the image picker, and each path ends in mPresenter.modifyProfile with a map
 * carrying uid, token and the changed field. The avatar path adds a step: onActivityResult uploads
 * the picked file with OkHttp and passes the returned file value on to modifyProfile.
 * onModifyProfileSuccess copies the server's user into the views and into mUser, then writes mUser
 * back under the same key.
 */
package com.elratro.android.ui.activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.InputType;
import android.view.View;
import android.view.animation.RotateAnimation;
import android.webkit.MimeTypeMap;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.github.nukc.stateview.StateView;
import com.google.gson.Gson;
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
import com.elratro.android.model.entity.UserEntity;
import com.elratro.android.model.response.LoginOutResponse;
import com.elratro.android.model.response.LoginResponse;
import com.elratro.android.model.response.MultAccountResponse;
import com.elratro.android.model.response.ObjectResponse;
import com.elratro.android.presenter.ProfilePresenter;
import com.elratro.android.presenter.view.ProfileView;
import com.elratro.android.utils.PreUtils;
import com.elratro.android.utils.ToastUtil;
import com.elratro.android.utils.UIUtils;
import com.elratro.uikit.statusbar.Eyes;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class SettingProfileActivity extends BaseActivity<ProfilePresenter> implements ProfileView, View.OnClickListener {

    /**
     * Set to this in initView; it is used as the Context for dialogs and toasts inside the OkHttp
     * callbacks, where this would refer to the anonymous callback.
     */
    protected Activity mActivity;
    private boolean isHomeTabRefresh, isClickTabRefreshing;
    private RotateAnimation mRotateAnimation;
    /**
     * Progress dialog for an avatar upload; it stays open through the follow-up modifyProfile call
     * and is closed either by the upload failure path or by onModifyProfileSuccess.
     */
    private MaterialDialog mDialog;
    private LinearLayout mFlContent;
    /**
     * Path of the image chosen in the picker; onActivityResult sets it and uses it as the upload
     * source.
     */
    private String mSelectVideoPath;
    /**
     * One instance serves initView (reading the cached user), the upload response parser and
     * onModifyProfileSuccess (writing the user back).
     */
    private Gson mGson = new Gson();
    private TextView mTvTitle;
    private ImageView mIvBack;

    private ImageView mIvAvatar;
    private TextView mTvAuthor;
    private ImageView mIvDetail;
    private LinearLayout mLlUser;
    private TextView mTvVersion;

    private RelativeLayout mRlItemAvatarLayout, mRlItemNicknameLayout, mRlItemDescriptionLayout;
    private CircleImageView mUserAvatar;
    private TextView mTvItemNickName;
    private TextView mTvItemDescription;
    protected StateView mStateView;

    /**
     * Returns the ll_setting container assigned in initView, so it is null until initView has run.
     */
    public View getStateViewRoot() {
        return mFlContent;
    }


    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }


    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected ProfilePresenter createPresenter() {
        return new ProfilePresenter(this);
    }


    @Override
    public void initView() {
        super.initView();

        Eyes.setStatusBarLightMode(this, UIUtils.getColor(R.color.white));

        mActivity = this;

        // onModifyProfileSuccess writes this same key, so reopening the screen shows the last
        // saved profile.
        mUserJson = PreUtils.getString("userJson", "");

        // The TypeToken gives Gson the full UserEntity type; the result becomes mUser, and each
        // modifyProfile map built in this class reads uid and token from it.
        mUser = mUserJson != null ? mGson.fromJson(mUserJson, new TypeToken<UserEntity>() {
        }.getType()) : null;

        mIvBack = (ImageView) findViewById(R.id.iv_back);

        mLlUser = (LinearLayout) findViewById(R.id.ll_user);
        mIvAvatar = (ImageView) findViewById(R.id.iv_avatar);
        mTvAuthor = (TextView) findViewById(R.id.tv_author);
        mIvDetail = (ImageView) findViewById(R.id.iv_detail);
        mTvTitle = (TextView) findViewById(R.id.tv_tab_title);

        mTvVersion = (TextView) findViewById(R.id.tv_version);


        mIvDetail.setVisibility(View.GONE);
        mLlUser.setVisibility(View.VISIBLE);
        mIvAvatar.setVisibility(View.GONE);
        mTvAuthor.setVisibility(View.GONE);
        mTvTitle.setVisibility(View.VISIBLE);
        mTvTitle.setText(R.string.setting_edit_profile);

        mIvDetail.setVisibility(View.GONE);
        mLlUser.setVisibility(View.VISIBLE);
        mIvAvatar.setVisibility(View.GONE);
        mTvAuthor.setVisibility(View.GONE);
        mTvTitle.setVisibility(View.VISIBLE);


        // This settings list container is the root that getStateViewRoot returns.
        mFlContent = (LinearLayout) findViewById(R.id.ll_setting);

        mRlItemAvatarLayout = (RelativeLayout) findViewById(R.id.rl_item_avatar);
        mRlItemNicknameLayout = (RelativeLayout) findViewById(R.id.rl_item_nickname);
        mRlItemDescriptionLayout = (RelativeLayout) findViewById(R.id.rl_item_description);

        mUserAvatar = (CircleImageView) findViewById(R.id.iv_user_avatar);
        mTvItemNickName = (TextView) findViewById(R.id.tv_nickname);
        mTvItemDescription = (TextView) findViewById(R.id.tv_description);

        // The rows show the cached values until a modify call returns fresh ones.
        mTvItemNickName.setText(mUser.nickname);
        mTvItemDescription.setText(mUser.desc);

        GlideApp.with(this).load(mUser.pic).into(mUserAvatar);

        mIvBack.setOnClickListener(this);

        // The avatar image and its row share one case in onClick, so a tap on either opens the
        // picker.
        mUserAvatar.setOnClickListener(this);
        mRlItemAvatarLayout.setOnClickListener(this);
        mRlItemNicknameLayout.setOnClickListener(this);
        mRlItemDescriptionLayout.setOnClickListener(this);

    }

    @Override
    public void initListener() {
        super.initListener();

        loadData();
    }

    protected void loadData() {


    }


    @Override
    public void onGetProfileSuccess(LoginResponse loginResponse) {

    }

    @Override
    public void onModifyProfileSuccess(LoginResponse response) {

        // Closes the upload progress dialog when the change came from the avatar path; for
        // nickname and description edits mDialog may still be null.
        if (mDialog != null) {
            mDialog.dismiss();
        }

        // A status string of "200" means success; any other status shows the server's message m
        // and leaves both the views and the cache unchanged.
        if (response.s.equals("200")) {
            ToastUtil.show(this, R.string.post_edit_success);

            UserEntity user = response.d.user;

            // The server's user object is applied whichever field was edited: its nickname and
            // picture go into both the views and mUser.
            mTvItemNickName.setText(user.nickname);
            GlideApp.with(this).load(user.pic).into(mUserAvatar);
            mUser.pic = user.pic;
            mUser.nickname = user.nickname;

            // The description is applied only when the response carries one, so a null desc keeps
            // the current text and the cached value.
            if (user.desc != null) {
                mTvItemDescription.setText(user.desc);
                mUser.desc = user.desc;
            }
            // Persists the merged mUser, so the next initView shows the new values.
            PreUtils.putString("userJson", mGson.toJson(mUser));
        } else {
            ToastUtil.show(this, response.m);
        }
    }

    @Override
    public void onModifyMobileSuccess(LoginResponse response) {

    }

    @Override
    public void onModifyPasswordSuccess(LoginResponse response) {

    }


    @Override
    public void onGetValidateCodeSuccess(LoginResponse response) {

    }

    @Override
    public void onLoginOutSuccess(LoginOutResponse response) {

    }

    @Override
    public void onChangeAccountSuccess(LoginResponse response) {

    }

    @Override
    public void onGetConnectAccountSuccess(MultAccountResponse response) {

    }

    @Override
    public void onError() {

    }

    @Override
    protected int provideContentViewId() {
        return R.layout.activity_setting_profile;
    }


    @Override
    public void onGetVersionSuccess(ObjectResponse response) {

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 188 is the request code the avatar picker is opened with
        if (requestCode == 188 && resultCode == RESULT_OK) {
            // 图片选择结果回调
            LocalMedia media = PictureSelector.obtainMultipleResult(data).get(0);
            // Only the first picked item is used, which suits the single-selection picker; a null
            // path skips the upload entirely.
            if (media.getPath() != null) {
                mSelectVideoPath = media.getPath();

                // Indeterminate progress dialog, kept in mDialog so that the failure callback or
                // onModifyProfileSuccess can close it.
                mDialog = new MaterialDialog.Builder(mActivity)
                        .title(R.string.post_uploading_tips)
                        .content(R.string.post_waiting_tips)
                        .progress(true, 0, true)
                        .show();

                final OkHttpClient client = new OkHttpClient();
                String path = mSelectVideoPath;
                // The MIME type is found from the file extension; when Android has no mapping for
                // it, the file part is sent with a null media type.
                String extension = MimeTypeMap.getFileExtensionFromUrl(path);
                String mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
                File file = new File(path);
                // Multipart form with the image under "File" and its file name, the user's token,
                // and file_type fixed at "3".
                final RequestBody requestBody = new MultipartBody.Builder()
                        .setType(MultipartBody.FORM)
                        .addFormDataPart("File", file.getName(), RequestBody.create(mimeType != null ? MediaType.parse(mimeType) : null, file))
                        .addFormDataPart("token", mUser.token)
                        .addFormDataPart("file_type", "3")
                        .build();
                final Request request = new Request.Builder().url(Constant.getBaseUrl() + "v4/upload_pic")
                        .post(requestBody)
                        .build();
                // enqueue runs the call off the main thread, so both callbacks run on an OkHttp
                // worker thread and use runOnUiThread for any view work.
                client.newCall(request).enqueue(new Callback() {
                    @Override
                    public void onFailure(Call call, final IOException e) {
                        KLog.e("onFailure: " + e);
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (mDialog != null) {
                                    mDialog.dismiss();
                                }
                                ToastUtil.show(mActivity, e.getMessage());
                            }
                        });
                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        // The body is read into a string once, before the status check, so it can
                        // be logged whether or not the reply succeeded.
                        String json = response.body().string();

                        ObjectResponse objectResponse = null;
                        // Only a 2xx reply is parsed; otherwise objectResponse stays null and the
                        // list check below sends control to onFailure.
                        if (response.isSuccessful()) {
                            objectResponse = mGson.fromJson(json, new TypeToken<ObjectResponse>() {
                            }.getType());
                        }

                        KLog.e("成功:" + json);

                        // The uploaded file reference is expected in d.list; a missing response, a
                        // missing d or a missing list each counts as a failure.
                        Map<String, String> list = objectResponse != null && objectResponse.d != null
                                ? (Map<String, String>) objectResponse.d.get("list") : null;
                        if (list == null) {
                            // The toast shows the server's message m when there is one, and
                            // otherwise the HTTP reason phrase; for example, a 500 reply with
                            // nothing parsed shows response.message().
                            onFailure(call, new IOException(objectResponse != null && objectResponse.m != null
                                    ? objectResponse.m : response.message()));
                            return;
                        }

                        // Same map shape as the nickname and description edits, with the uploaded
                        // "file" value as the changed field.
                        Map<String, String> map = new HashMap<>();
                        map.put("uid", String.valueOf(mUser.uid));
                        map.put("file", list.get("file"));
                        map.put("token", mUser.token);
                        // Called from the OkHttp worker thread; the progress dialog is left open
                        // for onModifyProfileSuccess to dismiss.
                        mPresenter.modifyProfile(map);
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {

                            }
                        });
                    }
                });

            }
        }
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.rl_item_nickname:
                // Nickname edit: text outside 1 to 10 characters is flagged in colorAccent.
                new MaterialDialog.Builder(this)
                        .title(R.string.setting_edit_nickname)
                        .inputType(InputType.TYPE_CLASS_TEXT)
                        .inputRangeRes(1, 10, R.color.colorAccent)
                        .input(R.string.setting_edit_nickname_hint, R.string.empty, new MaterialDialog.InputCallback() {
                            @Override
                            public void onInput(MaterialDialog dialog, CharSequence input) {

                            }
                        })
                        .positiveText(R.string.btn_submit)
                        .negativeText(R.string.btn_cancel)
                        .showListener(new DialogInterface.OnShowListener() {
                            @Override
                            public void onShow(DialogInterface dialog) {

                            }
                        })
                        .onAny(new MaterialDialog.SingleButtonCallback() {
                            @Override
                            public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                switch (which) {
                                    case NEUTRAL:
                                        break;
                                    case POSITIVE:
                                        // Only POSITIVE sends a request, and the typed text is
                                        // read from the dialog's input field rather than from the
                                        // onInput callback.
                                        String nickName = dialog.getInputEditText().getText().toString();
                                        Map<String, String> map = new HashMap<>();
                                        map.put("uid", String.valueOf(mUser.uid));
                                        map.put("nickname", nickName);
                                        map.put("token", mUser.token);
                                        mPresenter.modifyProfile(map);
                                        break;
                                    case NEGATIVE:
                                        break;
                                }
                            }
                        }).show();
                break;
            case R.id.rl_item_description:
                // The description edit uses a custom layout instead of the built-in input, so the
                // EditText is looked up by id both when the dialog opens and when it is submitted.
                new MaterialDialog.Builder(this)
                        .title(R.string.setting_edit_description)
                        .customView(R.layout.activity_setting_description, false)
                        .positiveText(R.string.btn_submit)
                        .negativeText(R.string.btn_cancel)
                        .showListener(new DialogInterface.OnShowListener() {
                            @Override
                            public void onShow(DialogInterface dialog) {
                                // Prefills the field with the cached description each time the
                                // dialog opens.
                                EditText editText = ((MaterialDialog) dialog).getCustomView().findViewById(R.id.et_description);
                                editText.setText(mUser.desc);
                            }
                        })
                        .onAny(new MaterialDialog.SingleButtonCallback() {
                            @Override
                            public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                switch (which) {
                                    case NEUTRAL:
                                        break;
                                    case POSITIVE:
                                        View view = dialog.getCustomView();
                                        EditText editText = view.findViewById(R.id.et_description);
                                        String name = editText.getText().toString();

                                        // The description is sent under the "description" key,
                                        // while the value read back from the response is the
                                        // user's desc field.
                                        Map<String, String> map = new HashMap<>();
                                        map.put("uid", String.valueOf(mUser.uid));
                                        map.put("description", name);
                                        map.put("token", mUser.token);
                                        mPresenter.modifyProfile(map);
                                        break;
                                    case NEGATIVE:
                                        break;
                                }
                            }
                        }).show();
                break;
            case R.id.rl_item_avatar:
            case R.id.iv_user_avatar:
                // The picked, cropped and compressed image comes back through onActivityResult,
                // which starts the upload.
                PictureSelector.create(this)
                        .openGallery(PictureMimeType.ofImage())//全部.PictureMimeType.ofAll()、图片.ofImage()、视频.ofVideo()、音频.ofAudio()
                        .maxSelectNum(1)// 最大图片选择数量
                        .imageSpanCount(4)// 每行显示个数
                        .selectionMode(PictureConfig.SINGLE)// 单选
                        .previewImage(true)// 是否可预览图片
                        .isZoomAnim(true)// 图片选择点击放大效果
                        .sizeMultiplier(0.5f)// glide 加载图片大小 0~1之间
                        .enableCrop(true)// 是否裁剪
                        .compress(true)// 是否压缩
                        .hideBottomControls(true)// 是否隐藏uCrop工具栏
                        .freeStyleCropEnabled(true)// 裁剪框是否可拖拽
                        .circleDimmedLayer(true)// 是否圆形裁剪
                        .showCropFrame(false)// 是否显示裁剪矩形边框 圆形裁剪时建议设为false
                        .showCropGrid(false)// 是否显示裁剪矩形网格 圆形裁剪时建议设为false
                        .openClickSound(true)// 是否开启点击声音
                        .cropCompressQuality(90)// 裁剪压缩质量
                        .rotateEnabled(true) // 裁剪是否可旋转图片
                        .scaleEnabled(true)// 裁剪是否可放大缩小图片
                        .forResult(188);
                break;
        }
    }
}
