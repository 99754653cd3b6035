package com.selvobex.wmso.bean.history;

import com.selvobex.wmso.bean.WeightRecord;

/**
 * 体重曲线上的一个点：一条体重记录
 */
public class CurveWeight extends WeightRecord {
}
