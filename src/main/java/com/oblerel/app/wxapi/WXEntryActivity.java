/*
 * Receives the reply that WeChat sends back through the intent that started this activity.
 * onCreate hands that intent to the SDK with this class as the handler and then finishes, so the
 * activity is never left on screen. onResp posts only a successful SendAuth reply, as a
 * WxLoginEvent carrying its code; every other reply and request is dropped.
 */
package com.oblerel.app.wxapi;

import android.app.Activity;
import android.os.Bundle;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.oblerel.app.event.WxLoginEvent;
import com.oblerel.app.utils.BusUtil;

/**
 * Where WeChat hands its answers (it starts <package>.wxapi.WXEntryActivity, an alias of this
 * class): a granted sign-in goes to LoginActivity as a WxLoginEvent with its code.
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        IWXAPI api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", false);
        // handleIntent calls onReq or onResp before it returns, so the event is already posted
        // when finish runs.
        api.handleIntent(getIntent(), this);
        finish();
    }

    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        // Other reply types, cancelled sign-ins and failed sign-ins are all ignored, so listeners
        // only ever see a code from a granted login.
        if (resp instanceof SendAuth.Resp && resp.errCode == BaseResp.ErrCode.ERR_OK) {
            BusUtil.getInstance().post(new WxLoginEvent(((SendAuth.Resp) resp).code));
        }
    }
}
