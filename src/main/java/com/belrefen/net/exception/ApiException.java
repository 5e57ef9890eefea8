/*
 * Unchecked exception that carries an API result code and message; getMessage returns this field
 * because super receives no message.
 */
package com.belrefen.net.exception;

/**
 * <p>异常处理</p>
 */

public class ApiException extends RuntimeException {

    private int code;
    private String message;

    public ApiException(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public int getCode() {
        return code;
    }

    @Override
    public String getMessage() {
        return message;
    }
}
