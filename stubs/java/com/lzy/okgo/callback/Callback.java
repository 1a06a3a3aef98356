// Stand-in for com.lzy.okgo.callback.Callback (OkGo 3), which no registry serves. onStart, onSuccess,
// onError and onFinish run on the main thread; convertResponse runs on the okhttp thread.
package com.lzy.okgo.callback;

import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.base.Request;

public interface Callback<T> {
    void onStart(Request<T, ? extends Request> request);

    void onSuccess(Response<T> response);

    void onError(Response<T> response);

    void onFinish();

    T convertResponse(okhttp3.Response response) throws Throwable;
}
