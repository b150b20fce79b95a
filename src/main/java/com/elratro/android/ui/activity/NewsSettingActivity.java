package com.elratro.android.ui.activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.animation.RotateAnimation;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.github.nukc.stateview.StateView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.elratro.android.R;
import com.elratro.android.base.BaseActivity;
import com.elratro.android.model.entity.Music;
import com.elratro.android.model.entity.News;
import com.elratro.android.model.entity.NewsDetail;
import com.elratro.android.model.response.ObjectResponse;
import com.elratro.android.presenter.NewsSettingPresenter;
import com.elratro.android.presenter.view.lNewsSettingView;
import com.elratro.android.utils.ToastUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Presenter callbacks arrive through lNewsSettingView, and every clickable view registered in
 * initListener is handled by the single onClick below.
 */
public class NewsSettingActivity extends BaseActivity<NewsSettingPresenter> implements lNewsSettingView, View.OnClickListener {

    private ImageView mIvBack;
    private LinearLayout mLlUser;
    private ImageView mIvAvatar;
    private TextView mTvAuthor;
    private ImageView mIvDetail;
    private TextView mTvSubmit;
    private TextView mTvTitle;
    private RelativeLayout mRlSettingMusic;
    private RelativeLayout mRlSettingMusicAuto;
    private RelativeLayout mRlSettingShare;
    private RelativeLayout mRlSettingCopyRight;
    private RelativeLayout mRlSettingAuthor;
    private TextView mTvSettingMusicName;
    private CheckBox mCkSettingMusicAuto;
    private TextView mTvSettingShare;
    private CheckBox mCkSettingCopyRight;
    private EditText mEtSettingAuthor;
    private CheckBox mCkSettingReward;
    private CheckBox mCkSettingComment;

    /**
     * Set only from the music picker's result. When it is non-null, save sends the whole object as
     * JSON under "music" in place of a music_id.
     */
    protected Music mMusic;
    /**
     * Holds the same object as mNews.meta, not a copy, so save writes the checkbox values straight
     * into the parsed post.
     */
    protected NewsDetail mNewsDetail;
    private LinearLayout mFlContent;
    private boolean isClickTabRefreshing;
    private boolean isHomeTabRefresh;
    public static final String ITEM_ID = "itemId";
    public final static String NEWS_DATA = "news";
    /**
     * Kept as a field, so keys put by an earlier save stay in the map unless a later save
     * overwrites them.
     */
    protected Map<String, Object> mParams = new HashMap<>();
    protected StateView mStateView;
    protected News mNews;
    protected Activity mActivity;
    private Gson mGson = new Gson();
    private int mCheckItem;
    private RotateAnimation mRotateAnimation;
    /**
     * Serves as the picker's request code and also as the result code onActivityResult expects
     * back.
     */
    private static final int REQUEST_CODE_SUBMIT = 200;
    private static final int REQUEST_CODE_CANCEL = 2010;
    /**
     * Pending choices from the share dialog. A null mPurview means nothing was picked, and save
     * then falls back to mNews.post_purview.
     */
    protected String mPurview, mPassword;

    @Override
    protected void onResume() {
        super.onResume();

    }


    @Override
    protected NewsSettingPresenter createPresenter() {
        return new NewsSettingPresenter(this);
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Returns the ll_setting container, which stays null until initView has run.
     */
    public View getStateViewRoot() {
        return mFlContent;
    }

    /**
     * Reuses the shared title bar: it hides the detail icon, avatar and author, and shows the save
     * button and the settings title.
     */
    @Override
    public void initView() {
        super.initView();
        mActivity = NewsSettingActivity.this;
        mIvBack = (ImageView) findViewById(R.id.iv_back);
        mLlUser = (LinearLayout) findViewById(R.id.ll_user);
        mIvAvatar = (ImageView) findViewById(R.id.iv_avatar);
        mTvAuthor = (TextView) findViewById(R.id.tv_author);
        mIvDetail = (ImageView) findViewById(R.id.iv_detail);
        mTvSubmit = (TextView) findViewById(R.id.tv_submit);
        mTvTitle = (TextView) findViewById(R.id.tv_tab_title);
        mRlSettingMusic = findViewById(R.id.rl_post_setting_music);
        mRlSettingMusicAuto = findViewById(R.id.rl_post_setting_music_auto);
        mRlSettingShare = findViewById(R.id.rl_post_setting_share);
        mRlSettingCopyRight = findViewById(R.id.rl_post_setting_copyright);
        mRlSettingAuthor = findViewById(R.id.rl_post_setting_author);

        mTvSettingMusicName = findViewById(R.id.tv_setting_music_name);
        mCkSettingMusicAuto = findViewById(R.id.ck_setting_muisc_auto);

        mTvSettingShare = findViewById(R.id.tv_setting_share);

        mCkSettingCopyRight = findViewById(R.id.ck_setting_copyright);


        mEtSettingAuthor = findViewById(R.id.et_setting_author);

        mCkSettingReward = findViewById(R.id.ck_setting_reward);
        mCkSettingComment = findViewById(R.id.ck_setting_comment);

        mIvDetail.setVisibility(View.GONE);
        mTvSubmit.setText(R.string.btn_save_title);
        mTvSubmit.setVisibility(View.VISIBLE);
        mLlUser.setVisibility(View.VISIBLE);
        mIvAvatar.setVisibility(View.GONE);
        mTvAuthor.setVisibility(View.GONE);
        mTvTitle.setVisibility(View.VISIBLE);
        mTvTitle.setText(R.string.post_setting_title);
        mFlContent = findViewById(R.id.ll_setting);
        mIvDetail.setVisibility(View.GONE);
        mLlUser.setVisibility(View.VISIBLE);
        mIvAvatar.setVisibility(View.GONE);
        mTvAuthor.setVisibility(View.GONE);
        mTvTitle.setVisibility(View.VISIBLE);
    }


    /**
     * Needs the intent to carry a News JSON under NEWS_DATA with a non-null meta, and needs
     * initView to have assigned the controls. Otherwise the dereferences below fail.
     */
    @Override
    public void initData() {
        Intent intent = getIntent();
        mNews = mGson.fromJson(intent.getStringExtra(NEWS_DATA), new TypeToken<News>() {
        }.getType());
        mNewsDetail = mNews.meta;
        // Each flag checks its box only for the exact string "1". Any other non-null value
        // unchecks it, and a null value leaves the box as the layout set it.
        if (mNewsDetail._page_music_auto != null) {
            if (mNewsDetail._page_music_auto.equals("1")) {
                mCkSettingMusicAuto.setChecked(true);
            } else {
                mCkSettingMusicAuto.setChecked(false);
            }
        }
        if (mNewsDetail._page_copyright != null) {
            if (mNewsDetail._page_copyright.equals("1")) {
                mCkSettingCopyRight.setChecked(true);
            } else {
                mCkSettingCopyRight.setChecked(false);
            }
        }
        if (mNewsDetail._page_reward_open != null) {
            if (mNewsDetail._page_reward_open.equals("1")) {
                mCkSettingReward.setChecked(true);
            } else {
                mCkSettingReward.setChecked(false);
            }
        }
        if (mNewsDetail._page_message_open != null) {
            if (mNewsDetail._page_message_open.equals("1")) {
                mCkSettingComment.setChecked(true);
            } else {
                mCkSettingComment.setChecked(false);
            }
        }
        // The title is shown alone and is then replaced when an artist is present. For example,
        // title "Song" with artist "Band" shows "Song - Band".
        if (mNews.music != null) {
            mTvSettingMusicName.setText(mNews.music.title);
            if (mNews.music.artist != null) {
                mTvSettingMusicName.setText(mNews.music.title + " - " + mNews.music.artist);
            }

        }
        if (mNewsDetail._page_author != null) {
            mEtSettingAuthor.setText(mNewsDetail._page_author);
        }
        // The displayed label comes from post_purview_name but is set only when the post_purview
        // code is non-null.
        if (mNews.post_purview != null) {
            mTvSettingShare.setText(mNews.post_purview_name);
        }
    }

    /**
     * Nothing on screen changes on an error, and the pending choices are kept for another save.
     */
    @Override
    public void onError() {

    }


    /**
     * Only the back arrow, save, the music row and the share row get listeners. The checkboxes and
     * the author field are read only when save is tapped.
     */
    @Override
    public void initListener() {
        super.initListener();
        mIvBack.setOnClickListener(this);
        mTvSubmit.setOnClickListener(this);
        mRlSettingMusic.setOnClickListener(this);
        mRlSettingShare.setOnClickListener(this);
    }

    /**
     * The m field is shown as a toast whatever the outcome. Navigation happens only when s equals
     * "200".
     */
    @Override
    public void onPostShareSuccess(ObjectResponse object) {
        ToastUtil.show(mActivity, object.m);
        if (object.s.equals("200")) {
            // The "list" entry of d must be a Map that holds post_type and id, since both are read
            // with toString.
            Map obj = (Map) object.d.get("list");
            final Intent intent;
            // The checks run in this order: post_type "post", then a non-null status_img_list,
            // then has_video equal to "1". Anything else falls through to the text status screen.
            if (obj.get("post_type").toString().equals("post")) {
                intent = new Intent(this, NewsDetailActivity.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            } else {
                if (obj.get("status_img_list") != null) {
                    intent = new Intent(this, StatusActivity.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                } else {
                    if (String.valueOf(obj.get("has_video").toString()).equals("1")) {
                        intent = new Intent(this, StatusVideoActivity.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    } else {
                        intent = new Intent(this, StatusTextActivity.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    }

                }
            }
            // The whole returned map is passed as JSON under "news", the same key as NEWS_DATA,
            // with its id under ITEM_ID. Each target is started with CLEAR_TOP.
            intent.putExtra("news", new JSONObject(obj).toString());
            intent.putExtra(ITEM_ID, obj.get("id").toString());
            startActivity(intent);
        }
    }

    /**
     * Handles only the music picker's reply. Both codes must be 200, so a back press or any other
     * result code leaves the current music untouched.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CODE_SUBMIT && resultCode == REQUEST_CODE_SUBMIT) {
            String music = data.getStringExtra("music");
            if (music != null) {
                mMusic = mGson.fromJson(music, new TypeToken<Music>() {
                }.getType());
                mTvSettingMusicName.setText(mMusic.title);
                if (mMusic.artist != null) {
                    mTvSettingMusicName.setText(mMusic.title + " - " + mMusic.artist);
                }
                // Picking a song also switches auto-play on. The box can still be changed by hand
                // before saving.
                mCkSettingMusicAuto.setChecked(true);
            }
        }
    }


    /**
     * Dispatches on view id for the four views registered in initListener.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_submit:
                // Each checkbox becomes "1" or "0". The same strings are read back by initData's
                // checks the next time this screen is filled from the post.
                mNewsDetail._page_music_auto = mCkSettingMusicAuto.isChecked() ? "1" : "0";
                mNewsDetail._page_copyright = mCkSettingCopyRight.isChecked() ? "1" : "0";
                mNewsDetail._page_reward_open = mCkSettingReward.isChecked() ? "1" : "0";
                mNewsDetail._page_message_open = mCkSettingComment.isChecked() ? "1" : "0";
                // An empty author field keeps the previous author rather than clearing it.
                mNewsDetail._page_author = mEtSettingAuthor.getText().length() > 0 ? mEtSettingAuthor.getText().toString() : mNewsDetail._page_author;
                // The dialog's pick wins, and the saved post_purview is used when nothing was
                // picked.
                mPurview = mPurview == null ? mNews.post_purview : mPurview.toString();
                mParams.put("id", mNews.id);
                mParams.put("token", mUser.token);
                mParams.put("autoplay", mNewsDetail._page_music_auto);
                mParams.put("copyright", mNewsDetail._page_copyright);
                mParams.put("author", mNewsDetail._page_author != null ? mNewsDetail._page_author : "");
                mParams.put("reward", mNewsDetail._page_reward_open);
                mParams.put("comment", mNewsDetail._page_message_open);
                // Purview defaults to "1" when there was no pick and the post had none. For
                // example, a null mPurview with a null post_purview sends "1".
                mParams.put("purview", mPurview == null ? "1" : mPurview);
                // A password is added only for purview "3". It is whatever the dialog's positive
                // button last stored.
                if (mPurview != null && mPurview.equals("3")) {
                    mParams.put("password", mPassword);
                }
                // Choosing a new song sends the full music JSON. Otherwise the saved _page_music
                // id is sent, or "0" when there is none.
                if (mMusic != null) {
                    String music = mGson.toJson(mMusic);
                    mParams.put("music", music);
                } else {
                    mParams.put("music_id", mNewsDetail._page_music != null ? mNewsDetail._page_music : "0");
                }
                mPresenter.postSetting(mParams);
                break;
            case R.id.rl_post_setting_music:
                Intent intent = new Intent(mActivity, NewsSettingMusicActivity.class);
                // The picker opens only when mUserJson is non-empty. Otherwise a not-logged-in
                // toast is shown and nothing starts.
                if (!mUserJson.isEmpty()) {
                    startActivityForResult(intent, REQUEST_CODE_SUBMIT);
                } else {
                    ToastUtil.show(mActivity, R.string.mine_nologin_not_login);
                }


                break;
            case R.id.rl_post_setting_share:
                // The dialog's radio buttons set mPurview, and the buttons at the bottom decide
                // whether a password is kept or everything is cleared.
                new MaterialDialog.Builder(mActivity)
                        .title(R.string.post_share_setting)
                        .customView(R.layout.activity_news_setting_share, true)
                        .positiveText(R.string.btn_submit)
                        .negativeText(R.string.btn_cancel)
                        .showListener(new DialogInterface.OnShowListener() {
                            @Override
                            public void onShow(DialogInterface dialogInterface) {
                                final View view = ((MaterialDialog) dialogInterface).getCustomView();
                                RadioGroup group = ((RadioGroup) view.findViewById(R.id.rg_share));
                                final RadioButton open = ((RadioButton) view.findViewById(R.id.rb_open));
                                final RadioButton notOpen = ((RadioButton) view.findViewById(R.id.rb_not_open));
                                final RadioButton encrypt = ((RadioButton) view.findViewById(R.id.rb_encrypt));
                                final RadioButton privateV = ((RadioButton) view.findViewById(R.id.rb_private));
                                final EditText pwd = ((EditText) view.findViewById(R.id.et_keyword));
                                // The preselection always comes from the saved post_purview, not
                                // from the pending mPurview. Reopening the dialog after a pick
                                // therefore shows the saved choice again.
                                if ("1".equals(mNews.post_purview)) {
                                    open.setChecked(true);
                                    pwd.setVisibility(View.GONE);
                                }
                                if ("2".equals(mNews.post_purview)) {
                                    notOpen.setChecked(true);
                                    pwd.setVisibility(View.GONE);
                                }
                                if ("3".equals(mNews.post_purview)) {
                                    encrypt.setChecked(true);
                                    pwd.setVisibility(View.VISIBLE);
                                    pwd.setText(mNews.post_pwd);
                                }
                                if ("4".equals(mNews.post_purview)) {
                                    privateV.setChecked(true);
                                    pwd.setVisibility(View.GONE);
                                }
                                group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                                    @Override
                                    public void onCheckedChanged(RadioGroup group, int checkedId) {
                                        // The purview code follows the label of the checked button
                                        String value = ((RadioButton) view.findViewById(checkedId)).getText().toString();
                                        switch (value) {
                                            case "公开":
                                                mPurview = "公开".equals(value) ? "1" : "";
                                                break;
                                            case "不公开":
                                                mPurview = "不公开".equals(value) ? "2" : "";
                                                break;
                                            case "加密":
                                                mPurview = "加密".equals(value) ? "3" : "";
                                                break;
                                            case "私密":
                                                mPurview = "私密".equals(value) ? "4" : "";
                                                break;
                                        }
                                        // Password visibility follows the button id rather than
                                        // its label. Only the encrypt button shows the field.
                                        if (checkedId == R.id.rb_encrypt) {
                                            pwd.setVisibility(View.VISIBLE);
                                        } else {
                                            pwd.setVisibility(View.GONE);
                                        }
                                    }
                                });
                            }
                        })
                        .onAny(new MaterialDialog.SingleButtonCallback() {
                            @Override
                            public void onClick(MaterialDialog dialog, DialogAction which) {
                                if (which == DialogAction.NEUTRAL) {

                                } else if (which == DialogAction.POSITIVE) {
                                    EditText editText = ((EditText) dialog.getCustomView().findViewById(R.id.et_keyword));
                                    // The password is captured only when the current pick, or the
                                    // saved purview if nothing was picked, is "3".
                                    // With any other pick, mPassword keeps its earlier value.
                                    if ("3".equals(mPurview == null ? mNews.post_purview : mPurview)) {
                                        mPassword = editText.getText().toString();
                                    }
                                } else if (which == DialogAction.NEGATIVE) {
                                    mPassword = "";
                                    mPurview = "";
                                }

                            }
                        })
                        .show();
                break;
            default:
                break;
        }
    }

    /**
     * Supplies the layout that initView's findViewById calls resolve against.
     */
    @Override
    protected int provideContentViewId() {
        return R.layout.activity_news_setting;
    }


}
