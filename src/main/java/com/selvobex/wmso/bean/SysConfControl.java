/*
 * Read-only holder of one setting as text; value is null until filled.
 */
package com.selvobex.wmso.bean;

/**
 * 一项系统设置的值，如 "true"/"false"
 */
public class SysConfControl {

    private String value;

    public String getValue() {
        return value;
    }
}
