/*
 * Stand-in for OkGo's HttpHeaders (see com.lzy.okgo.OkGo): the headers a request sends.
 */
package com.lzy.okgo.model;

import java.util.LinkedHashMap;

public class HttpHeaders {

    public final LinkedHashMap<String, String> headersMap = new LinkedHashMap<>();
}
