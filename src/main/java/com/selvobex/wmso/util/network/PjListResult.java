/*
 * Result envelope for list data, made of a code, a message and a records list. The factories take
 * their code from AppCodeEnum: success() uses "0000", and fail() keeps the enum's code with either
 * its own text or a given message.
 */
package com.selvobex.wmso.util.network;

import java.util.List;

/**
 * 结果集
 */
public class PjListResult<T> {

    private String code;

    private List<T> records;

    private String message;

    public PjListResult() {
    }

    private PjListResult(String code, String message, List<T> records) {
        this.code = code;
        this.message = message;
        this.records = records;
    }

    /**
     * This constructor leaves records null, so success() and both fail() variants return a null
     * list rather than an empty one.
     */
    public PjListResult(String code, String message) {
        this.code = code;
        this.message = message;
    }

    public String getmessage() {
        return message;
    }

    public void setmessage(String message) {
        this.message = message;
    }

    public List<T> getRecords() {
        return records;
    }

    public void setRecords(List<T> records) {
        this.records = records;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public static <T> PjListResult<T> success() {
        return new PjListResult<>(AppCodeEnum.SUCCESS.getCode(), AppCodeEnum.SUCCESS.getMessage());
    }

    public static <T> PjListResult<T> success(List<T> data) {
        return new PjListResult<>(AppCodeEnum.SUCCESS.getCode(), AppCodeEnum.SUCCESS.getMessage(),data);
    }

    public static <T> PjListResult<T> fail(AppCodeEnum enumData){
        return new PjListResult<>(enumData.getCode(), enumData.getMessage());
    }

    /**
     * Only the text is replaced, so fail(LOGIN_OTHER_ERROR, "x") yields code "500109" with message
     * "x".
     */
    public static <T> PjListResult<T> fail(AppCodeEnum enumData,String message){
        return new PjListResult<>(enumData.getCode(), message);
    }
}
