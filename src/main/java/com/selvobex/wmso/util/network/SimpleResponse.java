package com.selvobex.wmso.util.network;

import java.io.Serializable;

public class SimpleResponse implements Serializable {
    private static final long serialVersionUID = -1477609349345966116L;

    /**
     * 返回编码
     */
    public int code;
    /**
     * 返回信息
     */
    public String msg;

    /**
     * 转换为PjResult用于处理{@link Void}数据类型, 表示只有code、msg没有data的情况.
     *
     * @return PjResult
     */
    public PjResult toLzyResponse() {
        PjResult result = new PjResult();
        result.setmessage(msg);
        // An int code is turned into text, e.g. 0 becomes "0", not "0000".
        result.setCode(code + "");
        return result;
    }
}
