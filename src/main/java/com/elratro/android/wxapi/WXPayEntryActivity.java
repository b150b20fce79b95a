/*
 * Runs a payment in three steps. First, initView sends the item id and type from the launching
 * intent to the presenter to create an order and shows a progress dialog. Next, onGetOrderSuccess
 * turns the returned order_id into a payment request. Then onGetPaymentSuccess builds the WeChat
 * API and sends a PayReq filled from the server's payment data. WeChat reports back through
 * onNewIntent to onResp, which shows the result and returns to AlbumDetailActivity. Any server
 * status other than "200" ends in onError.
 */
package com.elratro.android.wxapi;

import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.socks.library.KLog;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.elratro.android.R;
import com.elratro.android.base.BaseActivity;
import com.elratro.android.model.entity.WechatPayData;
import com.elratro.android.model.response.OrderResponse;
import com.elratro.android.model.response.PaymentResponse;
import com.elratro.android.presenter.PaymentPresenter;
import com.elratro.android.presenter.view.lPaymentView;
import com.elratro.android.ui.activity.AlbumDetailActivity;
import com.elratro.android.utils.ToastUtil;

import java.util.HashMap;
import java.util.Map;

public class WXPayEntryActivity extends BaseActivity<PaymentPresenter> implements lPaymentView, IWXAPIEventHandler {

	/**
	 * Intent extra keys read in initView; both values are forwarded unchanged as the order
	 * request's object_id and type.
	 */
	public static final String OBJECT_ID = "objectId";
	public static final String TYPE = "type";
	private static final String TAG = "MicroMsg.SDKSample.WXPayEntryActivity";

	/**
	 * Stays null until onGetPaymentSuccess creates it, so onNewIntent relies on a payment request
	 * having been sent first.
	 */
	private IWXAPI api;
	/**
	 * Filled from the order response and used only to build the payment request.
	 */
	protected String mOrderId;
	protected String mItemId;

	// 支付结果
	public TextView mTxtResult;
	private MaterialDialog mDialog;


	@Override
	protected PaymentPresenter createPresenter() {
		return new PaymentPresenter(this);
	}


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

	}

	@Override
	public void initView() {
		super.initView();
		final Intent intent = getIntent();
		// Kept beyond this method because onResp puts it back as the "Id" extra when returning to
		// the album screen.
		mItemId = intent.getStringExtra(OBJECT_ID);
		final String type = intent.getStringExtra(TYPE);
		Map<String, String> map = new HashMap<String, String>();

		mTxtResult = (TextView) findViewById(R.id.tv_pay_result);

		//检测是否有读写权限
		requestPermission();

		// 网络请求
		map.put("object_id", mItemId);
		map.put("type", type);
		map.put("token", mUser.token);

		// The reply arrives asynchronously in onGetOrderSuccess or onError.
		mPresenter.getOrder(map);

		// The progress dialog stays open until onResp, a failed request or onDestroy dismisses it.
		mDialog = new MaterialDialog.Builder(this)
				.title(R.string.post_uploading_tips)
				.content(R.string.post_waiting_tips)
				.progress(true, 0, true)
				.show();
	}


	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Replacing the stored intent keeps later getIntent calls consistent with the result
		// WeChat just delivered.
		setIntent(intent);
		api.handleIntent(intent, this);
	}


	@Override
	public void onReq(BaseReq req) {
		KLog.d(TAG, "WXPayEntryActivity = " + req.openId);
	}

	@Override
	public void onResp(BaseResp resp) {
		mDialog.dismiss();
		KLog.d(TAG, "onPayFinish, errCode = " + resp.errCode);

		if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
			// In the WeChat SDK an errCode of 0 means the payment succeeded and -2 means the user
			// cancelled; every other code is shown as a failure.
			if (resp.errCode == 0) {
				mTxtResult.setText(R.string.pay_result_success);

				ToastUtil.show(this, R.string.pay_result_success);

				Intent intent = new Intent(this, AlbumDetailActivity.class);
				// With CLEAR_TOP, an AlbumDetailActivity already on the back stack is brought
				// forward and the activities above it, this one included, are finished.
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				intent.putExtra("Id", mItemId);
				startActivity(intent);
			} else {
				if (resp.errCode == -2) {
					mTxtResult.setText(R.string.pay_result_cancel);
					ToastUtil.show(this, R.string.pay_result_cancel);
				} else {
					mTxtResult.setText(R.string.pay_result_fail);
					ToastUtil.show(this, R.string.pay_result_fail);
				}

				Intent intent = new Intent(this, AlbumDetailActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				intent.putExtra("Id", mItemId);
				startActivity(intent);
			}

		}
	}

	@Override
	public void onGetOrderSuccess(OrderResponse response) {
		// The status is compared as text, so only the exact string "200" continues; a value such
		// as "500" goes to onError and no payment is requested.
		if (response.s.equals("200")) {
			mOrderId = response.d.get("order_id").toString();

			Map<String, String> map = new HashMap<String, String>();

			map.put("order_id", mOrderId);
			map.put("token", mUser.token);
			// The payment channel name is sent exactly as written here.
			map.put("payment", "wxapay");

			mPresenter.getPayment(map);
		} else {
			onError();
		}
	}

	@Override
	public void onError() {
		mDialog.dismiss();
		mTxtResult.setText(R.string.pay_result_fail);
		ToastUtil.show(this, R.string.pay_result_fail);
	}

	@Override
	public void onGetPaymentSuccess(PaymentResponse response) {
		if (response.s.equals("200")) {
			WechatPayData payData = response.d;
			api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");

			// Passing the current intent lets a result already carried by it reach onResp.
			api.handleIntent(getIntent(), this);
			api.registerApp("YOUR_WECHAT_APP_ID");

			final PayReq req = new PayReq();
			// Every field is copied as-is from the server reply, including the signature, which is
			// not computed on the device.
			req.appId         = payData.appid;
			req.partnerId     = payData.mch_id;
			req.prepayId      = payData.prepay_id;
			req.packageValue  = payData.packages;
			req.nonceStr      = payData.nonce_str;
			req.timeStamp     = payData.timestamp;
			req.sign          = payData.sign;

			// Hands the request to the WeChat app; its answer comes back through onNewIntent and
			// then onResp.
			api.sendReq(req);
		} else {
			onError();
		}
	}


	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Dismissed here so the dialog's window does not outlive the activity.
		mDialog.dismiss();
	}

	@Override
	protected int provideContentViewId() {
		return R.layout.activity_pay_result;
	}
}
