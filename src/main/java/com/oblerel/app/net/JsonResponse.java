/*
 * Two-way callback: success receives the response string, fail receives an error string.
 */
package com.oblerel.app.net;

public interface JsonResponse {
    void success(String response);
    void fail(String error);

}
