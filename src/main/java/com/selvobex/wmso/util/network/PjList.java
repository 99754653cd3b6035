/*
 * Generic holder for a list kept under aaData; toString prints it through the list's own toString.
 */
package com.selvobex.wmso.util.network;

import java.util.List;

/**
 * 分页列表：服务端把列表放在 aaData 中
 */
public class PjList<T> {

    private List<T> aaData;

    public List<T> getAaData() {
        return aaData;
    }

    @Override
    public String toString() {
        return "PjList{aaData=" + aaData + '}';
    }
}
