/*
 * Implements the overload plumbing of HttpClient: most methods fill missing arguments with null,
 * size 0, UTF-8 or an octet-stream content type and forward to a wider overload, or open a File
 * and pass the stream on. The wide forms it leaves abstract, such as the four-argument getStream,
 * three-argument getText, streamed and string-body postGetText and putGetText, postGetStream and
 * the multipart calls, are where a subclass does the HTTP work. Save methods take an InputStream
 * from getStream or postGetStream and copy it with StreamUtil.streamCopy. Any OutputStream handed
 * to a save method is closed before the method returns.
 */
package com.landatro.javase.http;

import com.landatro.javase.log.Logger;
import com.landatro.javase.util.DataUtil;
import com.landatro.javase.util.StreamInterceptor;
import com.landatro.javase.util.StreamUtil;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Map;

public abstract class HttpClientBase implements HttpClient {
	/**
	 * Used only by three file-based saveStream overloads to log a FileNotFoundException; the other
	 * methods that open files print the stack trace or, for uploads, let the exception propagate.
	 */
	Logger logger = Logger.getLogger(HttpJavaClient.class);

	/**
	 * Each getStream overload fills its missing arguments with null and forwards to the abstract
	 * four-argument form.
	 */
	public InputStream getStream(String path) throws HttpException {
		return getStream(path, null, null, null);
	}

	public InputStream getStream(String path, HttpParams params) throws HttpException {
		return getStream(path, params, null, null);
	}

	public InputStream getStream(String path, HttpParams params, HttpHeaders headers) throws HttpException {
		return getStream(path, params, headers, null);
	}

	public InputStream getStream(String path, HttpHeaders headers) throws HttpException {
		return getStream(path, null, headers, null);
	}

	public InputStream getStream(String path, HttpParams params, StreamInterceptor interceptor) throws HttpException {
		return getStream(path, params, null, interceptor);
	}

	/**
	 * getText overloads forward to the abstract three-argument form with null for the absent
	 * params or headers.
	 */
	public String getText(String path) throws HttpException {
		return getText(path, null, null);
	}

	public String getText(String path, HttpParams params) throws HttpException {
		return getText(path, params, null);
	}

	public String getText(String path, HttpHeaders headers) throws HttpException {
		return getText(path, null, headers);
	}

	/**
	 * A file that cannot be opened is logged and reported as false before any request is sent.
	 */
	public boolean saveStream(String path, File file) throws HttpException {
		BufferedOutputStream out = null;
		boolean saved = false;
		try {
			out = new BufferedOutputStream(new FileOutputStream(file));
			// Resolves to saveStream(path, out), which passes null params down to the OutputStream
			// form that copies and closes.
			saved = saveStream(path, out);
		} catch (FileNotFoundException ex) {
			logger.error("", ex);
		} finally {
			StreamUtil.close(out);
		}

		return saved;
	}

	public boolean saveStream(String path, File file, StreamInterceptor interceptor) throws HttpException {
		BufferedOutputStream out = null;
		boolean saved = false;
		try {
			out = new BufferedOutputStream(new FileOutputStream(file));
			saved = saveStream(path, out, interceptor);
		} catch (FileNotFoundException ex) {
			logger.error("", ex);
		} finally {
			StreamUtil.close(out);
		}

		return saved;
	}

	public boolean saveStream(String path, OutputStream out, StreamInterceptor interceptor) throws HttpException {
		return saveStream(path, null, out, interceptor);
	}

	public boolean saveStream(String path, OutputStream out) throws HttpException {
		return saveStream(path, null, out);
	}

	/**
	 * The stream is closed in the finally block of the OutputStream overload this calls.
	 */
	public boolean saveStream(String path, HttpParams params, File file) throws HttpException {
		try {
			return saveStream(path, params, new BufferedOutputStream(new FileOutputStream(file)));
		} catch (FileNotFoundException ex) {
			logger.error("", ex);
			return false;
		}
	}

	public boolean saveStream(String path, HttpHeaders headers, File file) throws HttpException {
		return saveStream(path, null, headers, file, null);
	}

	public boolean saveStream(String path, HttpParams params, File file, StreamInterceptor interceptor) throws HttpException {
		return saveStream(path, params, null, file, interceptor);
	}

	/**
	 * The reply is fetched first, so the file is created only after getStream returns. saved turns
	 * true only when streamCopy returns a value above zero, so an empty reply gives false. Any
	 * IOException, FileNotFoundException on opening included, is printed and also gives false.
	 */
	public boolean saveStream(String path, HttpParams params, HttpHeaders headers, File file, StreamInterceptor interceptor) throws HttpException {
		InputStream in = getStream(path, params, headers, interceptor);
		BufferedOutputStream out = null;

		boolean saved = false;
		try {
			out = new BufferedOutputStream(new FileOutputStream(file));
			if ((StreamUtil.streamCopy(in, out, interceptor) > 0)) {
				saved = true;
			}
		} catch (IOException ex) {
			ex.printStackTrace();
		} finally {
			StreamUtil.close(out);
		}
		return saved;
	}

	public boolean saveStream(String path, HttpParams params, HttpHeaders headers, File file) throws HttpException {
		return saveStream(path, params, headers, file, null);
	}

	/**
	 * Copies the GET reply into the caller's stream and closes that stream in finally; the result
	 * is false when the copy returns zero or less or throws IOException.
	 */
	public boolean saveStream(String path, HttpParams params, OutputStream out) throws HttpException {
		InputStream in = getStream(path, params);
		boolean ret = false;
		try {
			if (StreamUtil.streamCopy(in, out) > 0) {
				ret = true;
			}
		} catch (IOException ex) {
		} finally {
			StreamUtil.close(out);
		}

		return ret;
	}

	/**
	 * The interceptor is handed to both getStream and streamCopy.
	 */
	public boolean saveStream(String path, HttpParams params, OutputStream out, StreamInterceptor interceptor) throws HttpException {
		InputStream in = getStream(path, params, interceptor);
		boolean ret = false;
		try {
			if (StreamUtil.streamCopy(in, out, interceptor) > 0) {
				ret = true;
			}
		} catch (IOException ex) {
		} finally {
			StreamUtil.close(out);
		}

		return ret;
	}

	/**
	 * Delete overloads forward to the three-argument form with null for whichever of params and
	 * headers is absent.
	 */
	public String deleteGetText(String path) throws HttpException {
		return deleteGetText(path, null, null);
	}

	public String deleteGetText(String path, HttpParams params) throws HttpException {
		return deleteGetText(path, params, null);
	}

	public String deleteGetText(String path, HttpParams params, HttpHeaders headers) throws HttpException {
		return null;
	}

	public String deleteGetText(String path, HttpHeaders headers) throws HttpException {
		return deleteGetText(path, null, headers);
	}

	public String postGetText(String path) throws HttpException {
		// Body-less POST: reaches the streamed form with size 0 and null params, headers, stream,
		// content type and interceptor.
		return postGetText(path, null, null, null, 0, null, null);
	}

	public String postGetText(String path, String body, String contentType) throws HttpException {
		// Defaults the charset to UTF-8.
		return postGetText(path, body, contentType, "UTF-8");
	}

	public String postGetText(String path, HttpParams params, HttpHeaders headers, InputStream in, long size, String contentType) throws HttpException {
		return postGetText(path, params, headers, in, size, contentType, null);
	}

	/**
	 * The FileInputStream is opened before the try, so a missing file throws FileNotFoundException
	 * without sending anything. The size comes from file.length(), and the file is closed only
	 * after postGetText returns.
	 */
	public String postGetText(String path, HttpParams params, HttpHeaders headers, File file) throws HttpException, FileNotFoundException {
		BufferedInputStream fin = new BufferedInputStream(new FileInputStream(file));
		try {
			return postGetText(path, params, headers, fin, file.length(), "application/octet-stream; charset=binary", null);
		} finally {
			StreamUtil.close(fin);
		}
	}

	/**
	 * Parsing rules for the reply text live in DataUtil.stringToMap.
	 */
	public Map<String, String> multipartPostGetMap(String path, HttpParams params) throws HttpException {
		String resp = multipartPostGetText(path, params);
		return DataUtil.stringToMap(resp);
	}

	public InputStream postGetStream(String path, InputStream in, int size, String contentType) throws HttpException {
		return postGetStream(path, in, size, contentType, null);
	}

	/**
	 * This and the headers overload below resolve to postGetText(path, params, headers), since
	 * neither HttpParams nor HttpHeaders can bind to the String body parameter.
	 */
	public String postGetText(String path, HttpParams params) throws HttpException {
		return postGetText(path, params, null);
	}

	public String postGetText(String path, HttpHeaders headers) throws HttpException {
		return postGetText(path, null, headers);
	}

	public InputStream postGetStream(String path) throws HttpException {
		// The cast fixes null as the params argument; the call goes on through postGetStream(path,
		// params, interceptor) to the abstract four-argument form.
		return postGetStream(path, (HttpParams) null);
	}

	/**
	 * out needs no finally here because the postSaveStream chain ends in the five-argument
	 * OutputStream form, which closes it; a file that cannot be opened is printed and yields
	 * false.
	 */
	public boolean postSaveStream(String path, File file) throws HttpException {
		BufferedOutputStream out = null;
		try {
			out = new BufferedOutputStream(new FileOutputStream(file));
			return postSaveStream(path, out);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			return false;
		}
	}

	public boolean postSaveStream(String path, File file, StreamInterceptor interceptor) throws HttpException {
		BufferedOutputStream out = null;
		try {
			out = new BufferedOutputStream(new FileOutputStream(file));
			return postSaveStream(path, (HttpParams) null, out, interceptor);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			return false;
		}
	}

	public boolean postSaveStream(String path, OutputStream out) throws HttpException {
		return postSaveStream(path, (HttpParams) null, out);
	}

	public boolean postSaveStream(String path, HttpParams params, File file) throws HttpException {
		BufferedOutputStream out = null;
		try {
			out = new BufferedOutputStream(new FileOutputStream(file));
			return postSaveStream(path, params, out);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			return false;
		}
	}

	public boolean postSaveStream(String path, HttpParams params, OutputStream out) throws HttpException {
		return postSaveStream(path, params, out, null);
	}

	public boolean postSaveStream(String path, HttpParams params, OutputStream out, StreamInterceptor interceptor) throws HttpException {
		return postSaveStream(path, params, null, out, interceptor);
	}

	public InputStream postGetStream(String path, HttpParams params, StreamInterceptor interceptor) throws HttpException {
		return postGetStream(path, params, null, interceptor);
	}

	public boolean postSaveStream(String path, HttpParams params, HttpHeaders headers, File file) throws HttpException {
		BufferedOutputStream out = null;
		try {
			out = new BufferedOutputStream(new FileOutputStream(file));
			return postSaveStream(path, params, headers, out, null);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			return false;
		}
	}

	/**
	 * Fetches the reply, copies it with the interceptor, closes out in finally and wraps an
	 * IOException in HttpException with status -1. It returns true whatever streamCopy returned,
	 * unlike the GET save methods, which need a positive copy result.
	 */
	public boolean postSaveStream(String path, HttpParams params, HttpHeaders headers, OutputStream out, StreamInterceptor interceptor) throws HttpException {
		InputStream in = postGetStream(path, params, headers, interceptor);
		try {
			StreamUtil.streamCopy(in, out, interceptor);
		} catch (IOException e) {
			throw new HttpException(e, -1);
		} finally {
			StreamUtil.close(out);
		}
		return true;
	}

	public boolean postSaveStream(String path, HttpParams params, HttpHeaders headers, File file, StreamInterceptor interceptor) throws HttpException {
		BufferedOutputStream out = null;
		try {
			out = new BufferedOutputStream(new FileOutputStream(file));
			return postSaveStream(path, params, headers, out, interceptor);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			return false;
		}
	}

	/**
	 * Forwards with a null interceptor; the next overload adds null headers.
	 */
	public InputStream postGetStream(String path, HttpParams params) throws HttpException {
		return postGetStream(path, params, null);
	}

	/**
	 * Reaches the streamed PUT with null params through the headers/stream/interceptor form.
	 */
	public String putGetText(String path, HttpHeaders headers, InputStream in, long size, String contentType) throws HttpException {
		return putGetText(path, headers, in, size, contentType, null);
	}

	/**
	 * The file is opened before the try, so FileNotFoundException reaches the caller. It is sent
	 * as an octet-stream body sized by file.length() and closed once the reply returns.
	 */
	public String putGetText(String path, HttpHeaders headers, File file) throws HttpException, FileNotFoundException {
		BufferedInputStream fin = new BufferedInputStream(new FileInputStream(file));

		try {
			return putGetText(path, headers, fin, file.length(), "application/octet-stream; charset=binary", null);
		} finally {
			StreamUtil.close(fin);
		}
	}

	public String putGetText(String path, HttpParams params, HttpHeaders headers, File file) throws HttpException, FileNotFoundException {
		BufferedInputStream fin = new BufferedInputStream(new FileInputStream(file));

		try {
			return putGetText(path, params, headers, fin, file.length(), "application/octet-stream; charset=binary", null);
		} finally {
			StreamUtil.close(fin);
		}
	}

	public String putGetText(String path, HttpHeaders headers, File file, StreamInterceptor interceptor) throws HttpException, FileNotFoundException {
		BufferedInputStream fin = new BufferedInputStream(new FileInputStream(file));

		try {
			return putGetText(path, headers, fin, file.length(), "application/octet-stream; charset=binary", interceptor);
		} finally {
			StreamUtil.close(fin);
		}
	}

	public String putGetText(String path, HttpParams params, HttpHeaders headers, File file, StreamInterceptor interceptor) throws HttpException, FileNotFoundException {
		BufferedInputStream fin = new BufferedInputStream(new FileInputStream(file));

		try {
			return putGetText(path, params, headers, fin, file.length(), "application/octet-stream; charset=binary", interceptor);
		} finally {
			StreamUtil.close(fin);
		}
	}

	/**
	 * The body-less PUT overloads resolve to the abstract string-body form, because a null fifth
	 * argument cannot bind to the long size parameter of the stream form.
	 */
	public String putGetText(String path, HttpHeaders headers) throws HttpException {
		return putGetText(path, null, headers, null, null, null);
	}

	public String putGetText(String path) throws HttpException {
		return putGetText(path, null, null, null, null, null);
	}

	public String putGetText(String path, HttpParams params) throws HttpException {
		return putGetText(path, params, null, null, null, null);
	}

	public String putGetText(String path, HttpParams params, HttpHeaders headers) throws HttpException {
		return putGetText(path, params, headers, null, null, null);
	}

	public String putGetText(String path, String body, String contentType, String charset) throws HttpException {
		return putGetText(path, null, null, body, contentType, charset);
	}

	public String putGetText(String path, HttpHeaders headers, InputStream in, long size, String contentType, StreamInterceptor interceptor) throws HttpException {
		// Adds null params and forwards to the abstract streamed PUT.
		return putGetText(path, null, headers, in, size, contentType, interceptor);
	}

	public String putGetText(String path, HttpParams params, HttpHeaders headers, InputStream in, long size, String contentType) throws HttpException {
		return putGetText(path, params, headers, in, size, contentType, null);
	}
}
