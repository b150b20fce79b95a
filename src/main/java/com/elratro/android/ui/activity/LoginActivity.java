package com.elratro.android.ui.activity;

import android.os.CountDownTimer;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elratro.android.R;
import com.elratro.android.base.BaseActivity;
import com.elratro.android.model.entity.UserData;
import com.elratro.android.model.entity.UserEntity;
import com.elratro.android.model.response.LoginResponse;
import com.elratro.android.presenter.LoginPresenter;
import com.elratro.android.presenter.view.lLoginView;
import com.elratro.android.utils.LoginHelperUtil;
import com.elratro.android.utils.PreUtils;
import com.elratro.android.utils.ToastUtil;
import com.elratro.android.utils.UIUtils;
import com.elratro.uikit.statusbar.Eyes;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.HashMap;
import java.util.Map;

/**
 * Sign-in: mobile and password, or mobile and a texted code. On success the signed-in user
 * (with its uid and token) is stored under "userJson", where every screen reads it, and the
 * screen closes; on failure the server's message is shown and nothing is stored.
 *
 * WeChat and Weibo: the share SDK (UMShareAPI.getPlatformInfo) hands over the user's identity on
 * the platform, which goes to LoginPresenter.weChatLogin / weiBoLogin; their answers land in
 * onLoginWechatSuccess / onLoginWeiboSuccess and are handled like the others. When the platform
 * hands over none, the failure is shown and nothing is stored.
 */
public class LoginActivity extends BaseActivity<LoginPresenter> implements lLoginView, View.OnClickListener {

    /** What the texted code is for, as the validate-code request names it: signing in. */
    private static final String CODE_TYPE_LOGIN = "3";
    private static final int CODE_COUNT_DOWN_SECONDS = 60;

    private EditText mEtMobile;
    private EditText mEtPassword;
    private EditText mEtCode;
    private LinearLayout mLlCode;
    private Button mBtnGetCode;
    private TextView mTvSwitchMode;

    /** true: mobile and texted code; false: mobile and password. */
    private boolean mIsCodeLogin;
    private CountDownTimer mCodeTimer;

    @Override
    protected LoginPresenter createPresenter() {
        return new LoginPresenter(this);
    }

    @Override
    protected int provideContentViewId() {
        return R.layout.activity_login;
    }

    @Override
    public void initView() {
        Eyes.setStatusBarLightMode(this, UIUtils.getColor(R.color.white));
        mEtMobile = (EditText) findViewById(R.id.et_mobile);
        mEtPassword = (EditText) findViewById(R.id.et_password);
        mEtCode = (EditText) findViewById(R.id.et_code);
        mLlCode = (LinearLayout) findViewById(R.id.ll_code);
        mBtnGetCode = (Button) findViewById(R.id.btn_get_code);
        mTvSwitchMode = (TextView) findViewById(R.id.tv_switch_mode);
    }

    @Override
    public void initListener() {
        ((ImageView) findViewById(R.id.iv_back)).setOnClickListener(this);
        findViewById(R.id.btn_login).setOnClickListener(this);
        findViewById(R.id.tv_wechat).setOnClickListener(this);
        findViewById(R.id.tv_weibo).setOnClickListener(this);
        mBtnGetCode.setOnClickListener(this);
        mTvSwitchMode.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_switch_mode:
                setCodeLogin(!mIsCodeLogin);
                break;
            case R.id.btn_get_code:
                String mobile = getCheckedMobile();
                if (mobile != null) {
                    mPresenter.getValidateCode(mobile, CODE_TYPE_LOGIN);
                }
                break;
            case R.id.btn_login:
                login();
                break;
            case R.id.tv_wechat:
                platformLogin(SHARE_MEDIA.WEIXIN);
                break;
            case R.id.tv_weibo:
                platformLogin(SHARE_MEDIA.SINA);
                break;
            default:
                break;
        }
    }

    /**
     * Asks the platform for the user's identity there, and signs in with it.
     */
    private void platformLogin(SHARE_MEDIA platform) {
        mShareAPI = UMShareAPI.get(this);
        mShareAPI.getPlatformInfo(this, platform, new UMAuthListener() {
            @Override
            public void onStart(SHARE_MEDIA platform) {
            }

            @Override
            public void onComplete(SHARE_MEDIA platform, int action, Map<String, String> data) {
                if (data == null || data.isEmpty()) {
                    ToastUtil.show(LoginActivity.this, R.string.login_third_party_failed);
                    return;
                }
                if (platform == SHARE_MEDIA.WEIXIN) {
                    mPresenter.weChatLogin(data);
                } else {
                    mPresenter.weiBoLogin(data);
                }
            }

            @Override
            public void onError(SHARE_MEDIA platform, int action, Throwable t) {
                ToastUtil.show(LoginActivity.this, R.string.login_third_party_failed);
            }

            @Override
            public void onCancel(SHARE_MEDIA platform, int action) {
            }
        });
    }

    private void setCodeLogin(boolean codeLogin) {
        mIsCodeLogin = codeLogin;
        mEtPassword.setVisibility(codeLogin ? View.GONE : View.VISIBLE);
        mLlCode.setVisibility(codeLogin ? View.VISIBLE : View.GONE);
        mTvSwitchMode.setText(codeLogin ? R.string.login_by_password : R.string.login_by_code);
    }

    /**
     * The typed mobile, or null (after telling the user why) when it is empty or malformed.
     */
    private String getCheckedMobile() {
        String mobile = mEtMobile.getText().toString();
        if (mobile.isEmpty()) {
            ToastUtil.show(this, R.string.login_input_mobile_hint);
            mEtMobile.requestFocus();
            return null;
        }
        if (!LoginHelperUtil.isPhoneNumber(mobile)) {
            ToastUtil.show(this, R.string.phone_number_incorrect);
            return null;
        }
        return mobile;
    }

    private void login() {
        String mobile = getCheckedMobile();
        if (mobile == null) {
            return;
        }
        Map<String, String> params = new HashMap<>();
        params.put("mobile", mobile);
        if (mIsCodeLogin) {
            String code = mEtCode.getText().toString();
            if (!LoginHelperUtil.isCodeCorrect(code)) {
                ToastUtil.showLong(this, R.string.quick_login_input_incorrect);
                return;
            }
            params.put("code", code);
            mPresenter.codeLogin(params);
        } else {
            String password = mEtPassword.getText().toString();
            if (password.isEmpty()) {
                ToastUtil.show(this, R.string.login_input_password_hint);
                mEtPassword.requestFocus();
                return;
            }
            params.put("password", password);
            mPresenter.login(params);
        }
    }

    /**
     * Stores the signed-in user and closes on status "200"; otherwise shows the server's message.
     * The stored user is the nested user object with uid and token copied from the response data.
     */
    private void onLoginResponse(LoginResponse response) {
        if ("200".equals(response.s)) {
            UserData data = response.d;
            UserEntity user = data.user;
            user.uid = data.uid;
            user.token = data.token;
            PreUtils.putString("userJson", mGson.toJson(user));
            finish();
        } else {
            ToastUtil.show(this, response.m);
        }
    }

    @Override
    public void onLoginSuccess(LoginResponse loginResponse) {
        onLoginResponse(loginResponse);
    }

    @Override
    public void onLoginCodeSuccess(LoginResponse loginResponse) {
        onLoginResponse(loginResponse);
    }

    @Override
    public void onLoginWechatSuccess(LoginResponse loginResponse) {
        onLoginResponse(loginResponse);
    }

    @Override
    public void onLoginWeiboSuccess(LoginResponse loginResponse) {
        onLoginResponse(loginResponse);
    }

    @Override
    public void onGetValidateCodeSuccess(LoginResponse loginResponse) {
        if ("200".equals(loginResponse.s)) {
            ToastUtil.show(this, R.string.sms_code_send_success);
            startCodeCountDown();
        } else {
            ToastUtil.show(this, loginResponse.m);
        }
    }

    @Override
    public void onError() {
        ToastUtil.show(this, R.string.operator_faild);
    }

    /**
     * The get-code button stays disabled for 60 seconds, showing the seconds left.
     */
    private void startCodeCountDown() {
        mBtnGetCode.setEnabled(false);
        if (mCodeTimer != null) {
            mCodeTimer.cancel();
        }
        mCodeTimer = new CountDownTimer(CODE_COUNT_DOWN_SECONDS * 1000L, 1000L) {
            @Override
            public void onTick(long millisUntilFinished) {
                mBtnGetCode.setText((millisUntilFinished + 999) / 1000 + " s");
            }

            @Override
            public void onFinish() {
                mBtnGetCode.setText(R.string.reSend);
                mBtnGetCode.setEnabled(true);
            }
        }.start();
    }

    @Override
    protected void onDestroy() {
        if (mCodeTimer != null) {
            mCodeTimer.cancel();
        }
        super.onDestroy();
    }
}
