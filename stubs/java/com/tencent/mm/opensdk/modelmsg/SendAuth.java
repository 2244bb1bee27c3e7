/*
 * Stand-in for SendAuth of the WeChat open SDK, which can only talk to the signature-checked WeChat app: the
 * sign-in request (scope, state) and its answer, whose code the app's backend exchanges for the WeChat account.
 */
package com.tencent.mm.opensdk.modelmsg;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;

public final class SendAuth {

    private SendAuth() {
    }

    public static class Req extends BaseReq {
        public String scope;
        public String state;
        public String extData;
    }

    /**
     * Lacks the SDK's url, lang and country fields.
     */
    public static class Resp extends BaseResp {
        public String code;
        public String state;
    }
}
