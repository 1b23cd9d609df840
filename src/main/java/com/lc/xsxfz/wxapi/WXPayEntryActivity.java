/*
 * Receives the payment result that the WeChat Open SDK sends back after a payment. The activity
 * builds an IWXAPI for WeChatPayHelper.APP_ID and passes its intent to it, which calls onResp.
 * onResp turns the error code into a PayImpl success or error call and then closes the activity.
 */
package com.lc.xsxfz.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.brireren.sdk.impl.PayImpl;
import com.brireren.sdk.other.WeChatPayHelper;
import com.brireren.sdk.utils.LogUtils;

public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

	private IWXAPI api;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LogUtils.i("appId: " + WeChatPayHelper.APP_ID);
		api = WXAPIFactory.createWXAPI(this, WeChatPayHelper.APP_ID);
		api.handleIntent(getIntent(), this);

	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Storing the new intent keeps getIntent in step with the result being handled when the
		// activity is reused.
		setIntent(intent);
		api.handleIntent(intent, this);
	}


	@Override
	public void onReq(BaseReq req) {
	}

	@Override
	public void onResp(BaseResp resp) {
		LogUtils.i(resp.errStr + " onPayFinish, errCode = " + resp.errCode);
		int errCode = resp.errCode;
		// In the WeChat SDK, 0 means success and -2 means the user cancelled. Any other code, such
		// as -1, is reported as a failure with the code put before the text.
		if (resp.errCode == 0) {
			//回调支付成功
			PayImpl.getInstance().paySuccess();
		}else if(errCode==-2){
			//回调支付失败
			PayImpl.getInstance().payError(errCode+"支付取消");
		}else{
			//回调支付失败
			PayImpl.getInstance().payError(errCode+"支付失败");
		}
		// The activity only exists to pass on this one result, so it closes right after the
		// PayImpl callback.
		finish();
	}
}
