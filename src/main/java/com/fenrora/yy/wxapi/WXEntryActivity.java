/*
 * Receives callbacks from the WeChat Open SDK. onCreate builds the API with the app id from
 * BrabeVel, onStart passes the launching Intent to the SDK, and onResp forwards the login code and
 * state to BrabeVel.thirdPartyLogin before closing. The API must exist before onStart, which the
 * activity lifecycle ensures.
 */
package com.fenrora.yy.wxapi;

import android.app.Activity;
import android.os.Bundle;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.brabevel.yysdk.BrabeVel;

/**
 *  微信登录截回界面
 *
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

	private IWXAPI api;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		api = WXAPIFactory.createWXAPI(this, BrabeVel.getInstance().getWXId(),false);
	}

	@Override
	protected void onStart() {
		super.onStart();
		// handleIntent reads the Intent and calls onReq or onResp on this activity.
		api.handleIntent(this.getIntent(), this);
	}

	@Override
	public void onReq(BaseReq baseReq) {
		
	}
	@Override
	public void onResp(BaseResp baseResp) {

		//登录结果的回调
		SendAuth.Resp resp = (SendAuth.Resp) baseResp;
		String code = resp.code;
		String state = resp.state;
		BrabeVel.getInstance().thirdPartyLogin(code, state);
		// Closes this entry screen after the login data is passed on.
		finish();
	}

}
