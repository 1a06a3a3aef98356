// Stand-in for com.lzy.okgo.OkGo (OkGo 3 HTTP library), which no registry serves: the entry points the
// app calls, on one okhttp3 client; callbacks are delivered on the main thread.
package com.lzy.okgo;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;

import com.lzy.okgo.request.GetRequest;
import com.lzy.okgo.request.PostRequest;

import okhttp3.Call;
import okhttp3.OkHttpClient;

public class OkGo {
    private static final OkGo INSTANCE = new OkGo();

    private final OkHttpClient okHttpClient = new OkHttpClient();
    private Handler delivery;
    private Application context;

    public static OkGo getInstance() {
        return INSTANCE;
    }

    public static <T> GetRequest<T> get(String url) {
        return new GetRequest<>(url);
    }

    public static <T> PostRequest<T> post(String url) {
        return new PostRequest<>(url);
    }

    public OkGo init(Application app) {
        context = app;
        return this;
    }

    public OkHttpClient getOkHttpClient() {
        return okHttpClient;
    }

    /** Runs r now when called on the main thread, otherwise posts it to the main thread. */
    public void runOnUiThread(Runnable r) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            r.run();
            return;
        }
        synchronized (this) {
            if (delivery == null) delivery = new Handler(Looper.getMainLooper());
        }
        delivery.post(r);
    }

    public void cancelTag(Object tag) {
        if (tag == null) return;
        for (Call call : okHttpClient.dispatcher().queuedCalls())
            if (tag.equals(call.request().tag())) call.cancel();
        for (Call call : okHttpClient.dispatcher().runningCalls())
            if (tag.equals(call.request().tag())) call.cancel();
    }
}
