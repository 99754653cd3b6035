package com.selvobex.wmso.interfaces;

import java.util.Map;

/**
 * 功能描述：位置监听器
 **/
public interface MyLocationListener {
    /**
     * @param loc 包括经纬度
     */
    void onLocationChanged(Map<String,String> loc);
}
