/*
 * Lets the user change their password with a phone number, an SMS code and a new password, working
 * through ProfilePresenter. initView parses the saved user, looks up the widgets, pre-fills the
 * phone number and wires the listeners. Asking for a code sends the phone number to the presenter;
 * a "200" reply starts a 60-second countdown on the code button, held in mCodeTimer and cancelled
 * in onDestroy. The submit button is enabled only while the phone, code and password fields all
 * have text, and a "200" reply to the change request closes the screen.
 */
package com.elratro.android.ui.activity;

import android.app.Activity;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.view.animation.RotateAnimation;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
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
import com.elratro.android.utils.ToastUtil;
import com.elratro.android.utils.UIUtils;
import com.elratro.uikit.statusbar.Eyes;

import java.util.Timer;
import java.util.TimerTask;

public class SettingPasswordActivity extends BaseActivity<ProfilePresenter>
    implements ProfileView,View.OnClickListener{
  private TextView mTvCacheNum;
  private TextView mTvEmail;
  private TextView mTvAuthor;
  private TextView mTvPassword;
  private TextView mTvMobile;
  private ImageView mIvBack;
  private ImageView mIvDetail;
  private ImageView mIvAvatar;
  private TextView mTvTitle;
  private LinearLayout mLlUser;
  private LinearLayout mFlContent;
  private EditText mEtPhoneNumber;
  private ImageView mIvClearPhoneNumber;
  private EditText mEtCode;
  private Button mBtnGetCode;
  private ImageView mIvClearCode;
  private EditText mEtPassword;
  private CheckBox mPasswordCheckBox;
  private ImageView mIvClearPassword;
  private Button mEditPasswordBtn;
  /**
   * These three flags decide the submit button's enabled state. All start as true, so no watcher
   * enables the button until each flag has been recomputed from actual text.
   */
  private boolean isPhoneNumberNull = true;
  private boolean isMsgCodeNull = true;
  private boolean isPasswordNull = true;
  private String mPhoneNumber;
  private String mPassword;
  private boolean isClickTabRefreshing;
  private boolean isHomeTabRefresh;
  protected Activity mActivity;
  protected StateView mStateView;
  private RotateAnimation mRotateAnimation;
  private UserEntity user;
  private LinearLayout mEditPasswordLayout;
  private boolean isEditMobileSelected=true;
  /**
   * Seconds left on the code button, changed only on the UI thread inside setCodeTimeDown's task.
   */
  private int mSecCount;
  private Timer mCodeTimer;

  private Gson mGson = new Gson();
  @Override public final void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
  }

  @Override
  protected void onResume() {
    super.onResume();
  }

  @Override
  protected void onDestroy() {
    // Stops a running countdown so its task does not keep ticking after the activity is gone.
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

  @SuppressWarnings("ResultOfMethodCallIgnored")
  @Override
  public void initView() {
    super.initView();
    Eyes.setStatusBarLightMode(this, com.elratro.android.utils.UIUtils.getColor(R.color.white));
    if (!mUserJson.isEmpty()) {
      user = mGson.fromJson(mUserJson,new TypeToken<UserEntity>(){}.getType());
    }
    mActivity = this;
    mIvBack = findViewById(R.id.iv_back);
    mLlUser = findViewById(R.id.ll_user);
    mIvAvatar = findViewById(R.id.iv_avatar);
    mTvAuthor = findViewById(R.id.tv_author);
    mIvDetail = findViewById(R.id.iv_detail);
    mTvTitle = findViewById(R.id.tv_tab_title);
    // The edit-password layout serves as mFlContent here and is what getStateViewRoot returns.
    mFlContent = findViewById(R.id.ll_edit_password);

    //初始化隐藏和显示
    mIvDetail.setVisibility(View.GONE);
    mLlUser.setVisibility(View.VISIBLE);
    mIvAvatar.setVisibility(View.GONE);
    mTvAuthor.setVisibility(View.GONE);
    mTvTitle.setVisibility(View.VISIBLE);
    mTvTitle.setText(R.string.setting_edit_password);

    mEtPhoneNumber = (EditText) findViewById(R.id.edit_password_et_phoneNumber);
    mIvClearPhoneNumber = (ImageView) findViewById(R.id.edit_password_iv_clear_phoneNumber);
    mEtCode = (EditText) findViewById(R.id.edit_password_et_code);
    mBtnGetCode = (Button) findViewById(R.id.edit_password_btn_getCode);
    mIvClearCode = (ImageView) findViewById(R.id.edit_password_iv_clear_code);
    mEtPassword = (EditText) findViewById(R.id.edit_password_et_password);
    mPasswordCheckBox = (CheckBox) findViewById(R.id.edit_password_checkBox);
    mIvClearPassword = (ImageView) findViewById(R.id.edit_password_iv_clear_password);
    mEditPasswordBtn = (Button) findViewById(R.id.edit_password_btn);
    mEditPasswordLayout = (LinearLayout) findViewById(R.id.edit_password_layout);
    // mUserJson is checked again before pre-filling the phone, because user stays null when it is
    // empty.
    if (!mUserJson.isEmpty()) {
      mEtPhoneNumber.setText(user.mobile.toString());
    }
    setViewListener();
  }

  private void setViewListener() {
    //设置点击监听
    mIvBack.setOnClickListener(this);
    mIvClearPhoneNumber.setOnClickListener(this);
    mBtnGetCode.setOnClickListener(this);
    mIvClearCode.setOnClickListener(this);
    mIvClearPassword.setOnClickListener(this);
    mEditPasswordBtn.setOnClickListener(this);
    // Checked shows the password as plain text; unchecked masks it again.
    mPasswordCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (isChecked) {
          mEtPassword.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
        } else {
          mEtPassword.setTransformationMethod(PasswordTransformationMethod.getInstance());
        }
        // 光标置于文本的最末位
        mEtPassword.setSelection( mEtPassword.length());

      }
    });

    mEtCode.addTextChangedListener(new TextInputWatcher() {
      @Override
      public void afterTextChanged(Editable s) {
        // The phone field has no watcher of its own, so its emptiness is re-read each time the
        // code or password changes. Editing only the phone field leaves the button state as it
        // was.
        isMsgCodeNull = TextUtils.isEmpty(mEtCode.getText());
        isPhoneNumberNull = TextUtils.isEmpty(mEtPhoneNumber.getText());

        mIvClearCode.setVisibility(isMsgCodeNull ? View.GONE : View.VISIBLE);
        mIvClearCode.setEnabled(!isMsgCodeNull);

        // Example: phone pre-filled, code "1234" typed and password still empty. isPasswordNull is
        // true, so the button stays disabled.
        mEditPasswordBtn.setEnabled(!isPhoneNumberNull && !isMsgCodeNull && !isPasswordNull);
      }
    });

    mEtPassword.addTextChangedListener(new TextInputWatcher() {
      @Override
      public void afterTextChanged(Editable s) {
        isPasswordNull = TextUtils.isEmpty(mEtPassword.getText());
        isPhoneNumberNull = TextUtils.isEmpty(mEtPhoneNumber.getText());

        mIvClearPassword.setVisibility(isPasswordNull ? View.GONE : View.VISIBLE);
        mIvClearPassword.setEnabled(!isPasswordNull);

        mEditPasswordBtn.setEnabled(!isPhoneNumberNull && !isMsgCodeNull && !isPasswordNull);
      }
    });
  }

  @Override
  public void initListener() {
    super.initListener();
    loadData();
  }

  protected void loadData() {

  }

  @Override
  public void onGetProfileSuccess(LoginResponse response) {

  }

  @Override
  public void onGetVersionSuccess(ObjectResponse response) {

  }

  @Override
  protected int provideContentViewId() {
    return R.layout.activity_setting_password;
  }

  @Override
  public void onError() {

  }

  @Override
  public void onModifyProfileSuccess(LoginResponse response) {

  }

  @Override
  public void onGetConnectAccountSuccess(MultAccountResponse response) {

  }

  @Override
  public void onChangeAccountSuccess(LoginResponse response) {

  }

  @Override public void onGetValidateCodeSuccess(LoginResponse response) {
    // Only status "200" starts the countdown. Any other reply shows the server's message and
    // leaves the code button usable.
    if (response.s.equals("200")) {
      ToastUtil.show(mActivity, R.string.sms_code_send_success);
      //验证码发送成功
      setCodeTimeDown();
    } else {

      ToastUtil.show(mActivity,response.m);
    }
  }

  /**
   * 修改手机号码成功
   */
  @Override public void onModifyMobileSuccess(LoginResponse response) {

  }

  @Override
  public void onModifyPasswordSuccess(LoginResponse response) {
    // Success closes the screen. On failure the form stays filled so the user can correct it.
    if (response.s.equals("200")) {
      ToastUtil.show(mActivity, R.string.edit_password_success);
      finish();
    } else {
      ToastUtil.show(mActivity,response.m);

    }
  }

  @Override
  public void onLoginOutSuccess(LoginOutResponse response) {

  }

  /**
   * 设置验证码时间
   */
  private void setCodeTimeDown() {
    // The button stays disabled for the whole countdown, so no second code request can be sent
    // from it until the count reaches zero.
    mBtnGetCode.setEnabled(false);
    final Timer timer = new Timer();
    mCodeTimer = timer;
    // The first tick fires after 1000 ms and then every 1000 ms. The count is decremented before
    // it is shown, so the button shows "59 s" first and reaches 0 after 60 ticks, about one
    // minute.
    mSecCount = 60;
    timer.schedule(new TimerTask() {
      @Override
      public void run() {
        // TimerTask runs on the timer's own thread, so the widget updates are posted to the UI
        // thread.
        SettingPasswordActivity.this.runOnUiThread(new Runnable() {
          @Override
          public void run() {
            mSecCount--;
            mBtnGetCode.setText(mSecCount+" s");
            if (mSecCount <= 0) {
              // Cancels through the local timer, which stays usable even if mCodeTimer is cleared
              // in onDestroy.
              timer.cancel();
              mBtnGetCode.setText(getString(R.string.reSend));
              mBtnGetCode.setEnabled(true);
            }
          }
        });

      }
    }, 1000, 1000);
  }

  @Override public void onClick(View v) {
    switch (v.getId()) {
      case R.id.iv_back:
        finish();
        break;
      case R.id.edit_password_iv_clear_phoneNumber:
        // Clearing the phone field does not change the submit button's state, since no watcher
        // runs on that field.
        mEtPhoneNumber.setText("");
        mIvClearPhoneNumber.setVisibility(View.GONE);
        break;
      case R.id.edit_password_btn:
        // The button is enabled only when all three fields have text, so here only the formats of
        // the code and the phone number are checked through LoginHelperUtil; the password is sent
        // as typed.
        mPhoneNumber = mEtPhoneNumber.getText().toString();
        mPassword = mEtPassword.getText().toString();
        String code = mEtCode.getText().toString();
        if (LoginHelperUtil.isCodeCorrect(code) && LoginHelperUtil.isPhoneNumber(mPhoneNumber)) {
          // The token comes from the user parsed in initView.
          mPresenter.modifyPassword(user.token,mPhoneNumber,code,mPassword);
        } else {
          ToastUtil.showLong(this,R.string.quick_login_input_incorrect);
        }
        break;
      case R.id.edit_password_iv_clear_code:
        mEtCode.setText("");
        mIvClearCode.setVisibility(View.GONE);
        break;
      case R.id.edit_password_btn_getCode:
        mPhoneNumber = mEtPhoneNumber.getText().toString();
        // An empty number gets a prompt and focus instead of a request. A non-empty number must
        // also pass the phone-number check before the presenter is asked for a code.
        if(mPhoneNumber.isEmpty()) {
          ToastUtil.show(this,R.string.login_input_mobile_hint);
          mEtPhoneNumber.setFocusable(true);
          mEtPhoneNumber.requestFocus();
        } else {
          if (LoginHelperUtil.isPhoneNumber(mPhoneNumber) ) {

            mPresenter.getValidateCode(mPhoneNumber, "2");
          } else {
            ToastUtil.show(this,R.string.phone_number_incorrect);
          }
        }

        break;
      default:
        break;
      }
    }


  }
