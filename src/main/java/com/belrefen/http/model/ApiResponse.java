/*
 * Gson model of the server's reply envelope. Each field accepts either of two JSON names:
 * "message" or "ret", "code" or "status", and "data" or "result". Replies that use either naming
 * scheme therefore parse into the same object.
 */
package com.belrefen.http.model;

import com.google.gson.annotations.SerializedName;

public class ApiResponse<T> {

    /**
     * 返回信息
     */
    @SerializedName(alternate = "ret", value = "message")
    private String message;

    /**
     * 返回状态
     */
    @SerializedName(alternate = "status", value = "code")
    private int code;

    /**
     * 返回的对象
     */
    @SerializedName(alternate = "result", value = "data")
    private T data;

    public T getData() {
        return data;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

}
