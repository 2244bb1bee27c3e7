/*
 * Stand-in for IWXAPI of the WeChat open SDK, which can only talk to the signature-checked WeChat app: the app's
 * handle on WeChat (see WXAPIFactory for how the stand-in answers).
 */
package com.tencent.mm.opensdk.openapi;

import android.content.Intent;

import com.tencent.mm.opensdk.modelbase.BaseReq;

/**
 * Declares only part of the SDK's IWXAPI, which also has openWXApp and unregisterApp.
 */
public interface IWXAPI {
    boolean registerApp(String appId);

    boolean isWXAppInstalled();

    boolean sendReq(BaseReq req);

    boolean handleIntent(Intent intent, IWXAPIEventHandler handler);
}
