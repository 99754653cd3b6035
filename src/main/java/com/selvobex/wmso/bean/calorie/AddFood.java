/*
 * Read-only result holder; sportId is 0 unless filled.
 */
package com.selvobex.wmso.bean.calorie;

/**
 * 添加饮食记录的结果：sportId 为该日的记录 id
 */
public class AddFood {

    private int sportId;

    public int getSportId() {
        return sportId;
    }
}
