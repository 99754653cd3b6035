package com.selvobex.wmso.bean.mine;

/**
 * 粉丝列表中的一个用户，与关注列表项相同
 */
public class Fans extends Follow {
}
