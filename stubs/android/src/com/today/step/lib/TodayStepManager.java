// 替代实现：TodayStepCounter（com.today.step.lib）的入口，按本项目调用处编写
package com.today.step.lib;

import android.app.Application;
import android.content.Intent;

public class TodayStepManager {

    /** 启动计步服务 */
    public static void init(Application application) {
        application.startService(new Intent(application, TodayStepService.class));
    }
}
