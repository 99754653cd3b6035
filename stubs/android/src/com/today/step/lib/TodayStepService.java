// 替代实现：TodayStepCounter（com.today.step.lib）的计步服务，按本项目调用处编写
package com.today.step.lib;

import android.app.Service;
import android.content.Intent;
import android.content.SharedPreferences;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.IBinder;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * 用系统计步传感器（开机以来的累计步数）算今天的步数：当天第一次读数记为基数，之后减去基数。
 * 日期、基数与今天步数存在 SharedPreferences 里，服务重启后接着算。
 */
public class TodayStepService extends Service implements SensorEventListener {

    private SharedPreferences prefs;
    private SensorManager sensorManager;
    private final CountDownLatch firstReading = new CountDownLatch(1);

    private final ISportStepInterface.Stub binder = new ISportStepInterface.Stub() {
        @Override
        public int getCurrentTimeSportStep() {
            return today().equals(prefs.getString("date", "")) ? prefs.getInt("steps", 0) : 0;
        }

        @Override
        public String getTodaySportStepArrayByDate(String date) {
            // 刚启动时等第一次读数（在工作线程里调用）
            try {
                firstReading.await(2, TimeUnit.SECONDS);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            // Only today is kept, so any other date gives an empty array, where the library keeps
            // past days in a database.
            if (!date.equals(prefs.getString("date", ""))) {
                return "[]";
            }
            int steps = prefs.getInt("steps", 0);
            // 按步长 0.7 米、每步约 0.04 千卡估算
            return String.format(Locale.US, "[{\"today\":\"%s\",\"stepNum\":%d,\"km\":\"%.2f\",\"kaluli\":\"%.1f\"}]",
                    date, steps, steps * 0.7 / 1000, steps * 0.04);
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        prefs = getSharedPreferences("today_step", MODE_PRIVATE);
        sensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
        Sensor sensor = sensorManager.getDefaultSensor(Sensor.TYPE_STEP_COUNTER);
        // Without a step-counter sensor nothing is ever counted here and waiting callers are
        // released at once; the library falls back to the accelerometer.
        if (sensor == null) {
            firstReading.countDown();
        } else {
            sensorManager.registerListener(this, sensor, SensorManager.SENSOR_DELAY_NORMAL);
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        int counter = (int) event.values[0];
        String today = today();
        int base = counter;
        int steps = 0;
        if (today.equals(prefs.getString("date", ""))) {
            base = prefs.getInt("base", counter);
            steps = prefs.getInt("steps", 0);
            // 重启后累计值从 0 重新开始：今天已走的步数接着往上加
            if (counter - base < steps) {
                base = -steps;
            }
        }
        prefs.edit().putString("date", today).putInt("base", base).putInt("steps", counter - base).apply();
        firstReading.countDown();
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }

    @Override
    public void onDestroy() {
        sensorManager.unregisterListener(this);
        super.onDestroy();
    }

    private static String today() {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(new Date());
    }
}
