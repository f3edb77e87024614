/* Stand-in for the platform's answer to a JSON request (stubs/): success or failure, a message and the data. */
package com.dorbevan.matrix.basic.context;

import lombok.Getter;

@Getter
public class Result<T> {

    private final boolean success;

    private final String msg;

    private final T data;

    private Result(boolean success, String msg, T data) {
        this.success = success;
        this.msg = msg;
        this.data = data;
    }

    public static <T> Result<T> successMsgResult(String msg) {
        return new Result<>(true, msg, null);
    }

    public static <T> Result<T> successResult(T data) {
        return new Result<>(true, null, data);
    }

    public static <T> Result<T> failedResult(String msg) {
        return new Result<>(false, msg, null);
    }
}
