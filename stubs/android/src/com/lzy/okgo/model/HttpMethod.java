/*
 * Stand-in for OkGo's HttpMethod (see com.lzy.okgo.OkGo): the one method the app uses.
 */
package com.lzy.okgo.model;

public enum HttpMethod {
    POST
}
