/*
 * Stand-in for OkGo's PostRequest (see com.lzy.okgo.OkGo): a POST with a JSON body or a multipart
 * form, run on OkGo's OkHttpClient and read by the given Converter.
 */
package com.lzy.okgo.request;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.convert.Converter;
import com.lzy.okgo.model.HttpHeaders;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okrx2.adapter.ObservableBody;

import io.reactivex.Observable;

import java.io.File;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONObject;

public class PostRequest<T> {

    private static final MediaType JSON = MediaType.parse("application/json;charset=utf-8");
    private static final MediaType STREAM = MediaType.parse("application/octet-stream");

    private final String url;
    private final HttpHeaders headers = new HttpHeaders();
    private HttpParams params = new HttpParams();
    private String json;
    private Converter<T> converter;

    /**
     * Unlike OkGo's constructor, this one adds no common headers or params that were set on OkGo.
     */
    public PostRequest(String url) {
        this.url = url;
    }

    public PostRequest<T> upJson(JSONObject jsonObject) {
        json = jsonObject.toString();
        return this;
    }

    public PostRequest<T> upJson(String jsonString) {
        json = jsonString;
        return this;
    }

    public PostRequest<T> params(HttpParams httpParams) {
        // Replaces the params set before, unlike OkGo, which merges them in.
        params = httpParams;
        return this;
    }

    public PostRequest<T> headers(HttpHeaders httpHeaders) {
        headers.headersMap.putAll(httpHeaders.headersMap);
        return this;
    }

    public PostRequest<T> converter(Converter<T> converter) {
        this.converter = converter;
        return this;
    }

    public Observable<T> adapt(ObservableBody<T> adapter) {
        return adapter.adapt(this);
    }

    private RequestBody body() {
        if (json != null) {
            return RequestBody.create(JSON, json);
        }
        // Fields alone still go as multipart here, and no fields gives an empty body with no type;
        // OkGo sends a url-encoded form when no file is set.
        MultipartBody.Builder form = new MultipartBody.Builder().setType(MultipartBody.FORM);
        for (Map.Entry<String, String> field : params.urlParamsMap.entrySet()) {
            form.addFormDataPart(field.getKey(), field.getValue());
        }
        for (Map.Entry<String, File> file : params.fileParamsMap.entrySet()) {
            if (file.getValue() != null) {
                form.addFormDataPart(file.getKey(), file.getValue().getName(), RequestBody.create(STREAM, file.getValue()));
            }
        }
        if (params.urlParamsMap.isEmpty() && params.fileParamsMap.isEmpty()) {
            return RequestBody.create(null, new byte[0]);
        }
        return form.build();
    }

    /**
     * Runs the request on the calling thread. Without a converter the body text is the result.
     */
    @SuppressWarnings("unchecked")
    public T execute() throws Throwable {
        Request.Builder builder = new Request.Builder().url(url).post(body());
        for (Map.Entry<String, String> header : headers.headersMap.entrySet()) {
            builder.header(header.getKey(), header.getValue());
        }
        Response response = OkGo.getInstance().getOkHttpClient().newCall(builder.build()).execute();
        if (converter != null) {
            return converter.convertResponse(response);
        }
        try {
            return (T) response.body().string();
        } finally {
            response.close();
        }
    }
}
