/*
 * Carries an HTTP failure and its status code up to StatusException; HttpClientBase uses status -1
 * when wrapping an IOException.
 */
package com.landatro.javase.http;

import com.landatro.javase.lang.StatusException;

public class HttpException extends StatusException {
	public HttpException(int status) {
		super(status);
	}

	public HttpException(String message, int status) {
		super(message, status);
	}

	public HttpException(String message, Throwable cause, int status) {
		super(message, cause, status);
	}

	public HttpException(Throwable cause, int status) {
		super(cause, status);
	}
}
