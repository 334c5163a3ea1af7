/*
 * Unchecked exception that wraps an underlying cause, with or without an added detail message.
 */
package com.solbevio.code.engine;

public class SolbevioIOException extends RuntimeException {

    public SolbevioIOException(String detailMessage, Throwable throwable) {
        super(detailMessage, throwable);
    }

    public SolbevioIOException(Throwable throwable) {
        super(throwable);
    }
}
