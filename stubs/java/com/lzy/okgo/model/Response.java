// Stand-in for com.lzy.okgo.model.Response (OkGo 3), which no registry serves: the converted body or
// the failure of one request.
package com.lzy.okgo.model;

import okhttp3.Call;

public final class Response<T> {
    private T body;
    private Throwable throwable;
    private Call rawCall;
    private okhttp3.Response rawResponse;

    public static <T> Response<T> success(T body, Call rawCall, okhttp3.Response rawResponse) {
        Response<T> response = new Response<>();
        response.body = body;
        response.rawCall = rawCall;
        response.rawResponse = rawResponse;
        return response;
    }

    public static <T> Response<T> error(Call rawCall, okhttp3.Response rawResponse, Throwable throwable) {
        Response<T> response = new Response<>();
        response.throwable = throwable;
        response.rawCall = rawCall;
        response.rawResponse = rawResponse;
        return response;
    }

    /** The HTTP status, or -1 when no response came back. */
    public int code() {
        return rawResponse == null ? -1 : rawResponse.code();
    }

    public boolean isSuccessful() {
        return throwable == null;
    }

    public T body() {
        return body;
    }

    public Throwable getException() {
        return throwable;
    }
}
