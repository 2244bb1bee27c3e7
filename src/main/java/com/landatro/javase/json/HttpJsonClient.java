/*
 * Wraps an HttpClient so that each GET, POST or PUT call returns the response body parsed as an
 * org.json JSONObject or JSONArray. Overloads that take only params or only headers forward to the
 * three-argument form, with null for the missing one. The full forms fetch the body text from the
 * client and parse it. Forms that send a JSON body serialize it with toString and send it as
 * "text/json", and the PUT versions also pass "UTF-8". Any failure, whether from the client or
 * from parsing, is rethrown unchanged through sneakyThrow; the client field is set once by a
 * constructor and shared by every call.
 */
package com.landatro.javase.json;

import com.landatro.javase.http.HttpClient;
import com.landatro.javase.http.HttpException;
import com.landatro.javase.http.HttpHeaders;
import com.landatro.javase.http.HttpJavaClient;
import com.landatro.javase.http.HttpParams;
import com.landatro.javase.http.HttpUtil;

import java.text.ParseException;

import org.json.JSONArray;
import org.json.JSONObject;

public class HttpJsonClient {
    /**
     * Set only by the constructors. The one-argument constructor stores the given client as is, so
     * a null client only fails on the first request, with the NullPointerException rethrown from
     * that method's catch block.
     */
    private HttpClient client = null;

    public HttpJsonClient() {
        // The no-argument form always builds an HttpJavaClient, whereas the getJsonClient
        // factories let HttpUtil choose a client from the URL.
        client = new HttpJavaClient();
    }

    public HttpJsonClient(final HttpClient client) {
        this.client = client;
    }

    /**
     * The URL is used only to choose the client and is not stored, so each later request must
     * still pass its own URL.
     */
    public static HttpJsonClient getJsonClient(final String url) {
        return new HttpJsonClient(HttpUtil.getHttpClient(url));
    }

    /**
     * Same as the one-argument factory, but the encoding also goes to HttpUtil when it builds the
     * client.
     */
    public static HttpJsonClient getJsonClient(final String url, final String encoding) {
        return new HttpJsonClient(HttpUtil.getHttpClient(url, encoding));
    }

    // Get method
    public JSONObject getJsonObject(final String url, final HttpHeaders headers)
            throws HttpException, ParseException {
        // Note the argument order: headers only, so params is passed as null.
        return getJsonObject(url, null, headers);
    }

    public JSONObject getJsonObject(final String url) throws HttpException, ParseException {
        return getJsonObject(url, null, null);
    }

    public JSONObject getJsonObject(final String url, final HttpParams params) throws HttpException, ParseException {
        return getJsonObject(url, params, null);
    }

    /**
     * Every GET-for-object overload ends here. The body must be a JSON object: a body of "[1,2]"
     * makes the JSONObject constructor throw, while getJsonArray would accept it.
     */
    public JSONObject getJsonObject(final String url, final HttpParams params, final HttpHeaders headers)
            throws HttpException, ParseException {
        try {
            // The whole response body arrives as one string before any parsing starts.
            final String text = client.getText(url, params, headers);
            return new JSONObject(text);
        }
        catch (final Throwable e) {
            // sneakyThrow never returns; the throw keyword only tells the compiler that this path
            // ends. What propagates is e itself, such as a JSONException or an HttpException, not
            // a wrapper around it.
            throw sneakyThrow(e);
        }
    }

    public JSONArray getJsonArray(final String url, final HttpHeaders headers) throws HttpException, ParseException {
        return getJsonArray(url, null, headers);
    }

    public JSONArray getJsonArray(final String url) throws HttpException, ParseException {
        return getJsonArray(url, null, null);
    }

    public JSONArray getJsonArray(final String url, final HttpParams params) throws HttpException, ParseException {
        return getJsonArray(url, params, null);
    }

    /**
     * Array counterpart of the GET path: the same client call, but the body must parse as a JSON
     * array.
     */
    public JSONArray getJsonArray(final String url, final HttpParams params, final HttpHeaders headers)
            throws HttpException, ParseException {
        try {
            final String text = client.getText(url, params, headers);
            return new JSONArray(text);
        }
        catch (final Throwable e) {
            throw sneakyThrow(e);
        }
    }

    // Post method
    public JSONObject postGetJsonObject(final String url, final HttpHeaders headers) throws HttpException, ParseException {
        return postGetJsonObject(url, null, headers);
    }

    public JSONObject postGetJsonObject(final String url, final HttpParams params) throws HttpException, ParseException {
        return postGetJsonObject(url, params, null);
    }

    /**
     * POST with params and headers sends no raw body string; the params go to the client's
     * postGetText as they are.
     */
    public JSONObject postGetJsonObject(final String url, final HttpParams params, final HttpHeaders headers)
            throws HttpException, ParseException {
        try {
            final String text = client.postGetText(url, params, headers);
            return new JSONObject(text);
        }
        catch (final Throwable e) {
            throw sneakyThrow(e);
        }
    }

    public JSONArray postGetJsonArray(final String url, final HttpHeaders headers) throws HttpException, ParseException {
        return postGetJsonArray(url, null, headers);
    }

    public JSONArray postGetJsonArray(final String url, final HttpParams params) throws HttpException, ParseException {
        return postGetJsonArray(url, params, null);
    }

    public JSONArray postGetJsonArray(final String url, final HttpParams params, final HttpHeaders headers)
            throws HttpException, ParseException {
        try {
            final String text = client.postGetText(url, params, headers);
            return new JSONArray(text);
        }
        catch (final Throwable e) {
            throw sneakyThrow(e);
        }
    }

    /**
     * Sends a caller-built body with the caller's content type. Unlike the PUT body forms, no
     * encoding argument is passed.
     */
    public JSONObject postGetJsonObject(final String url, final String data, final String contentType)
            throws HttpException, ParseException {
        try {
            final String text = client.postGetText(url, data, contentType);
            return new JSONObject(text);
        }
        catch (final Throwable e) {
            throw sneakyThrow(e);
        }
    }

    /**
     * json.toString() gives the compact form of the object. A null json throws
     * NullPointerException inside the try, and that exception is then rethrown unchanged.
     */
    public JSONObject postGetJsonObject(final String url, final JSONObject json) throws HttpException, ParseException {
        try {
            final String text = client.postGetText(url, json.toString(), "text/json");
            return new JSONObject(text);
        }
        catch (final Throwable e) {
            throw sneakyThrow(e);
        }
    }

    public JSONArray postGetJsonArray(final String url, final String data, final String contentType) throws HttpException, ParseException {
        try {
            final String text = client.postGetText(url, data, contentType);
            return new JSONArray(text);
        }
        catch (final Throwable e) {
            throw sneakyThrow(e);
        }
    }

    /**
     * Sends an object but expects an array back; a response that is an object fails in the
     * JSONArray constructor.
     */
    public JSONArray postGetJsonArray(final String url, final JSONObject json) throws HttpException, ParseException {
        try {
            final String text = client.postGetText(url, json.toString(), "text/json");
            return new JSONArray(text);
        }
        catch (final Throwable e) {
            throw sneakyThrow(e);
        }
    }

    /**
     * Array in, array out, with the same fixed "text/json" content type as the object-body forms.
     */
    public JSONArray postGetJsonArray(final String url, final JSONArray jsonArray) throws HttpException, ParseException {
        try {
            final String text = client.postGetText(url, jsonArray.toString(), "text/json");
            return new JSONArray(text);
        }
        catch (final Throwable e) {
            throw sneakyThrow(e);
        }
    }

    // Put Method
    public JSONObject putGetJsonObject(final String url, final HttpHeaders headers) throws HttpException, ParseException {
        return putGetJsonObject(url, null, headers);
    }

    public JSONObject putGetJsonObject(final String url, final HttpParams params) throws HttpException, ParseException {
        return putGetJsonObject(url, params, null);
    }

    /**
     * The PUT forms mirror the POST ones, calling putGetText instead of postGetText.
     */
    public JSONObject putGetJsonObject(final String url, final HttpParams params, final HttpHeaders headers)
            throws HttpException, ParseException {
        try {
            final String text = client.putGetText(url, params, headers);
            return new JSONObject(text);
        }
        catch (final Throwable e) {
            throw sneakyThrow(e);
        }
    }

    public JSONArray putGetJsonArray(final String url, final HttpHeaders headers) throws HttpException, ParseException {
        return putGetJsonArray(url, null, headers);
    }

    public JSONArray putGetJsonArray(final String url, final HttpParams params) throws HttpException, ParseException {
        return putGetJsonArray(url, params, null);
    }

    public JSONArray putGetJsonArray(final String url, final HttpParams params, final HttpHeaders headers)
            throws HttpException, ParseException {
        try {
            final String text = client.putGetText(url, params, headers);
            return new JSONArray(text);
        }
        catch (final Throwable e) {
            throw sneakyThrow(e);
        }
    }

    public JSONObject putGetJsonObject(final String url, final String data, final String contentType)
            throws HttpException, ParseException {
        try {
            // PUT body forms pass a fixed "UTF-8" to putGetText as an extra argument, which the
            // matching POST body forms do not.
            final String text = client.putGetText(url, data, contentType, "UTF-8");
            return new JSONObject(text);
        }
        catch (final Throwable e) {
            throw sneakyThrow(e);
        }
    }

    public JSONObject putGetJsonObject(final String url, final JSONObject json) throws HttpException, ParseException {
        try {
            // Same body handling as the POST JSON form, plus the fixed "UTF-8" argument.
            final String text = client.putGetText(url, json.toString(), "text/json", "UTF-8");
            return new JSONObject(text);
        }
        catch (final Throwable e) {
            throw sneakyThrow(e);
        }
    }

    public JSONArray putGetJsonArray(final String url, final String data, final String contentType) throws HttpException, ParseException {
        try {
            final String text = client.putGetText(url, data, contentType, "UTF-8");
            return new JSONArray(text);
        }
        catch (final Throwable e) {
            throw sneakyThrow(e);
        }
    }

    public JSONArray putGetJsonArray(final String url, final JSONObject json) throws HttpException, ParseException {
        try {
            final String text = client.putGetText(url, json.toString(), "text/json", "UTF-8");
            return new JSONArray(text);
        }
        catch (final Throwable e) {
            throw sneakyThrow(e);
        }
    }

    /**
     * Array body and array response for PUT; a non-array reply surfaces as the parser's exception
     * through sneakyThrow.
     */
    public JSONArray putGetJsonArray(final String url, final JSONArray jsonArray) throws HttpException, ParseException {
        try {
            final String text = client.putGetText(url, jsonArray.toString(), "text/json", "UTF-8");
            return new JSONArray(text);
        }
        catch (final Throwable e) {
            throw sneakyThrow(e);
        }
    }

    // Rethrows any throwable unchanged, even checked ones that are not declared.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(final Throwable thrown) throws T {
        // The cast to T is unchecked and erased, so no check happens at run time and the original
        // throwable is thrown as is. At the call sites T is inferred as an unchecked type, which
        // lets checked exceptions leave methods that do not declare them.
        throw (T) thrown;
    }

}
