/*
 * Screen for changing the stored user's mobile number: the user types a new number, requests an
 * SMS code through ProfilePresenter, then submits the number and code together. Text watchers keep
 * the clear icons and the submit button matched to whether each field is empty. After a code is
 * sent, a one-second countdown timer locks the get-code button. The presenter reports back through
 * the ProfileView callbacks, and only the code-sent and mobile-changed callbacks act here. On a
 * successful change, the user record under "userJson" is rewritten with the new number and the
 * screen closes.
 */
package com.elratro.android.ui.activity;

import android.app.Activity;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.RotateAnimation;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.github.nukc.stateview.StateView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.elratro.android.R;
import com.elratro.android.base.BaseActivity;
import com.elratro.android.listener.TextInputWatcher;
import com.elratro.android.model.entity.UserEntity;
import com.elratro.android.model.response.LoginOutResponse;
import com.elratro.android.model.response.LoginResponse;
import com.elratro.android.model.response.MultAccountResponse;
import com.elratro.android.model.response.ObjectResponse;
import com.elratro.android.presenter.ProfilePresenter;
import com.elratro.android.presenter.view.ProfileView;
import com.elratro.android.utils.LoginHelperUtil;
import com.elratro.android.utils.PreUtils;
import com.elratro.android.utils.ToastUtil;
import com.elratro.android.utils.UIUtils;
import com.elratro.uikit.statusbar.Eyes;

import java.util.Timer;
import java.util.TimerTask;

public class SettingMobileActivity extends BaseActivity<ProfilePresenter> implements
        ProfileView, View.OnClickListener {
    protected StateView mStateView;
    protected Activity mActivity;
    private ImageView mIvBack;
    private TextView mTvTitle;
    private ImageView mIvAvatar;
    private TextView mTvAuthor;
    private ImageView mIvDetail;
    private TextView mTvCacheNum;
    private LinearLayout mFlContent;
    private LinearLayout mLlUser;
    private RotateAnimation mRotateAnimation;
    private Gson mGson = new Gson();
    private EditText mEditMobileEtPhoneNumber;
    private ImageView mEditMobileIvClearPhoneNumber;
    private EditText mEditMobileEtCode;
    private Button mEditMobileBtnGetCode;
    private ImageView mEditMobileIvClearCode;
    private LinearLayout mEditMobileLayout;
    private Button mEditMobileBtn;
    /**
     * Number read from the phone field at the latest get-code or submit click;
     * onModifyMobileSuccess stores this value rather than re-reading the field.
     */
    private String mPhoneNumber;
    /**
     * Seconds left on the get-code button; setCodeTimeDown sets it to 60 and each tick lowers it
     * by one.
     */
    private int mSecCount;
    /**
     * Kept only so onDestroy can cancel a countdown that is still running.
     */
    private Timer mCodeTimer;
    private TextView mTvMobile;
    private TextView mTvPassword;
    private TextView mTvEmail;
    /**
     * Emptiness flags for the two fields, updated by the text watchers; both start true, so the
     * submit button stays disabled until both fields get text.
     */
    private boolean isPhoneNumberNull = true;
    private boolean isCodeNull = true;

    private boolean isEditMobileSelected = true;

    /**
     * User parsed from "userJson": its token authorizes the change, and its mobile is overwritten
     * on success; it stays null when nothing is stored.
     */
    private UserEntity user;

    private boolean isClickTabRefreshing;
    private boolean isHomeTabRefresh;

    @Override
    protected int provideContentViewId() {
        return R.layout.activity_setting_mobile;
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
    protected void onDestroy() {
        // Cancels a running countdown so its task stops posting updates to the views of a
        // destroyed screen.
        if (mCodeTimer != null) {
            mCodeTimer.cancel();
            mCodeTimer = null;
        }
        super.onDestroy();
    }

    @Override
    protected ProfilePresenter createPresenter() {
        return new ProfilePresenter(this);
    }

    public View getStateViewRoot() {
        return mFlContent;
    }

    @Override
    public void initView() {
        super.initView();
        Eyes.setStatusBarLightMode(this, UIUtils.getColor(R.color.white));
        // The stored user is parsed into the base class fields mUserJson and mUser, and separately
        // into user only when the JSON is non-empty.
        mUserJson = PreUtils.getString("userJson", "");
        mUser = mGson.fromJson(mUserJson, new TypeToken<UserEntity>() {
        }.getType());
        if (!mUserJson.isEmpty()) {
            user = mGson.fromJson(mUserJson, new TypeToken<UserEntity>() {
            }.getType());
        }

        mActivity = this;
        mIvBack = findViewById(R.id.iv_back);
        mLlUser = findViewById(R.id.ll_user);
        mIvAvatar = findViewById(R.id.iv_avatar);
        mTvAuthor = findViewById(R.id.tv_author);
        mIvDetail = findViewById(R.id.iv_detail);
        mTvTitle = findViewById(R.id.tv_tab_title);
        mFlContent = findViewById(R.id.ll_setting_mobile);
        // The header row is shared: detail, avatar and author are hidden so only the title shows.
        mIvDetail.setVisibility(View.GONE);
        mLlUser.setVisibility(View.VISIBLE);
        mIvAvatar.setVisibility(View.GONE);
        mTvAuthor.setVisibility(View.GONE);
        mTvTitle.setVisibility(View.VISIBLE);

        mTvTitle.setText(R.string.setting_edit_mobile);

        mEditMobileEtPhoneNumber = findViewById(R.id.edit_mobile_et_phoneNumber);
        mEditMobileIvClearPhoneNumber = findViewById(R.id.edit_mobile_iv_clear_phoneNumber);
        mEditMobileEtCode = findViewById(R.id.edit_mobile_et_code);
        mEditMobileBtnGetCode = findViewById(R.id.edit_mobile_btn_getCode);
        mEditMobileIvClearCode = findViewById(R.id.edit_mobile_iv_clear_code);
        mEditMobileLayout = findViewById(R.id.edit_mobile_layout);
        mEditMobileBtn = findViewById(R.id.edit_mobile_btn);

        // Listeners are attached last because setViewListener dereferences every view found above.
        setViewListener();
    }

    private void setViewListener() {
        mIvBack.setOnClickListener(this);
        mEditMobileIvClearPhoneNumber.setOnClickListener(this);
        mEditMobileBtnGetCode.setOnClickListener(this);
        mEditMobileIvClearCode.setOnClickListener(this);
        mEditMobileBtn.setOnClickListener(this);

        mEditMobileEtPhoneNumber.addTextChangedListener(new TextInputWatcher() {
            @Override
            public void afterTextChanged(Editable editable) {
                // Both watchers recompute the submit button from both flags. For example, typing a
                // phone number while the code field is empty leaves the button disabled until a
                // code is typed.
                isPhoneNumberNull = TextUtils.isEmpty(mEditMobileEtPhoneNumber.getText());
                mEditMobileIvClearPhoneNumber.setVisibility(isPhoneNumberNull ? View.GONE : View.VISIBLE);
                mEditMobileIvClearPhoneNumber.setEnabled(!isPhoneNumberNull);
                mEditMobileBtn.setEnabled(!isPhoneNumberNull && !isCodeNull);
            }
        });

        mEditMobileEtCode.addTextChangedListener(new TextInputWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                isCodeNull = TextUtils.isEmpty(mEditMobileEtCode.getText());
                mEditMobileIvClearCode.setVisibility(isCodeNull ? View.GONE : View.VISIBLE);
                mEditMobileIvClearCode.setEnabled(!isCodeNull);
                mEditMobileBtn.setEnabled(!isPhoneNumberNull && !isCodeNull);
            }
        });
    }

    @Override
    public void initListener() {
        super.initListener();

        loadData();
    }

    /**
     * Nothing is fetched on open; the form starts empty.
     */
    protected void loadData() {

    }

    @Override
    public void onGetProfileSuccess(LoginResponse response) {

    }

    @Override
    public void onModifyProfileSuccess(LoginResponse response) {

    }

    @Override
    public void onGetValidateCodeSuccess(LoginResponse response) {
        // Only status "200" counts as sent, and only then does the countdown start; any other
        // status shows the server message m and leaves the button enabled.
        if (response.s.equals("200")) {
            ToastUtil.show(mActivity, R.string.sms_code_send_success);
            setCodeTimeDown();
        } else {
            ToastUtil.show(mActivity, response.m);
        }
    }

    @Override
    public void onModifyMobileSuccess(LoginResponse response) {
        if (response.s.equals("200")) {
            ToastUtil.show(mActivity, response.m);
            // The whole user is re-serialized under "userJson", so anything reading that key
            // afterwards sees the new mobile.
            user.mobile = mPhoneNumber;
            PreUtils.putString("userJson", mGson.toJson(user));
            finish();
        } else {
            ToastUtil.show(mActivity, response.m);
        }
    }

    @Override
    public void onModifyPasswordSuccess(LoginResponse response) {

    }

    @Override
    public void onChangeAccountSuccess(LoginResponse response) {

    }

    @Override
    public void onGetConnectAccountSuccess(MultAccountResponse response) {

    }

    @Override
    public void onGetVersionSuccess(ObjectResponse response) {

    }

    @Override
    public void onLoginOutSuccess(LoginOutResponse response) {

    }

    private void setCodeTimeDown() {
        // Disabled first so no second code can be requested while the countdown runs.
        mEditMobileBtnGetCode.setEnabled(false);
        final Timer timer = new Timer();
        mCodeTimer = timer;
        mSecCount = 60;
        TimerTask timerTask = new TimerTask() {
            @Override
            public void run() {
                // Timer tasks run off the main thread, so each tick hops to the UI thread before
                // touching the button.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Starting at 60, the first tick shows "59 s". On the sixtieth tick the
                        // count reaches 0, the timer is cancelled, and the label changes to the
                        // resend text with the button enabled again.
                        mSecCount--;
                        mEditMobileBtnGetCode.setText(mSecCount + " s");
                        if (mSecCount <= 0) {
                            timer.cancel();
                            mEditMobileBtnGetCode.setText(getString(R.string.reSend));
                            mEditMobileBtnGetCode.setEnabled(true);
                        }
                    }
                });
            }
        };
        // The first tick comes after one second, then one every second; the task cancels its own
        // timer at zero.
        timer.schedule(timerTask, 1000, 1000);
    }

    @Override
    public void onError() {

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.edit_mobile_iv_clear_phoneNumber:
                // setText also fires the watcher, which resets isPhoneNumberNull and disables
                // submit.
                mEditMobileEtPhoneNumber.setText("");
                mEditMobileIvClearPhoneNumber.setVisibility(View.GONE);
                break;
            case R.id.edit_mobile_btn_getCode:
                // Empty input gets a hint toast and focus, and a number failing
                // LoginHelperUtil.isPhoneNumber gets an error toast. Only a valid number is sent,
                // with "4" as the fixed second argument.
                mPhoneNumber = mEditMobileEtPhoneNumber.getText().toString();
                if (mPhoneNumber.isEmpty()) {
                    ToastUtil.show(this, R.string.login_input_new_mobile_hint);
                    mEditMobileEtPhoneNumber.setFocusable(true);
                    mEditMobileEtPhoneNumber.requestFocus();
                } else if (LoginHelperUtil.isPhoneNumber(mPhoneNumber)) {
                    mPresenter.getValidateCode(mPhoneNumber, "4");
                } else {
                    ToastUtil.show(this, R.string.phone_number_incorrect);
                }
                break;
            case R.id.edit_mobile_iv_clear_code:
                mEditMobileEtCode.setText("");
                mEditMobileIvClearCode.setVisibility(View.GONE);
                break;
            case R.id.edit_mobile_btn:
                // Both values are checked again on submit because either field may have changed
                // after the code was sent; a single toast covers either failure.
                mPhoneNumber = mEditMobileEtPhoneNumber.getText().toString();
                String code = mEditMobileEtCode.getText().toString();
                if (LoginHelperUtil.isCodeCorrect(code) && LoginHelperUtil.isPhoneNumber(mPhoneNumber)) {
                    mPresenter.modifyMobile(user.token, mPhoneNumber, code);
                } else {
                    ToastUtil.showLong(this, R.string.quick_login_input_incorrect);
                }

                break;
        }
    }
}
