// Stand-in for com.lzy.okgo.request.base.Request (OkGo 3), which no registry serves: collects params,
// headers and a tag, then runs the request on okhttp3. When the system property server.url is set
// (e.g. http://127.0.0.1:8081), its scheme, host and port replace those of the request URL.
package com.lzy.okgo.request.base;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.Callback;
import com.lzy.okgo.model.Response;

import java.io.IOException;
import java.util.LinkedHashMap;

import okhttp3.Call;
import okhttp3.Headers;
import okhttp3.HttpUrl;

@SuppressWarnings("unchecked")
public abstract class Request<T, R extends Request> {
    protected final String url;
    protected final LinkedHashMap<String, String> params = new LinkedHashMap<>();
    protected final Headers.Builder headers = new Headers.Builder();
    protected Object tag;

    public Request(String url) {
        this.url = url;
    }

    public R params(String key, String value) {
        if (key != null && value != null) params.put(key, value);
        return (R) this;
    }

    public R params(String key, int value) {
        return params(key, String.valueOf(value));
    }

    public R params(String key, long value) {
        return params(key, String.valueOf(value));
    }

    public R params(String key, float value) {
        return params(key, String.valueOf(value));
    }

    public R params(String key, double value) {
        return params(key, String.valueOf(value));
    }

    public R params(String key, boolean value) {
        return params(key, String.valueOf(value));
    }

    public R headers(String key, String value) {
        headers.set(key, value);
        return (R) this;
    }

    public R tag(Object tag) {
        this.tag = tag;
        return (R) this;
    }

    /** Builds the okhttp request for the (already redirected) url: GET query or POST body. */
    protected abstract okhttp3.Request.Builder generateRequest(HttpUrl url);

    private Call newCall() {
        HttpUrl target = HttpUrl.get(url);
        String server = System.getProperty("server.url");
        if (server != null && !server.isEmpty()) {
            HttpUrl base = HttpUrl.get(server);
            target = target.newBuilder().scheme(base.scheme()).host(base.host()).port(base.port()).build();
        }
        okhttp3.Request request = generateRequest(target).headers(headers.build()).tag(tag).build();
        return OkGo.getInstance().getOkHttpClient().newCall(request);
    }

    /** Blocking: sends the request on the calling thread and returns the raw response. */
    public okhttp3.Response execute() throws Exception {
        return newCall().execute();
    }

    /** Asynchronous: onStart, then onSuccess or onError, then onFinish, all on the main thread. */
    public void execute(final Callback<T> callback) {
        final OkGo okGo = OkGo.getInstance();
        okGo.runOnUiThread(() -> callback.onStart(this));
        newCall().enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // A cancelled request (cancelTag) ends silently, as in OkGo.
                if (!call.isCanceled()) deliver(Response.<T>error(call, null, e));
            }

            @Override
            public void onResponse(Call call, okhttp3.Response response) {
                int code = response.code();
                if (code == 404 || code >= 500) {
                    response.close();
                    deliver(Response.<T>error(call, response, new IOException("network error: HTTP " + code)));
                    return;
                }
                try {
                    T body = callback.convertResponse(response);
                    deliver(Response.success(body, call, response));
                } catch (Throwable t) {
                    deliver(Response.<T>error(call, response, t));
                } finally {
                    response.close();
                }
            }

            private void deliver(final Response<T> result) {
                okGo.runOnUiThread(() -> {
                    if (result.isSuccessful()) callback.onSuccess(result);
                    else callback.onError(result);
                    callback.onFinish();
                });
            }
        });
    }
}
