// Stand-in for com.lzy.okgo.request.PostRequest (OkGo 3), which no registry serves: params go into a
// form body, or a multipart body when a File is given or isMultipart(true) was called.
package com.lzy.okgo.request;

import com.lzy.okgo.request.base.Request;

import java.io.File;
import java.net.URLConnection;
import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

public class PostRequest<T> extends Request<T, PostRequest<T>> {
    private final List<Map.Entry<String, File>> files = new ArrayList<>();
    private boolean isMultipart;

    public PostRequest(String url) {
        super(url);
    }

    public PostRequest<T> params(String key, File file) {
        if (key != null && file != null) files.add(new AbstractMap.SimpleEntry<>(key, file));
        return this;
    }

    public PostRequest<T> addFileParams(String key, List<File> files) {
        for (File file : files) params(key, file);
        return this;
    }

    public PostRequest<T> isMultipart(boolean isMultipart) {
        this.isMultipart = isMultipart;
        return this;
    }

    @Override
    protected okhttp3.Request.Builder generateRequest(HttpUrl url) {
        RequestBody body;
        if (files.isEmpty() && !isMultipart) {
            FormBody.Builder form = new FormBody.Builder();
            for (Map.Entry<String, String> e : params.entrySet()) form.add(e.getKey(), e.getValue());
            body = form.build();
        } else {
            MultipartBody.Builder multipart = new MultipartBody.Builder().setType(MultipartBody.FORM);
            for (Map.Entry<String, String> e : params.entrySet()) multipart.addFormDataPart(e.getKey(), e.getValue());
            for (Map.Entry<String, File> e : files) {
                File file = e.getValue();
                String type = URLConnection.getFileNameMap().getContentTypeFor(file.getName());
                MediaType mediaType = MediaType.parse(type == null ? "application/octet-stream" : type);
                multipart.addFormDataPart(e.getKey(), file.getName(), RequestBody.create(mediaType, file));
            }
            body = multipart.build();
        }
        return new okhttp3.Request.Builder().url(url).post(body);
    }
}
