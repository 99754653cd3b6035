/*
 * Builds POST requests that deliver their result as RxJava Observables. getData passes the type,
 * URL, form params and an empty header set to RxUtils.request. The two getDataByPost overloads
 * send a JSON body through OkGo and, when a type is given, parse the reply with JsonConvert.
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

import org.json.JSONObject;

public class ServerApi {
    public static <T> Observable<T> getData(Type type, String url, HttpParams params) {
        HttpHeaders headers = new HttpHeaders();
        return RxUtils.request(HttpMethod.POST, url, type, params, headers);
    }

    public static <T> Observable<T> getDataByPost(Type type,String url,JSONObject params){
        PostRequest<T> request = OkGo.post(url);
        request.upJson(params);
        // With a null type no JsonConvert is attached, so the PjResult code check is skipped.
        if (type != null) {
            request.converter(new JsonConvert<T>(type));
        }
        // ObservableBody emits the converted body itself rather than a Response wrapper.
        return request.adapt(new ObservableBody<>());
    }

    public static <T> Observable<T> getDataByPost(Type type,String url,String jsonStr){
        PostRequest<T> request = OkGo.post(url);
        request.upJson(jsonStr);
        if (type != null) {
            request.converter(new JsonConvert<T>(type));
        }
        return request.adapt(new ObservableBody<>());
    }
}
