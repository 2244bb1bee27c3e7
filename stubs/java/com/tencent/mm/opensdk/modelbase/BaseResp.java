/*
 * Stand-in for BaseResp of the WeChat open SDK, which can only talk to the signature-checked WeChat app: WeChat's
 * answer to a request, with its error code (ErrCode.ERR_OK when it succeeded).
 */
package com.tencent.mm.opensdk.modelbase;

public abstract class BaseResp {

    public interface ErrCode {
        /**
         * Only ERR_OK is defined here; the SDK also has codes such as user cancel and auth denied.
         */
        int ERR_OK = 0;
    }

    public int errCode;
    public String errStr;
}
