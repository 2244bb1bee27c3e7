/*
 * Part of the stand-in for the app's backend API: a refused request, answered as
 * {"code":"false","message":<message>} with status 200 (the app shows the message as a toast).
 */
package com.oblerel.stub.backend;

final class ApiError extends RuntimeException {

    ApiError(String message) {
        super(message);
    }
}
