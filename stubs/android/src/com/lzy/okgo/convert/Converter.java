/*
 * Stand-in for OkGo's Converter (see com.lzy.okgo.OkGo): turns the HTTP response into the result.
 */
package com.lzy.okgo.convert;

import okhttp3.Response;

public interface Converter<T> {

    T convertResponse(Response response) throws Throwable;
}
