package com.landatro.javase.http;

import com.landatro.javase.lang.StringUtil;
import com.landatro.javase.util.StreamInterceptor;
import com.landatro.javase.util.StreamUtil;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

/**
 * URL(HTTP)地址操作的常用方法<br>
 * <br>
 * * //获取URL对应的字节流(最低层获取方式) InputStream is = URLUtil.getStreamContent(url); //获取URL对应的文本内容 String text =
 * URLUtil.getTextContent(url); //将URL对应的内容保存到文件 URLUtil.saveContent(url, file);
 *
 * @see URL
 */
public class URLUtil {

    /**
     * 获取URL的字节流，必须是状态码为<code>200(HttpURLConnection.HTTP_OK)</code>
     * <p>
     * 此方法不会自动关闭流，请注意关闭
     *
     * @param url 连接字符串
     * @return 返回<code>URL</code>的字节流，否则返回<code>NULL</code>
     */
    public static InputStream getStreamContent(String url) throws IOException {
        // A malformed string throws MalformedURLException here, unlike getTextContent(String),
        // which catches it and returns null.
        URL MyURL = new URL(url);
        return getStreamContent(MyURL);
    }

    /**
     * 获取URL的字节流，必须是状态码为<code>200(HttpURLConnection.HTTP_OK)</code>
     * <p>
     * 此方法不会自动关闭流，请注意关闭
     *
     * @param url 连接字符串的URL对象
     * @see #getTextContent(String)
     * @see #getTextContent(URL)
     */
    public static InputStream getStreamContent(URL url) throws IOException {
        // A non-200 status returns null and leaves the connection open, so callers must check for
        // null before reading.
        HttpURLConnection conn = (HttpURLConnection) url.openConnection();
        int code = conn.getResponseCode();
        if (code == HttpURLConnection.HTTP_OK) {
            // The caller owns this stream and must close it; the connection is never disconnected
            // here.
            return new BufferedInputStream(conn.getInputStream());
        } else
            return null;
    }

    /**
     * 获取一个URL的内容，当出现<code>IOException/FileNotFoundException</code>表明联接有问题<br>
     * <p>
     * 默认使用<code>UTF-8</code>编码
     *
     * @param url 连接字符串
     * @see #getStreamContent(URL)
     * @see #getStreamContent(String)
     * @see #getTextContent(URL, String)
     */
    public static String getTextContent(String url) throws IOException {
        // Only a malformed URL is turned into a null return; connection and read failures still
        // propagate as IOException.
        try {
            URL MyURL = new URL(url);
            return getTextContent(MyURL);
        } catch (MalformedURLException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * 获取一个URL的内容，当出现<code>IOException/FileNotFoundException</code>表明联接有问题<br>
     * <p>
     * 使用给定的编码
     * <p>
     *
     * @param url 连接字符串
     * @see #getStreamContent(URL)
     * @see #getStreamContent(String)
     * @see #getTextContent(URL)
     */
    public static String getTextContent(String url, String encode) throws IOException {
        // Malformed URLs give null, the same as the single-argument overload; other IOExceptions
        // are rethrown.
        try {
            URL MyURL = new URL(url);
            return getTextContent(MyURL, encode);
        } catch (MalformedURLException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * 获取一个URL的内容，当出现<code>IOException/FileNotFoundException</code>表明联接有问题<br>
     * <p>
     * 默认使用<code>UTF-8</code>编码
     *
     * @param url URL对象
     * @see #getStreamContent(URL)
     * @see #getStreamContent(String)
     * @see #getTextContent(URL, String)
     */
    public static String getTextContent(URL url) throws IOException {
        // UTF-8 is used only when the server reports no value for the header read below.
        return getTextContent(url, "UTF-8");
    }

    /**
     * 获取一个URL的内容，当出现<code>IOException/FileNotFoundException</code>表明联接有问题<br>
     * <p>
     * 使用给定的编码
     * <p>
     * 没有容错性(联接错误也会抛出异常)
     *
     * @param url    URL对象
     * @param encode 服务器未返回编码时使用的编码
     * @see #getStreamContent(URL)
     * @see #getStreamContent(String)
     * @see #getTextContent(URL)
     */
    public static String getTextContent(URL url, String encode) throws IOException {
        // 建立连接
        HttpURLConnection conn = (HttpURLConnection) url.openConnection();

        // 获取页面内容
        InputStream is = new BufferedInputStream(conn.getInputStream());

        // 处理状态码为200的 （HHTP_OK）
        if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
            // 输出流
            ByteArrayOutputStream fos = new ByteArrayOutputStream();

            // Streams are closed in finally on every path through this block, including the early
            // return.
            try {
                // 复制流
                StreamUtil.streamCopy(is, fos);

                // 优先使用服务器返回的编码，否则使用给定编码
                encode = StringUtil.getString(getCharset(conn), encode);

                // The whole body is held in memory before decoding, so large responses cost their
                // full size in heap.
                return new String(fos.toByteArray(), encode);
            } catch (UnsupportedEncodingException e) {
                // An unknown charset name is swallowed, and execution falls through to disconnect
                // and return null.
                e.printStackTrace();
            }

            finally {
                StreamUtil.close(fos);
                StreamUtil.close(is);
            }
        }

        // This is reached only for a non-200 status or an unsupported encoding; a successful read
        // returns before it.
        conn.disconnect();
        return null;
    }

    private static String getCharset(HttpURLConnection conn) {
        String type = conn.getContentType();
        if (type == null)
            return null;
        for (String param : type.split(";")) {
            param = param.trim();
            if (param.toLowerCase().startsWith("charset="))
                return param.substring(8).replace("\"", "").trim();
        }
        return null;
    }

    /**
     * 将给定Url资源保存到指定文件路径
     *
     * @param url       图片或者文件等任何资源的URL，必须是<code>200</code>状态
     * @param localPath 本地路径，含路径和文件名
     * @see #saveContent(URL, String)
     * @see #saveContent(String, File)
     */
    public static int saveContent(String url, String localPath) throws IOException {
        // A malformed URL throws MalformedURLException instead of returning -1.
        return saveContent(new URL(url), localPath);
    }

    /**
     * 将Url资源保存到指定文件路径
     *
     * @param url       图片或者文件等任何资源的URL，必须是<code>200</code>状态
     * @param localPath 本地路径，含路径和文件名
     * @see #saveContent(URL, String)
     * @see #saveContent(String, File)
     */
    public static int saveContent(URL url, String localPath) throws IOException {
        // Every overload ends in saveContent(URL, File, StreamInterceptor), so changes to download
        // behaviour belong there.
        return saveContent(url, new File(localPath));
    }

    /**
     * 将Url资源保存到指定文件路径，并支持回调
     *
     * @param url       图片或者文件等任何资源的URL，必须是<code>200</code>状态
     * @param localPath 本地路径，含路径和文件名
     * @see URL
     * @see StreamInterceptor
     */
    public static int saveContent(String url, String localPath, StreamInterceptor callback) throws IOException {
        return saveContent(new URL(url), localPath, callback);
    }

    /**
     * 将Url资源保存到指定文件，并支持回调
     *
     * @param url      图片或者文件等任何资源的URL，必须是<code>200</code>状态
     * @param destFile 存储目标文件
     * @see URL
     * @see StreamInterceptor
     */
    public static int saveContent(String url, File destFile, StreamInterceptor callback) throws IOException {
        // The callback may be null; the three-argument core method checks it before calling begin.
        return saveContent(new URL(url), destFile, callback);
    }

    /**
     * 将指定URL资源保存到指定文件路径，并支持回调
     *
     * @param url       图片或者文件等任何资源的URL，必须是<code>200</code>状态
     * @param localPath 本地路径，含路径和文件名
     * @see URL
     * @see StreamInterceptor
     */
    public static int saveContent(URL url, String localPath, StreamInterceptor callback) throws IOException {
        return saveContent(url, new File(localPath), callback);
    }

    /**
     * 将指定URL资源保存到指定文件路径，并支持回调
     *
     * @param url      图片或者文件等任何资源的URL，必须是<code>200</code>状态
     * @param destFile 存储目标文件
     * @see URL
     * @see StreamInterceptor
     */
    public static int saveContent(URL url, File destFile, StreamInterceptor callback) throws IOException {
        // 建立连接
        HttpURLConnection conn = (HttpURLConnection) url.openConnection();

        // 获取内容
        InputStream is = new BufferedInputStream(conn.getInputStream());

        // 处理状态码为200的 （HHTP_OK）
        if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
            // 输出流
            BufferedOutputStream os = null;

            // The destination file is opened, and so created or truncated, only after the
            // callback has had the chance to veto the download.
            try {
                // 通过回调来决定是否中止此次请求
                int contentLength = conn.getHeaderFieldInt("Content-Length", -1);
                // begin is consulted only when the server sends a Content-Length. Responses
                // without one skip the veto and go straight to copying.
                if (contentLength >= 0 && callback != null) {
                    // A false result aborts with -1, the same value a non-200 status gives, so
                    // callers cannot tell the two apart.
                    if (!callback.begin(contentLength))
                        return -1;
                }

                os = new BufferedOutputStream(new FileOutputStream(destFile));

                // 进行下载
                return StreamUtil.streamCopy(is, os, callback);
            } catch (IOException e) {
                // The exception is rethrown after logging, so failures reach the caller, and
                // finally still closes both streams.
                e.printStackTrace();
                throw e;
            } finally {
                if (os != null)
                    StreamUtil.close(os);
                StreamUtil.close(is);
            }
        }

        // Only the non-200 path disconnects explicitly; the success path just closes the streams.
        conn.disconnect();
        return -1;
    }

    /**
     * 将指定URL资源保存到指定文件
     *
     * @param url      图片或者文件等任何资源的URL，必须是<code>200</code>状态
     * @param destFile 存储目标文件
     * @see #saveContent(URL, String)
     * @see #saveContent(String, File)
     */
    public static int saveContent(String url, File destFile) throws IOException {
        return saveContent(new URL(url), destFile);
    }

    /**
     * 将指定URL资源保存到指定文件
     *
     * @param url      图片或者文件等任何资源的URL，必须是<code>200</code>状态
     * @param destFile 存储目标文件
     * @see #saveContent(URL, String)
     * @see #saveContent(String, File)
     */
    public static int saveContent(URL url, File destFile) throws IOException {
        // A null callback means no veto and no progress reporting.
        return saveContent(url, destFile, null);
    }
}
