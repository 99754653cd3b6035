/*
 * Builds an OkGo POST to url with the given headers and params, parses the body with JsonConvert
 * for type, and returns an Observable of that parsed body.
 */
package com.selvobex.wmso.util.network;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.HttpHeaders;
import com.lzy.okgo.model.HttpMethod;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.request.PostRequest;
import com.lzy.okrx2.adapter.ObservableBody;

import io.reactivex.Observable;

import java.lang.reflect.Type;

public class RxUtils {

    /**
     * 表单/文件请求：params 中的 File 作为 multipart 文件上传，返回值经 JsonConvert 按 type 解析
     */
    public static <T> Observable<T> request(HttpMethod method, String url, Type type, HttpParams params, HttpHeaders headers) {
        PostRequest<T> request = OkGo.post(url);
        request.headers(headers);
        request.params(params);
        request.converter(new JsonConvert<T>(type));
        // ObservableBody emits only the converted body, not the full response.
        return request.adapt(new ObservableBody<>());
    }
}
