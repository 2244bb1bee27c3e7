/*
 * Wraps an Apache HttpClient to send GET, DELETE, POST, multipart POST and PUT requests, returning
 * the response body either as a string or as an open stream. Callers set up one instance with
 * setHost, optional credentials and parameters, then call the public request methods. Each request
 * method builds a request object, adds headers, fills the query, path or body from HttpParams, and
 * passes the request to executeGetText or executeGetStream. Those two share the client, the
 * HttpContext and targetHost, which supplies the host for relative URLs. setHost must run before
 * setUserNamePassword, because for https it replaces the client and any credentials stored on it.
 * Any response status other than 200 becomes an HttpException.
 */
package com.landatro.javase.http;

import com.landatro.javase.lang.StringUtil;
import com.landatro.javase.util.DataUtil;
import com.landatro.javase.util.StreamInterceptor;
import com.landatro.javase.util.StreamUtil;
import com.landatro.javase.util.URLEncoder;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.URI;
import java.net.URL;
import java.nio.charset.Charset;
import java.nio.charset.UnsupportedCharsetException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpHost;
import org.apache.http.HttpMessage;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.auth.AuthScope;
import org.apache.http.auth.UsernamePasswordCredentials;
import org.apache.http.client.methods.HttpDelete;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpPut;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.entity.InputStreamEntity;
import org.apache.http.entity.StringEntity;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.protocol.BasicHttpContext;
import org.apache.http.protocol.HttpContext;
import org.apache.http.util.EntityUtils;

public class HttpJavaClient extends HttpClientBase implements HttpClient {

    /**
     * setHost replaces this client for https, so anything stored on it before then, such as
     * credentials, is lost. executeGetStream also uses it as its lock.
     */
    DefaultHttpClient client = new DefaultHttpClient();

    /**
     * Passed to every execute call. HttpUtil swaps in a context shared per URL that holds a cookie
     * store, so cookies carry from one request to the next.
     */
    HttpContext localcontext = new BasicHttpContext();

    /**
     * Null until setHost runs. It is the host for relative request URIs and the scope for
     * credentials.
     */
    HttpHost targetHost;

    //最后使用的参数
    org.apache.http.params.HttpParams params = new BasicHttpParams();
    private String LOG_TAG = "HttpJavaClient";

    private int CONNECTION_TIME_OUT = 100 * 1000;
    private int SO_TIME_OUT = 150 * 1000;

    public org.apache.http.params.HttpParams getHttpParams() {
        return params;
    }

    /**
     * 设置参数
     *
     * @param name
     * @param value
     */
    @Override
    public void setParameter(String name, Object value) {
        // Values go into the shared params object. executeGetStream attaches it to each stream
        // request, and https clients built by setHost take it as their defaults. readTextResult
        // reads its DEFAULT_CHARSET key, and the body builders read its charset key.
        params.setParameter(name, value);
    }

    /**
     * 设置host.<br>
     * 必须设置，否则不会执行
     *
     * @param url
     */
    @Override
    public void setHost(URL url) {
        setHost(url.getProtocol(), url.getHost(), url.getPort());
    }

    public HttpContext getHttpContext() {
        return localcontext;
    }

    public void setHttpContext(HttpContext context) {
        localcontext = context;
    }

    /**
     * 设置host
     * 必须设置，否则不能执行相应的动作
     *
     * @param protocol
     * @param host
     * @param port
     */
    @Override
    public void setHost(String protocol, String host, int port) {
        // Plain http keeps the existing default client; only https builds a new one.
        targetHost = new HttpHost(host, port, protocol);

        if ("https".equalsIgnoreCase(protocol)) {
            // 适用于https 协议.
            try {
                // The registry maps https to the default SSL socket factory on port 443 and http
                // to plain sockets on port 80. The new client is built around a thread-safe
                // connection manager and the current params.
                SSLSocketFactory factory = SSLSocketFactory.getSocketFactory();
                SchemeRegistry schemeRegistry = new SchemeRegistry();
                schemeRegistry.register(new Scheme("https", factory, 443));
                schemeRegistry.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
                ThreadSafeClientConnManager ccm = new ThreadSafeClientConnManager(params, schemeRegistry);
                client = new DefaultHttpClient(ccm, params);
            } catch (Exception e) {
                // A failure here is only printed, and the previous client stays in place.
                e.printStackTrace();
            }
        }
    }

    /**
     * 设置用户名和密码
     *
     * @param name
     * @param password
     */
    @Override
    public void setUserNamePassword(String name, String password) {
        // Requires setHost first, since targetHost supplies the host and port of the AuthScope.
        // The credentials go to the current client and are lost if a later https setHost replaces
        // it.
        client.getCredentialsProvider().setCredentials(new AuthScope(targetHost.getHostName(), targetHost.getPort()),
            new UsernamePasswordCredentials(name, password));
    }

    /**
     * Reads the body as text and checks the status: a 200 returns the text, and any other status
     * throws HttpException carrying the text and the code. A null response returns null.
     */
    private String readTextResult(HttpResponse response) throws HttpException {
        String ret = null;
        if (response == null) {
            return null;
        }

        try {
            HttpEntity e = response.getEntity();
            if (e != null) { // 取得结果串内容
                // Bodies under 100 KiB (102400 bytes) are decoded. An unknown length is reported
                // as -1, so it is also read in full. Larger bodies are drained with consumeContent
                // to release the connection, and a fixed marker string takes the place of the
                // text.
                if (e.getContentLength() < 100 * 1024) {
                    // The DEFAULT_CHARSET parameter, or iso-8859-1 when it is unset, is used only
                    // when the response's Content-Type names no charset.
                    String defaultCharset = DataUtil.getString(getHttpParams().getParameter("DEFAULT_CHARSET"), "iso-8859-1");
                    ret = EntityUtils.toString(response.getEntity(), defaultCharset);
                } else {
                    ret = "content to large";
                    e.consumeContent();
                }
            }
            logger.info("readResult:" + ret);
            // 判断返回状态.
            if (response.getStatusLine().getStatusCode() != 200) {
                throw new HttpException(ret, response.getStatusLine().getStatusCode());
            } else {
                return ret;
            }
        } catch (IOException ex) {
            logger.error("", ex);
            // An I/O failure while reading still reports the response's status code, along with
            // whatever text was read so far, which may be null.
            throw new HttpException(ret, response.getStatusLine().getStatusCode());
        }
    }

    /**
     * 执行，返回文本
     *
     * @param req
     * @return
     * @throws HttpException
     */
    private String executeGetText(HttpRequestBase req) throws HttpException {
        logger.info("execute " + req.getMethod() + " " + req.getURI());
        // At debug level, the string body of a POST is copied out and logged as UTF-8.
        // StringEntity is repeatable, so reading it here leaves it intact for sending.
        if (logger.isDebug() && req instanceof HttpPost) {
            HttpPost reqPost = (HttpPost) req;
            HttpEntity entity = reqPost.getEntity();
            if (entity instanceof StringEntity) {
                StringEntity stringEntity = (StringEntity) entity;
                try {
                    ByteArrayOutputStream bout = new ByteArrayOutputStream();
                    StreamUtil.streamCopy(stringEntity.getContent(), bout);
                    logger.debug(new String(bout.toByteArray(), "UTF-8"));
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        URI uri = req.getURI();
        // A request without a URI returns null without contacting the server.
        if (uri == null) {
            return null;
        }
        HttpResponse response;
        try {
            // Absolute URIs carry their own host. Relative ones, such as /api/items, go to
            // targetHost from setHost.
            if (uri.isAbsolute()) {
                response = client.execute(req, localcontext);
            } else {
                response = client.execute(targetHost, req, localcontext);
            }
        } catch (IOException ex) {
            // Connection and protocol failures surface with status code -1, which sets them apart
            // from HTTP error statuses.
            throw new HttpException(ex, -1);
        }
        return readTextResult(response);
    }

    /**
     * Stream variant with no interceptor, so no begin callback is made.
     */
    private InputStream executeGetStream(HttpRequestBase req) throws HttpException {
        return executeGetStream(req, null);
    }

    /**
     * Returns the value of the first header with this name, or null when the response or the
     * header is absent.
     */
    private String getHeader(HttpResponse response, String name) throws HttpException {
        if (response != null) {
            Header header = response.getFirstHeader(name);
            if (header != null) {
                return header.getValue();
            }
        }
        return null;
    }

    /**
     * 执行，返回流，流读取完之后，并不自动关闭连接，需要手动关闭连接
     *
     * @param req
     * @return
     * @throws HttpException
     */
    private InputStream executeGetStream(HttpRequestBase req, StreamInterceptor streamInterceptor) throws HttpException {
        try {
            // Everything up to returning the stream runs under the client's monitor, so concurrent
            // stream requests on one instance are serialised. The caller reads the returned stream
            // outside the lock.
            synchronized (client) {
                logger.info("executeGetStream request:{0}", req.getURI());
                // Unlike executeGetText, this attaches the shared params to the request itself, so
                // values set through setParameter after construction apply here.
                req.setParams(getHttpParams()); //设置最新的参数
                HttpResponse response;
                if (req.getURI().isAbsolute()) {
                    response = client.execute(req, localcontext);
                } else {
                    response = client.execute(targetHost, req, localcontext);
                }
                int statusCode = response.getStatusLine().getStatusCode();
                if (statusCode != 200) {
                    HttpEntity entity = response.getEntity();
                    if (entity != null) {
                        // Draining the error body releases the connection before the status is
                        // thrown as HttpException.
                        entity.consumeContent();
                    }
                    throw new HttpException(statusCode);
                }
                if (streamInterceptor != null) {
                    String contentLengthString = getHeader(response, "Content-Length");
                    int contentLength = DataUtil.getInt(contentLengthString, -1);
                    // begin is only called when Content-Length is present and parses as a number.
                    // A false return aborts the request and yields null.
                    if (contentLength >= 0) {
                        boolean r = streamInterceptor.begin(contentLength);
                        if (!r) {
                            // Aborting the request shuts down its connection, so the unread body
                            // does not keep holding it.
                            req.abort();
                            return null;
                        }
                    }
                }
                logger.info("executeGetStream response:{0}", response.getStatusLine());
                return response.getEntity().getContent();
            }
        } catch (HttpException ex) {
            // HttpExceptions from the status check pass through unchanged; any other failure
            // becomes an HttpException with code -1.
            throw ex;
        } catch (Exception ex) {
            ex.printStackTrace();
            logger.error(ex.toString());
            throw new HttpException(ex, -1);
        }
    }

    /**
     * addHeader is used, so a name already present on the request gains a second header instead of
     * being replaced. A null request or null headers do nothing.
     */
    public void addHeaders(HttpMessage req, HttpHeaders headers) {
        if (req == null || headers == null) {
            return;
        }
        for (String k : headers.keySet()) {
            String v = headers.get(k);
            req.addHeader(k, v);
        }
    }

    /**
     * 请求url的内容
     *
     * @param url
     * @return
     */
    @Override
    public String getText(String url, HttpParams params, HttpHeaders headers) throws HttpException {
        // getParamURL builds the query from params; for example, /items with page=2 becomes
        // /items?page=2.
        HttpGet request = new HttpGet(getParamURL(url, params));
        addHeaders(request, headers);
        return executeGetText(request);
    }

    /**
     * 请求url的内容
     *
     * @param url
     * @return
     */
    @Override
    public String deleteGetText(String url, HttpParams params, HttpHeaders headers) throws HttpException {
        // Same query handling as getText, sent as DELETE.
        HttpDelete request = new HttpDelete(getParamURL(url, params));
        addHeaders(request, headers);
        return executeGetText(request);
    }

    /**
     * 请求url的内容
     *
     * @param url
     * @return
     */
    @Override
    public InputStream getStream(String url, HttpParams params, HttpHeaders headers, StreamInterceptor streamInterceptor) throws HttpException {
        // The interceptor can cancel the download before the body is read, but only when the
        // response carries a numeric Content-Length.
        HttpGet request = new HttpGet(getParamURL(url, params));
        addHeaders(request, headers);
        return executeGetStream(request, streamInterceptor);
    }

    private void setHttpParams(HttpParams httpParams, org.apache.http.params.HttpParams params) throws HttpException {
        if (httpParams == null || params == null) {
            return;
        }
        for (String k : httpParams.keySet()) {
            Object v = httpParams.get(k);
            params.setParameter(k, v);
        }
    }

    /**
     * 取得有参数的url
     *
     * @param url
     * @param params
     * @return
     * @throws HttpException
     *
     */
    private String getParamURL(String url, HttpParams params) throws HttpException {
        // A url that fails StringUtil.isValid is returned untouched, with no query built.
        if (!StringUtil.isValid(url)) {
            return url;
        }

        String p = getParamString(params);
        if (StringUtil.isValid(p)) {
            // A ? after the first character means a query is already there, so new pairs are
            // joined with &. For example, /a?x=1 plus y=2 gives /a?x=1&y=2, while /a gives /a?y=2.
            if (url.indexOf("?") > 0) {
                url += "&" + p;
            } else {
                url += "?" + p;
            }
        }
        return url;
    }

    /**
     * Builds name=value pairs joined by &, with values URL-encoded as UTF-8 and names left as
     * given. Arrays and Sets repeat the name for each element, so ids=int[]{3,4} gives
     * ids=3&ids=4. Null params yield an empty string.
     */
    public String getParamString(HttpParams params) throws HttpException {
        if (params == null) {
            return "";
        }

        StringBuffer ret = new StringBuffer();
        for (Map.Entry<String, Object> entry : params.entryList()) {
            String name = entry.getKey();
            Object value = entry.getValue();
            if (value instanceof int[]) {
                for (int v : (int[]) value) {
                    addParam(ret, name, v);
                }
            } else if (value instanceof long[]) {
                for (long v : (long[]) value) {
                    addParam(ret, name, v);
                }
            } else if (value instanceof Object[]) {
                for (Object v : (Object[]) value) {
                    addParam(ret, name, v);
                }
            } else if (value instanceof Set) {
                for (Object v : (Set) value) {
                    addParam(ret, name, v);
                }
            } else {
                addParam(ret, name, value);
            }
        }
        return ret.toString();
    }

    private void addParam(StringBuffer ret, String name, Object value) throws HttpException {
        // A null name or value adds nothing, so a null element inside an array is skipped and
        // leaves no empty pair.
        if (name == null || value == null) {
            return;
        }
        try {
            String v = StringUtil.getString(value, String.valueOf(value));
            String encodedValue = URLEncoder.encode(v, "UTF-8");
            // The & is added only after an earlier pair, so the result never starts with a
            // separator.
            if (ret.length() > 0) {
                ret.append("&");
            }
            ret.append(name);
            ret.append("=");
            ret.append(encodedValue);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    @Override
    public String postGetText(String url, String params, String contentType, String charset) throws HttpException {
        // The raw string is sent as the body with the given content type and charset. If the
        // charset is unsupported, the error is printed and the POST goes without a body.
        HttpPost post = new HttpPost(url);
        try {
            post.setEntity(new StringEntity(params, contentType, charset));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return executeGetText(post);
    }

    @Override
    public String multipartPostGetText(final String _url, final HttpParams params, HttpHeaders httpHeaders, final StreamInterceptor streamInterceptor) throws HttpException {
        // The charset parameter, UTF-8 by default, encodes the text parts.
        String charset = DataUtil.getString(getHttpParams().getParameter("charset"), "UTF-8");
        // Placeholders in the url are filled from params first, and the same params are still
        // added as parts below.
        HttpPost post = new HttpPost(getPath(_url, params));
        addHeaders(post, httpHeaders);
        MultipartEntity multipartEntity = new MultipartEntity();
        // params must be non-null here, because entryList is called without a check.
        for (Map.Entry<String, Object> entry : params.entryList()) {
            Object value = entry.getValue();
            if (value instanceof File) {
                File file = (File) value;
                if (streamInterceptor != null) {
                    // begin receives each file's length before the request is sent, once per file.
                    // A false return cancels the whole upload and returns null.
                    boolean r = streamInterceptor.begin(file.length());
                    if (!r) {
                        return null;
                    }
                    // This FileBody override copies the file through StreamUtil.streamCopy with
                    // the interceptor, so the interceptor can follow upload progress. The input is
                    // closed in finally even when the copy fails.
                    multipartEntity.addPart(entry.getKey(), new FileBody(file) {
                        @Override
                        public void writeTo(OutputStream out) throws IOException {
                            BufferedInputStream in = new BufferedInputStream(new FileInputStream(getFile()));
                            try {
                                StreamUtil.streamCopy(in, out, streamInterceptor);
                            } finally {
                                StreamUtil.close(in);
                            }
                        }
                    });
                } else {
                    multipartEntity.addPart(entry.getKey(), new FileBody(file));
                }
            } else {
                try {
                    // Each non-file value is sent as a text part in its String.valueOf form.
                    multipartEntity.addPart(entry.getKey(), new StringBody(String.valueOf(value), Charset.forName(charset)));
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }
        }

        post.setEntity(multipartEntity);

        return executeGetText(post);
    }


    @Override
    public String multipartPostGetText(String url, HttpParams params, HttpHeaders httpHeaders) throws HttpException {
        // With no interceptor, file parts are sent by the default FileBody and begin is never
        // called.
        return multipartPostGetText(url, params, httpHeaders, null);
    }

    @Override
    public String multipartPostGetText(String url, HttpParams params) throws HttpException {
        // Delegates with no extra headers.
        return multipartPostGetText(url, params, null);
    }

    @Override
    public String postGetText(String url, InputStream in, int size, String contentType) throws HttpException {
        HttpPost post = new HttpPost(url);
        // The stream becomes the request body with the declared size, and no query parameters are
        // added to url.
        post.setEntity(new InputStreamEntity(in, size));
        return executeGetText(post);
    }


    @Override
    public String postGetText(String url, HttpParams reqParams, HttpHeaders headers, InputStream in, long size, String contentType, StreamInterceptor streamInterceptor) throws HttpException {
        // reqParams go into the query string, while the stream supplies the body.
        HttpPost post = new HttpPost(getParamURL(url, reqParams));
        addHeaders(post, headers);
        post.setEntity(new InputStreamEntity(in, size));
        return executeGetText(post);
    }

    @Override
    public InputStream postGetStream(String url, InputStream in, int size, String contentType, StreamInterceptor streamInterceptor) throws HttpException {
        HttpPost post = new HttpPost(url);
        // Same body handling as the text variant, but the reply comes back as a stream that the
        // interceptor may cancel.
        post.setEntity(new InputStreamEntity(in, size));
        return executeGetStream(post, streamInterceptor);
    }

    @Override
    public InputStream postGetStream(String url, HttpParams params, HttpHeaders httpHeaders, StreamInterceptor streamInterceptor) throws HttpException {
        // The url's {name} placeholders are filled from params before setPostParams turns the same
        // params into the body.
        HttpPost post = new HttpPost(getPath(url, params));
        setPostParams(params, post);
        addHeaders(post, httpHeaders);
        return executeGetStream(post, streamInterceptor);
    }

    @Override
    public String postGetText(String url, HttpParams params, HttpHeaders httpHeaders) throws HttpException {
        // Text counterpart of postGetStream: placeholders, then the body from params, then
        // headers.
        HttpPost post = new HttpPost(getPath(url, params));
        setPostParams(params, post);
        addHeaders(post, httpHeaders);
        return executeGetText(post);
    }

    @Override
    public InputStream postGetStream(String url, HttpParams params, StreamInterceptor streamInterceptor) throws HttpException {
        HttpPost post = new HttpPost(getPath(url, params));
        setPostParams(params, post);
        return executeGetStream(post, streamInterceptor);
    }

    /**
     * Replaces each {name} with the value of name in params, recursing until no { remains after
     * the first character. For example, /users/{id}/posts/{pid} with id=7 and pid=9 becomes
     * /users/7/posts/9 after two replacements. A null url or null params returns url unchanged.
     */
    private String getPath(String url, HttpParams params) {
        if (params == null || url == null) {
            return url;
        }

        int pos = url.indexOf('{', 0);
        if (pos > 0) {
            int endpos = url.indexOf('}', pos);
            Object v = params.get(url.substring(pos + 1, endpos));
            return getPath(new StringBuffer().append(url.substring(0, pos)).append(DataUtil.getString(v, null)).append(url.substring(endpos + 1)).toString(), params);
        } else {
            return url;
        }
    }

    /**
     * Picks the body encoding: if any value is a File, the body is multipart; otherwise it is an
     * application/x-www-form-urlencoded string. Arrays and Sets become one pair per element under
     * the same name.
     */
    private void setPostParams(HttpParams params, HttpPost httppost) {
        if (params == null) {
            return;
        }
        String charset = DataUtil.getString(getHttpParams().getParameter("charset"), "UTF-8");
        boolean hasFile = false;

        MultipartEntity multipartEntity = new MultipartEntity();
        List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();

        for (Map.Entry<String, Object> entry : params.entryList()) {
            String name = entry.getKey();
            Object value = entry.getValue();
            if (value instanceof int[]) {
                for (int v : (int[]) value) {
                    String sv = StringUtil.getString(v);
                    nameValuePairs.add(new BasicNameValuePair(name, sv));
                }
            } else if (value instanceof long[]) {
                for (long v : (long[]) value) {
                    String sv = StringUtil.getString(v);
                    nameValuePairs.add(new BasicNameValuePair(name, sv));
                }
            } else if (value instanceof Object[]) {
                for (Object v : (Object[]) value) {
                    String sv = StringUtil.getString(v);
                    nameValuePairs.add(new BasicNameValuePair(name, sv));
                }
            } else if (value instanceof Set) {
                for (Object v : (Set) value) {
                    String sv = StringUtil.getString(v);
                    nameValuePairs.add(new BasicNameValuePair(name, sv));
                }
            } else if (value instanceof File) {
                File file = (File) value;
                multipartEntity.addPart(name, new FileBody(file));
                // One File switches the whole body to multipart. File parts are added in loop
                // order, and the text pairs are added after them.
                hasFile = true;
            } else if (value instanceof String) {
                nameValuePairs.add(new BasicNameValuePair(name, (String) value));
            } else {
                // Values whose string form is null are left out of the body.
                String sv = StringUtil.getString(value);
                if (sv != null) {
                    nameValuePairs.add(new BasicNameValuePair(name, sv));
                }
            }
        }

        // In multipart mode, the collected text pairs become StringBody parts in the charset
        // parameter, UTF-8 by default.
        if (hasFile) {
            for (NameValuePair nameValuePair : nameValuePairs) {
                try {
                    multipartEntity.addPart(nameValuePair.getName(), new StringBody(nameValuePair.getValue(), Charset.forName(charset)));
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }
            httppost.setEntity(multipartEntity);
        } else {
            try {
                // For example, pairs a=1 and b=2 give the body a=1&b=2, and the charset is
                // repeated in the Content-Type header.
                StringEntity ent = new StringEntity(format(nameValuePairs, charset), charset);
                ent.setContentType("application/x-www-form-urlencoded;charset=" + charset);
                httppost.setEntity(ent);
            } catch (UnsupportedCharsetException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Joins pairs as name=value with &, encoding both names and values in charset. A pair with a
     * null value writes just its name, so [(a,1),(flag,null)] gives a=1&flag.
     */
    public static String format(final List<NameValuePair> parameters, final String charset) {
        final StringBuilder sb = new StringBuilder();

        for (final NameValuePair parameter : parameters) {
            final String encodedName = encodeFormFields(parameter.getName(), charset);
            final String encodedValue = encodeFormFields(parameter.getValue(), charset);
            if (sb.length() > 0) {
                sb.append("&");
            }
            sb.append(encodedName);
            if (encodedValue != null) {
                sb.append("=").append(encodedValue);
            }
        }
        return sb.toString();
    }

    private static String encodeFormFields(final String content, final String charset) {
        if (content == null) {
            return null;
        }
        // A blank or null charset falls back to UTF-8. An unsupported charset leaves the text
        // unencoded.
        String rch = StringUtil.isInvalid(charset) ? "UTF-8" : charset;
        try {
            return URLEncoder.encode(content, rch);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            return content;
        }
    }

    /**
     * put文本,and get 文本
     */
    @Override
    public String putGetText(String path, HttpParams param, HttpHeaders headers, InputStream in, long size, String contentType, final StreamInterceptor streamInterceptor) throws HttpException {
        // params are appended as path segments rather than a query; for example, /files with
        // values 5 and doc gives /files/5/doc.
        HttpPut put = new HttpPut(path + getHttpPutParams(param));
        addHeaders(put, headers);
        if (in != null) {
            // begin(size) runs before the request is built. A false return gives null, and no
            // request is made.
            if (streamInterceptor != null) {
                boolean r = streamInterceptor.begin(size);
                if (!r) {
                    return null;
                }
            }

            // When an interceptor is given, writeTo copies through StreamUtil.streamCopy with it;
            // otherwise the entity's own copy runs. With no stream, the PUT has no body.
            InputStreamEntity insentity = new InputStreamEntity(in, size) {
                @Override
                public void writeTo(OutputStream out) throws IOException {
                    if (streamInterceptor == null) {
                        super.writeTo(out);
                    } else {
                        StreamUtil.streamCopy(in, out, streamInterceptor);
                    }
                }
            };
            insentity.setContentType(contentType);
            put.setEntity(insentity);
        }
        return executeGetText(put);
    }

    /**
     * put文本,and get 文本
     */
    @Override
    public String putGetText(String path, HttpParams param, HttpHeaders headers, String content, String contentType, String charset) throws HttpException {
        HttpPut put = new HttpPut(path + getHttpPutParams(param));
        addHeaders(put, headers);
        try {
            // Content that fails StringUtil.isValid is not attached, so the PUT goes without a
            // body.
            if (StringUtil.isValid(content)) {
                StringEntity sentity = new StringEntity(content, charset);
                sentity.setContentType(contentType);
                put.setEntity(sentity);
            }
        } catch (UnsupportedCharsetException e) {
            e.printStackTrace();
        }
        return executeGetText(put);
    }

    /**
     * Only the values are used, each URL-encoded as UTF-8 and prefixed with /, in entryList order;
     * names are ignored. Null params give an empty suffix.
     */
    private String getHttpPutParams(HttpParams params) {
        if (params == null) {
            return "";
        }

        StringBuffer ret = new StringBuffer();
        for (Map.Entry<String, Object> entry : params.entryList()) {
            String v = String.valueOf(entry.getValue());
            try {
                v = URLEncoder.encode(v, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            ret.append("/");
            ret.append(v);
        }
        return ret.toString();
    }

}
