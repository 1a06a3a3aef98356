package com.velriria.core.net.callback;

import com.alibaba.fastjson.JSON;
import com.lzy.okgo.callback.AbsCallback;
import com.lzy.okgo.model.Response;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

import okhttp3.ResponseBody;

/**
 * Parses the response body with fastjson into T, the type argument given where a subclass extends
 * JsonCallback, and hands the result to onSuccess_ or the failure to onException.
 */
public abstract class JsonCallback<T> extends AbsCallback<T> {

    @Override
    @SuppressWarnings("unchecked")
    public T convertResponse(okhttp3.Response response) throws Throwable {
        ResponseBody body = response.body();
        if (body == null) throw new IllegalStateException("Empty response body");
        String text = body.string();
        Type type = resolveType();
        if (type == String.class) return (T) text;
        T data = JSON.parseObject(text, type);
        if (data == null) throw new IllegalStateException("Empty response body");
        return data;
    }

    /**
     * T as declared by the nearest superclass that is JsonCallback&lt;T&gt;; anonymous subclasses of a
     * named subclass declare none themselves.
     */
    private Type resolveType() {
        for (Class<?> c = getClass(); c != null; c = c.getSuperclass()) {
            Type superType = c.getGenericSuperclass();
            if (superType instanceof ParameterizedType && ((ParameterizedType) superType).getRawType() == JsonCallback.class) {
                return ((ParameterizedType) superType).getActualTypeArguments()[0];
            }
        }
        throw new IllegalStateException("JsonCallback without a type argument: " + getClass());
    }

    @Override
    public void onSuccess(Response<T> response) {
        onSuccess_(response.body());
    }

    @Override
    public void onError(Response<T> response) {
        super.onError(response);
        onException(response.getException());
    }

    public abstract void onSuccess_(T data);

    public abstract void onException(Throwable e);
}
