/*
 * Stand-in for IWXAPIEventHandler of the WeChat open SDK, which can only talk to the signature-checked WeChat app:
 * receives, through IWXAPI.handleIntent, what WeChat hands the app's wxapi.WXEntryActivity.
 */
package com.tencent.mm.opensdk.openapi;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;

public interface IWXAPIEventHandler {
    void onReq(BaseReq req);

    void onResp(BaseResp resp);
}
