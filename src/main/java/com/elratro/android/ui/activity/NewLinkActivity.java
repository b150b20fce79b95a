/*
 * Screen for sharing an article link: the user types a link, asks the presenter to fetch its
 * title, cover and abstract, then publishes all of them. The fetch result comes back through
 * onGetShareLinkSuccess, which fills the title field and the cover and abstract text views.
 * Publishing reads those same views, so the cover and abstract are sent only if a fetch has filled
 * them. Both actions first reload the stored user JSON and open LoginActivity when it is empty;
 * otherwise they pass the user's token with the request. A successful publish opens
 * WebViewActivity with the returned item and closes this screen.
 */
package com.elratro.android.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.elratro.android.R;
import com.elratro.android.base.BaseActivity;
import com.elratro.android.model.entity.UserEntity;
import com.elratro.android.model.response.CommonResponse;
import com.elratro.android.model.response.ObjectResponse;
import com.elratro.android.presenter.PostSendPresenter;
import com.elratro.android.presenter.view.lPostSendView;
import com.elratro.android.utils.PreUtils;
import com.elratro.android.utils.ToastUtil;
import com.elratro.android.utils.UIUtils;
import com.elratro.uikit.statusbar.Eyes;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * The fields mUserJson, mUser, mGson and mPresenter are not declared here, so they come from
 * BaseActivity.
 */
public class NewLinkActivity extends BaseActivity<PostSendPresenter> implements lPostSendView, View.OnClickListener {

    protected Activity mActivity;
    private Button mBtnBack;
    private Button mBtnFinish;
    private TextView mNavTitle;
    private Button mBtGetInfo;
    public static final String ID = "Id";
    public static final String TYPE = "ItemType";
    private EditText mEtTitle;
    private EditText mEtLink;
    private LinearLayout mFlContent;
    private TextView mTvPic;
    private TextView mTvDesc;

    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
    }

    @Override
    protected int provideContentViewId() {
        return R.layout.new_share_link_send;
    }

    @Override
    protected PostSendPresenter createPresenter() {
        // The presenter gets this activity as its view, so request results arrive through the
        // lPostSendView callbacks below.
        return new PostSendPresenter(this);
    }

    public View getStateViewRoot() {
        return mFlContent;
    }

    @Override
    public void initView() {
        super.initView();
        //设置沉浸式状态栏
        Eyes.setStatusBarLightMode(this, UIUtils.getColor(R.color.white));
        mActivity = this;
        mBtnBack = (Button) findViewById(R.id.btn_back);
        mBtnFinish = (Button) findViewById(R.id.btn_finish);
        mBtGetInfo = (Button) findViewById(R.id.btn_get_info);
        mNavTitle = (TextView) findViewById(R.id.tv_public_title);
        // The later setText on the same view replaces this title.
        mNavTitle.setText("分享链接");
        mEtTitle = (EditText) findViewById(R.id.et_title);
        mEtLink = (EditText) findViewById(R.id.et_link);
        mTvPic = (TextView) findViewById(R.id.tv_pic);
        mTvDesc = (TextView) findViewById(R.id.tv_desc);
        mNavTitle.setText(R.string.post_video);
        mBtnFinish.setText(R.string.txt_publish);
        mBtnBack.setOnClickListener(this);
        // The anonymous listener set just below replaces this one, so a tap on the finish button
        // runs that listener rather than the btn_finish branch of onClick.
        mBtnFinish.setOnClickListener(this);

        mBtnFinish.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The user is re-read from preferences on every tap, so a login done after this
                // screen opened is picked up. When the stored string is empty, mUser is not used.
                mUserJson = PreUtils.getString("userJson", "");
                mUser = mGson.fromJson(mUserJson, new TypeToken<UserEntity>() {
                }.getType());
                if (mUserJson.isEmpty()) {
                    final Intent intent = new Intent(mActivity, LoginActivity.class);
                    try {
                        startActivity(intent);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    Map<String, String> params = new HashMap<String, String>();
                    params.put("title", mEtTitle.getText().toString());
                    params.put("url", mEtLink.getText().toString());
                    // The cover and abstract come from text views that only the link-info callback
                    // fills; without a prior fetch they are sent as they stand.
                    params.put("pic", mTvPic.getText().toString());
                    params.put("abstract", mTvDesc.getText().toString());
                    params.put("token", mUser.token);
                    mPresenter.shareSend(params);
                }
            }
        });

        mBtGetInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mUserJson = PreUtils.getString("userJson", "");
                mUser = mGson.fromJson(mUserJson, new TypeToken<UserEntity>() {
                }.getType());
                if (mUserJson.isEmpty()) {
                    final Intent intent = new Intent(mActivity, LoginActivity.class);
                    try {
                        startActivity(intent);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    String link = mEtLink.getText().toString();
                    Log.e("setOnClickListener", link);
                    if(!link.contains("mp.weixin.qq.com")){
                        ToastUtil.showShort(NewLinkActivity.this,"请输入正确的微信文章链接");
                    }else if(!link.contains("http")){
                        ToastUtil.showShort(NewLinkActivity.this,"请输入正确的链接");
                    }else {
                        Map<String, String> params = new HashMap<String, String>();
                        // Only the link and token are sent here; the server's answer is handled in
                        // onGetShareLinkSuccess.
                        params.put("url", mEtLink.getText().toString());
                        params.put("token", mUser.token);
                        mPresenter.shareLinkInfo(params);
                    }
                }
            }
        });
    }

    @Override
    public void initData() {
    }

    @Override
    public void initListener() {
        super.initListener();
        getIntent();
    }

    /**
     * The publish-post, draft and fetch-post callbacks do nothing on this screen.
     */
    @Override
    public void onPostSendSuccess(ObjectResponse response) {

    }

    @Override
    public void onPostDraftSuccess(CommonResponse response) {

    }

    @Override
    public void onGetPostSuccess(ObjectResponse response) {

    }

    @Override
    public void onShareSendSuccess(ObjectResponse response) {
        // Any status other than "200" is ignored, leaving the user on this screen with no message.
        if (response.s.equals("200")) {
            Map map = (Map) response.d.get("list");
            // The returned "list" map is turned into a JSON string so it can travel as an Intent
            // extra alongside the link the user typed.
            String newsJson = new JSONObject(map).toString();
            String url = mEtLink.getText().toString();
            // FLAG_ACTIVITY_CLEAR_TOP removes activities above an existing WebViewActivity in the
            // task. finish() then closes this form, so Back does not return to it.
            Intent intent = new Intent(this, WebViewActivity.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtra("news", newsJson);
            intent.putExtra("url", url);
            startActivity(intent);
            this.finish();
        }
    }

    @Override
    public void onGetShareLinkSuccess(CommonResponse response) {
        if (response.s.equals("200")) {
            Map<String, String> data = response.d;
            mEtTitle.setText(data.get("title"));
            // The server's "cover" value fills the view that publishing later sends as "pic".
            mTvPic.setText(data.get("cover"));
            mTvDesc.setText(data.get("abstract"));
        }
    }

    /**
     * Request failures show nothing here.
     */
    @Override
    public void onError() {

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_back:
                finish();
                break;
            case R.id.btn_finish:
                // The btn_finish case only checks login and opens LoginActivity; it sends nothing
                // even when a user is stored.
                mUserJson = PreUtils.getString("userJson", "");
                mUser = mGson.fromJson(mUserJson, new TypeToken<UserEntity>() {
                }.getType());
                if (mUserJson.isEmpty()) {
                    final Intent intent = new Intent(mActivity, LoginActivity.class);
                    try {
                        startActivity(intent);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                break;
        }
    }
}
