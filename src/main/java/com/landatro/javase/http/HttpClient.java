/*
 * Declares a client for GET, DELETE, POST and PUT requests, each offered in overloads that differ
 * only in which of query parameters, headers, a request body and a StreamInterceptor are given.
 * The reply comes back as text, an InputStream or a map, or is written to a File or OutputStream.
 * In HttpClientBase the short overloads fill absent arguments with null, size 0 or a default
 * charset or content type and forward to a few wide forms. Those wide forms and the setters are
 * what a concrete client has to supply.
 */
package com.landatro.javase.http;

import com.landatro.javase.util.StreamInterceptor;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.util.Map;

public interface HttpClient {
	/**
	 * HttpClientBase gives none of the four setters here a body, so a concrete client decides how
	 * host, port, parameters and credentials are kept. No request method takes a host argument.
	 */
	public void setHost(String host, String type, int port);

	public void setHost(URL u);

	public void setParameter(String key, Object value);

	public void setUserNamePassword(String name, String password);

	/**
	 * get method
	 */


	public InputStream getStream(String path) throws HttpException;

	public InputStream getStream(String path, HttpHeaders headers) throws HttpException;

	public InputStream getStream(String path, HttpParams params) throws HttpException;

	public InputStream getStream(String path, HttpParams params, HttpHeaders headers) throws HttpException;

	/**
	 * Widest GET-to-stream form. Every shorter getStream overload in HttpClientBase forwards here
	 * with null for each omitted params, headers or interceptor, so an implementation has to
	 * accept null in all three. The saveStream overloads also read their data from it.
	 */
	public InputStream getStream(String path, HttpParams params, HttpHeaders headers, StreamInterceptor interceptor) throws HttpException;

	public InputStream getStream(String path, HttpParams params, StreamInterceptor interceptor) throws HttpException;

	// getText方法
	public String getText(String path) throws HttpException;

	public String getText(String path, HttpHeaders headers) throws HttpException;

	public String getText(String path, HttpParams params) throws HttpException;

	/**
	 * HttpClientBase leaves this to subclasses and routes the shorter getText overloads here with
	 * null for whichever of params and headers is missing.
	 */
	public String getText(String path, HttpParams params, HttpHeaders headers) throws HttpException;

	// saveStream方法
	public boolean saveStream(String path, File file) throws HttpException;

	public boolean saveStream(String path, File file, StreamInterceptor interceptor) throws HttpException;

	public boolean saveStream(String path, OutputStream out, StreamInterceptor interceptor) throws HttpException;

	public boolean saveStream(String path, OutputStream out) throws HttpException;

	public boolean saveStream(String path, HttpParams params, File file) throws HttpException;

	public boolean saveStream(String path, HttpHeaders headers, File file) throws HttpException;

	public boolean saveStream(String path, HttpParams params, File file, StreamInterceptor interceptor) throws HttpException;

	/**
	 * Widest GET-to-file save. In HttpClientBase the headers-only and interceptor File overloads
	 * end here, while the two-argument File forms go through the OutputStream overloads instead.
	 */
	public boolean saveStream(String path, HttpParams params, HttpHeaders headers, File file, StreamInterceptor interceptor) throws HttpException;

	public boolean saveStream(String path, HttpParams params, HttpHeaders headers, File file) throws HttpException;

	public boolean saveStream(String path, HttpParams params, OutputStream out) throws HttpException;

	public boolean saveStream(String path, HttpParams params, OutputStream out, StreamInterceptor interceptor) throws HttpException;

	/**
	 * delete method
	 */

	public String deleteGetText(String path) throws HttpException;

	public String deleteGetText(String path, HttpHeaders headers) throws HttpException;

	public String deleteGetText(String path, HttpParams params) throws HttpException;

	/**
	 * Target of the other deleteGetText overloads, which pass null for the missing params or
	 * headers.
	 */
	public String deleteGetText(String path, HttpParams params, HttpHeaders headers) throws HttpException;

	/**
	 * post method
	 */

	public String postGetText(String path) throws HttpException;

	public String postGetText(String path, HttpHeaders headers) throws HttpException;

	public String postGetText(String path, HttpParams params) throws HttpException;

	/**
	 * Left to subclasses by HttpClientBase; the params-only and headers-only overloads reach it
	 * with null for the other argument.
	 */
	public String postGetText(String path, HttpParams params, HttpHeaders headers) throws HttpException;

	/**
	 * The file becomes an octet-stream body sized by its length. It is opened before any request,
	 * so a missing file throws FileNotFoundException to the caller.
	 */
	public String postGetText(String path, HttpParams params, HttpHeaders headers, File file) throws HttpException, FileNotFoundException;

	public String postGetText(String path, HttpParams params, HttpHeaders headers, InputStream in, long size, String contentType) throws HttpException;

	/**
	 * Widest streamed POST, left to subclasses. postGetText(path) calls it with size 0 and null
	 * for params, headers, stream, content type and interceptor, and the File form calls it with
	 * the opened file.
	 */
	public String postGetText(String path, HttpParams params, HttpHeaders headers, InputStream in, long size, String contentType, StreamInterceptor interceptor) throws HttpException;

	public String postGetText(String path, String body, String contentType) throws HttpException;

	public String postGetText(String path, String body, String contentType, String charset) throws HttpException;

	public String postGetText(String path, InputStream in, int size, String contentType) throws HttpException;

	/**
	 * Sends the multipart request and turns the text reply into a map with DataUtil.stringToMap.
	 */
	public Map<String, String> multipartPostGetMap(String path, HttpParams params) throws HttpException;

	public String multipartPostGetText(String path, HttpParams params) throws HttpException;

	public String multipartPostGetText(String path, HttpParams params, HttpHeaders headers) throws HttpException;

	public String multipartPostGetText(String path, HttpParams params, HttpHeaders headers, StreamInterceptor interceptor) throws HttpException;

	/**
	 * postGetStream方法
	 */

	public InputStream postGetStream(String path) throws HttpException;

	public InputStream postGetStream(String path, HttpParams params) throws HttpException;

	/**
	 * Widest POST-to-stream form, left to subclasses; shorter postGetStream overloads pass null
	 * for absent headers or interceptor.
	 */
	public InputStream postGetStream(String path, HttpParams params, HttpHeaders headers, StreamInterceptor interceptor) throws HttpException;

	public InputStream postGetStream(String path, HttpParams params, StreamInterceptor interceptor) throws HttpException;

	public InputStream postGetStream(String path, InputStream in, int size, String contentType) throws HttpException;

	public InputStream postGetStream(String path, InputStream in, int size, String contentType, StreamInterceptor interceptor) throws HttpException;

	/**
	 * postSaveStream方法
	 */

	public boolean postSaveStream(String path, File file) throws HttpException;

	public boolean postSaveStream(String path, File file, StreamInterceptor interceptor) throws HttpException;

	public boolean postSaveStream(String path, OutputStream out) throws HttpException;

	public boolean postSaveStream(String path, HttpParams params, File file) throws HttpException;

	public boolean postSaveStream(String path, HttpParams params, HttpHeaders headers, File file, StreamInterceptor interceptor) throws HttpException;

	public boolean postSaveStream(String path, HttpParams params, HttpHeaders headers, File file) throws HttpException;

	/**
	 * HttpClientBase gives this a body, and every other postSaveStream overload, File ones
	 * included, ends here.
	 */
	public boolean postSaveStream(String path, HttpParams params, HttpHeaders headers, OutputStream out, StreamInterceptor interceptor) throws HttpException;

	public boolean postSaveStream(String path, HttpParams params, OutputStream out) throws HttpException;

	public boolean postSaveStream(String path, HttpParams params, OutputStream out, StreamInterceptor interceptor) throws HttpException;

	/**
	 * put method
	 */

	public String putGetText(String path) throws HttpException;

	public String putGetText(String path, HttpHeaders headers) throws HttpException;

	public String putGetText(String path, HttpParams params) throws HttpException;

	public String putGetText(String path, HttpParams params, HttpHeaders headers) throws HttpException;

	public String putGetText(String path, HttpParams params, HttpHeaders headers, File file) throws HttpException, FileNotFoundException;

	public String putGetText(String path, HttpParams params, HttpHeaders headers, File file, StreamInterceptor interceptor) throws HttpException, FileNotFoundException;

	public String putGetText(String path, HttpParams params, HttpHeaders headers, InputStream in, long size, String contentType) throws HttpException;

	/**
	 * Widest streamed PUT, left to subclasses; each File and InputStream overload of putGetText
	 * reaches it, the params-free ones with null params.
	 */
	public String putGetText(String path, HttpParams params, HttpHeaders headers, InputStream in, long size, String contentType, StreamInterceptor interceptor) throws HttpException;

	/**
	 * String-body PUT left to subclasses. The body-less putGetText overloads forward here with
	 * null body, content type and charset, so an implementation must handle a request with no
	 * body.
	 */
	public String putGetText(String path, HttpParams params, HttpHeaders headers, String body, String contentType, String charset) throws HttpException;

	public String putGetText(String path, String body, String contentType, String charset) throws HttpException;

	public String putGetText(String path, HttpHeaders headers, File file) throws HttpException, FileNotFoundException;

	public String putGetText(String path, HttpHeaders headers, File file, StreamInterceptor interceptor) throws HttpException, FileNotFoundException;

	public String putGetText(String path, HttpHeaders headers, InputStream in, long size, String contentType) throws HttpException;

	public String putGetText(String path, HttpHeaders headers, InputStream in, long size, String contentType, StreamInterceptor interceptor) throws HttpException;
}
