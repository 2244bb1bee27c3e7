/*
 * A checked exception that carries an int status code along with the usual message and cause;
 * every constructor takes the status as its last argument.
 */
package com.landatro.javase.lang;

/**
 * 带状态码的异常
 */
public class StatusException extends Exception {
    private int status;

    public StatusException(int status) {
        super();
        this.status = status;
    }

    public StatusException(String message, int status) {
        super(message);
        this.status = status;
    }

    public StatusException(String message, Throwable cause, int status) {
        super(message, cause);
        this.status = status;
    }

    public StatusException(Throwable cause, int status) {
        super(cause);
        this.status = status;
    }

    /**
     * Returns the status given at construction, which nothing here can change later.
     */
    public int getStatusCode() {
        return status;
    }
}
