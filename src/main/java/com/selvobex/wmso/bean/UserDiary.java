package com.selvobex.wmso.bean;

/**
 * 用户日记：一条体重记录
 */
public class UserDiary extends WeightRecord {
}
