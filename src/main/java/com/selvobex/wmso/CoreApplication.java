/*
 * Process-wide setup that runs once when the app starts: onCreate hands the server address string
 * to NetWorkApi and gives OkGo an OkHttp client whose cookies live only in memory. The instance
 * also carries one weight record id that any screen can share.
 */
package com.selvobex.wmso;

import android.app.Application;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.cookie.CookieJarImpl;
import com.lzy.okgo.cookie.store.MemoryCookieStore;
import com.selvobex.wmso.util.network.NetWorkApi;

import okhttp3.OkHttpClient;

public class CoreApplication extends Application {

    /**
     * 最近一次称重记录的id，-1 表示没有
     */
    private int weightRecordId = -1;

    @Override
    public void onCreate() {
        super.onCreate();
        // 服务器地址取自设置 R.string.server_address
        NetWorkApi.setIpAndPort(getString(R.string.server_address));
        // 登录后服务器以 cookie 保持会话
        OkGo.getInstance().init(this).setOkHttpClient(new OkHttpClient.Builder()
                .cookieJar(new CookieJarImpl(new MemoryCookieStore()))
                .build());
    }

    /**
     * Returns -1 until setWeightRecordId is called. The value is a plain field, so it goes back to
     * -1 whenever the process restarts.
     */
    public int getWeightRecordId() {
        return weightRecordId;
    }

    public void setWeightRecordId(int weightRecordId) {
        this.weightRecordId = weightRecordId;
    }
}
