/*
 * Process-wide location source. getInstance creates one instance on its first call and runs
 * initLocation on every call. initLocation picks GPS if enabled, else network, caches the last
 * known fix and registers locationListener for updates every 3 seconds or 1 meter. Each update
 * becomes a longitude/latitude string map that goes to the single MyLocationListener. All state is
 * static, so any reference shares the same listener and manager.
 */
package com.selvobex.wmso.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.widget.Toast;

import com.selvobex.wmso.interfaces.MyLocationListener;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 功能描述：定位工具类  只需要实例化一次 之后由回调返回数据
 **/
///本文件中使用了单例模式，设置回调位置监听器
public class LocationUtils {
    public final static String TAG = "LocationUtils";
    private static LocationUtils mInstance = null;
    static LocationManager locationManager;
    private static Context mContext;
    static String provider;

    static Location location;

    private static MyLocationListener mlocationListener;//位置监听器,只有一个

    public static LocationUtils getInstance(Context context) {
        if (mInstance == null) {
            synchronized (LocationUtils.class) {
                if (mInstance == null) {
                    mInstance = new LocationUtils(context);
                    // mContext keeps the first caller's context; contexts passed in later calls
                    // are not stored.
                    mContext = context;
                }
            }
        }
        // Runs on every call, so each getInstance re-selects the provider, refreshes the cached
        // fix and registers the listener again.
        LocationUtils.initLocation();
        return mInstance;
    }

    //单例模式
    private LocationUtils(Context context) {
        mContext = context;
    }

    /**
     * @方法描述：初始化定位参数
     */
    @SuppressLint("MissingPermission")
    public static void initLocation() {
        //Get the location management service
        locationManager = (LocationManager)mContext.getSystemService(Context.LOCATION_SERVICE);
        //Get a list of providers available
        List<String> providerList = locationManager.getProviders(true);

        //Priority select location provider
        if (providerList.contains(LocationManager.GPS_PROVIDER)) {
            // GPS is chosen whenever it is enabled, even if network is enabled too.
            provider = LocationManager.GPS_PROVIDER;
        } else if (providerList.contains(LocationManager.NETWORK_PROVIDER)) {
            provider = LocationManager.NETWORK_PROVIDER;
        } else {
            // With neither provider enabled, location and provider keep their previous values, so
            // getLocation returns null if no earlier call succeeded.
            Toast.makeText(mContext, "手机可能不支持定位功能.", Toast.LENGTH_SHORT).show();
            L.e("No location provider to use");
            return;
        }

        // getLastKnownLocation may return null, for example before any fix, and getLocation then
        // returns null.
        location = locationManager.getLastKnownLocation(provider);

        /*
         * Request location updates every 3 seconds
         * Register a listener LocationListener. When location changes, the callback
         */
        locationManager.requestLocationUpdates(provider, 3000, 1, locationListener);
    }

    /**
     * LocationListener 位置监听器
     */
    public static LocationListener locationListener = new LocationListener() {
        //监听地址变化
        @Override
        public void onLocationChanged(Location location) {
            // This parameter shadows the static location, so getLocation keeps returning the fix
            // cached by initLocation. Updates that arrive before a listener is set are dropped,
            // not queued.
            Map<String,String> loc =showLocation(location);
            if(mlocationListener != null) {
                mlocationListener.onLocationChanged(loc);
            }
        }

        // Provider status, enable and disable events are ignored; a disabled provider is not
        // swapped for the other one.
        @Override
        public void onStatusChanged(String s, int i, Bundle bundle) {
        }

        @Override
        public void onProviderEnabled(String s) {
        }

        @Override
        public void onProviderDisabled(String s) {
        }
    };

    /**
     *
     * @return 返回Map对象，包括经纬度
     */
    public static Map<String,String> getLocation(){
        // Gives the fix cached by the last successful initLocation, not the newest update.
        return showLocation(location);
    }

    /**
     * @param location
     * @return 返回Map对象，包括经纬度
     */
    @SuppressLint("MissingPermission")
    public static Map<String,String> showLocation(Location location) {
        Map<String,String> map = null;
        // Null input gives null, not an empty map, so callers must check the result.
        if (location == null) {
            return null;
        }
        else{
            map = new HashMap<String, String>();
            // Values come from String.valueOf(double), so they are decimal strings under the keys
            // "longitude" and "latitude".
            map.put("longitude",String.valueOf(location.getLongitude()));
            map.put("latitude",String.valueOf(location.getLatitude()));
        }
        return map;
    }

    /**
     * @param locationListener 位置监听器
     */
    public void setLocationListener(MyLocationListener locationListener){
        // Replaces any earlier listener; the field is static, so it outlives the caller that set
        // it.
        mlocationListener = locationListener;
    }

    /**
     * 移除定位
     */
    public void remove(){
        // locationManager is null until the first initLocation. After removal, updates resume only
        // when initLocation runs again, for example through getInstance.
        if (null != locationManager){
            locationManager.removeUpdates(locationListener);
        }
    }
}
