/*
 * Builds HttpJavaClient instances for a URL, and lets every client made for the same URL string
 * share one HttpContext with a cookie store. Cookies received by one client are then sent by the
 * next. getHttpClient can also seed that store with a JSESSIONID cookie to join an existing server
 * session.
 */
package com.landatro.javase.http;

import com.landatro.javase.lang.StringUtil;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.impl.client.BasicCookieStore;
import org.apache.http.impl.cookie.BasicClientCookie;
import org.apache.http.protocol.BasicHttpContext;
import org.apache.http.protocol.HttpContext;

public class HttpUtil {

    static Map<String, HttpContext> contextMap = new HashMap<String, HttpContext>();

    /***
     * 取得Http连接
     *
     * @param url
     * @return
     */
    public static HttpClient getHttpClient(String url) {
        return getHttpClient(url, null);
    }

    /**
     * 取得Http连接,支持session
     *
     * @param url
     * @return
     */
    public static HttpClient getHttpClient(String url, String sessionId) {
        // The context is created and cached before the URL is parsed, so a malformed url still
        // leaves an entry, and the method returns null.
        HttpContext localcontext = contextMap.get(url);
        if (localcontext == null) {
            localcontext = new BasicHttpContext();
            BasicCookieStore cookieStore = new BasicCookieStore();
            localcontext.setAttribute("http.cookie-store", cookieStore);
            contextMap.put(url, localcontext);
        }
        try {
            URL u = new URL(url);
            if (StringUtil.isValid(sessionId)) {
                BasicCookieStore cookieStore = (BasicCookieStore) localcontext.getAttribute("http.cookie-store");
                // The cookie gets path / and the URL's host as its domain, so it goes with every
                // request to that host.
                BasicClientCookie cookie = new BasicClientCookie("JSESSIONID", sessionId);
                cookie.setPath("/");
                cookie.setDomain(u.getHost());
                cookieStore.addCookie(cookie);
            }

            HttpJavaClient httpClient = new HttpJavaClient();
            httpClient.setHttpContext(localcontext);
            httpClient.setHost(u);
            return httpClient;
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }
        return null;
    }

}
