package com.selvobex.wmso.util.network;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class SimpleResponse implements Serializable {
    private static final long serialVersionUID = -1477609349345966116L;

    /**
     * 返回编码
     */
    public String code;
    /**
     * 返回信息 (the server's "message")
     */
    @SerializedName("message")
    public String msg;

    /**
     * 转换为PjResult用于处理{@link Void}数据类型, 表示只有code、msg没有data的情况.
     *
     * @return PjResult
     */
    public PjResult toPjResult() {
        PjResult result = new PjResult();
        result.setmessage(msg);
        // The code is kept as the server's text, e.g. "0000".
        result.setCode(code);
        return result;
    }
}
