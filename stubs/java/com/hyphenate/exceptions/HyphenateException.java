// Stand-in for the Hyphenate chat SDK (io.hyphenate:hyphenate-chat): the checked error of its
// service calls, with the SDK's error code.
package com.hyphenate.exceptions;

public class HyphenateException extends Exception {
    private final int errorCode;

    public HyphenateException(int errorCode, String desc) {
        super(desc);
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }
}
