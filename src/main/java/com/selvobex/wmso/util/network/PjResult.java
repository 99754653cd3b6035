/*
 * A server reply envelope: code and message give the outcome, and records carries one value of
 * type T. The accessors for message are spelled getmessage and setmessage.
 */
package com.selvobex.wmso.util.network;

/**
 * 结果集：与 PjListResult 相同，但 records 是单个对象（可为 PjList 等）
 */
public class PjResult<T> {

    private String code;

    private T records;

    private String message;

    public PjResult() {
    }

    public String getmessage() {
        return message;
    }

    public void setmessage(String message) {
        this.message = message;
    }

    public T getRecords() {
        return records;
    }

    public void setRecords(T records) {
        this.records = records;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }
}
