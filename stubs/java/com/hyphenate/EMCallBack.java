// Stand-in for the Hyphenate chat SDK (io.hyphenate:hyphenate-chat), whose classes need native
// libraries and fail verification on a JVM: the callback of its asynchronous calls.
package com.hyphenate;

public interface EMCallBack {
    void onSuccess();

    void onError(int code, String error);

    void onProgress(int progress, String status);
}
