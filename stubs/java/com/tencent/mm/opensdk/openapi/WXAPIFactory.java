/*
 * Stand-in for WXAPIFactory of the WeChat open SDK, which can only talk to the signature-checked WeChat app. The
 * IWXAPI it makes plays the WeChat app of this (stand-in) phone, see WeChatPhone:
 * - registerApp tells WeChatPhone the app id and answers true; isWXAppInstalled answers WeChatPhone.isInstalled().
 * - sendReq with a SendAuth.Req, while WeChat is installed, signs in at once as the phone's WeChat account and
 *   starts <package>.wxapi.WXEntryActivity (by component name, in a new task) with the answer in its extras;
 *   there handleIntent hands the activity's IWXAPIEventHandler a SendAuth.Resp with errCode ERR_OK, the
 *   request's state and a code. Any other request, or WeChat missing, answers false and sends nothing.
 * - The code has the form "<account id>.<nonce>": the account id is WeChatPhone.getAccount() at the time of the
 *   request (everything before the last '.'), the nonce 16 random hex digits, so each code is new.
 */
package com.tencent.mm.opensdk.openapi;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import java.security.SecureRandom;

public class WXAPIFactory {

    private static final String EXTRA_SEND_AUTH = "wxapi_sendauth_resp";
    private static final String EXTRA_ERR_CODE = "wxapi_err_code";
    private static final String EXTRA_CODE = "wxapi_code";
    private static final String EXTRA_STATE = "wxapi_state";
    private static final SecureRandom RANDOM = new SecureRandom();

    private WXAPIFactory() {
    }

    public static IWXAPI createWXAPI(Context context, String appId) {
        return createWXAPI(context, appId, false);
    }

    public static IWXAPI createWXAPI(Context context, String appId, boolean checkSignature) {
        // Here the appId and checkSignature are ignored, while the SDK's IWXAPI keeps the app id
        // and, with checkSignature set, checks WeChat's signature before it talks to it.
        return new PhoneWXAPI(context);
    }

    private static class PhoneWXAPI implements IWXAPI {
        private final Context context;

        PhoneWXAPI(Context context) {
            this.context = context;
        }

        @Override
        public boolean registerApp(String appId) {
            WeChatPhone.registerApp(appId);
            return true;
        }

        @Override
        public boolean isWXAppInstalled() {
            return WeChatPhone.isInstalled();
        }

        @Override
        public boolean sendReq(BaseReq req) {
            // No argument checks are made here, and the answer comes at once: the SDK refuses a
            // SendAuth.Req without a scope and answers only after the user confirms in WeChat.
            if (!(req instanceof SendAuth.Req) || !WeChatPhone.isInstalled()) {
                return false;
            }
            String packageName = context.getPackageName();
            Intent intent = new Intent();
            intent.setComponent(new ComponentName(packageName, packageName + ".wxapi.WXEntryActivity"));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra(EXTRA_SEND_AUTH, true);
            intent.putExtra(EXTRA_ERR_CODE, BaseResp.ErrCode.ERR_OK);
            intent.putExtra(EXTRA_CODE, WeChatPhone.getAccount() + "." + nonce());
            intent.putExtra(EXTRA_STATE, ((SendAuth.Req) req).state);
            context.startActivity(intent);
            return true;
        }

        @Override
        public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
            if (intent == null || !intent.getBooleanExtra(EXTRA_SEND_AUTH, false)) {
                return false;
            }
            SendAuth.Resp resp = new SendAuth.Resp();
            resp.errCode = intent.getIntExtra(EXTRA_ERR_CODE, BaseResp.ErrCode.ERR_OK);
            resp.code = intent.getStringExtra(EXTRA_CODE);
            resp.state = intent.getStringExtra(EXTRA_STATE);
            handler.onResp(resp);
            return true;
        }

        private static String nonce() {
            return String.format("%016x", RANDOM.nextLong());
        }
    }
}
