/*
 * Shows the weighing-reminder screen. One switch mirrors a server-side config entry named
 * "REMARK", and a button lets the user pick a daily reminder time. On creation the current value
 * is fetched and applied to the switch, and later user toggles post the new value back. Network
 * results arrive on the main thread and are tracked in one CompositeDisposable that onDestroy
 * disposes. Picking a time in the dialog schedules a repeating daily alarm that broadcasts to
 * AlarmReceiver.
 */
package com.selvobex.wmso.activity;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.TimePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.Switch;
import android.widget.TimePicker;
import android.widget.Toast;

import com.google.gson.reflect.TypeToken;
import com.selvobex.wmso.AbstractActivity;
import com.selvobex.wmso.R;
import com.selvobex.wmso.bean.SysConfControl;
import com.selvobex.wmso.broadcast.AlarmReceiver;
import com.selvobex.wmso.util.L;
import com.selvobex.wmso.util.network.AppCodeEnum;
import com.selvobex.wmso.util.network.NetWorkApi;
import com.selvobex.wmso.util.network.PjResult;
import com.selvobex.wmso.util.network.ServerApi;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.lang.reflect.Type;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;

import org.json.JSONObject;

/**
 * 消息提示页面
 */
public class MessageTipsActivity extends AbstractActivity implements View.OnClickListener {


    /**
     * Holds every request subscription so onDestroy can cancel any still pending and no callback
     * runs against a destroyed screen.
     */
    private CompositeDisposable compositeDisposable;
    /**
     * Shared by the switch: the tag set in initView names the config entry, so turning it on posts
     * name "REMARK" with value "true". Programmatic changes in loadControlSetting detach this
     * listener first so they are not posted back.
     */
    private CompoundButton.OnCheckedChangeListener checkedChangeListener = (compoundButton, b) -> {
        String tag = (String) compoundButton.getTag();
        if (tag == null) {
            L.e("获取不到switch的 tag");
        } else {
            updateControlSetting(tag, String.valueOf(b));
        }
    };
    private Switch remindSW;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message_tips);
        // Must exist before initData runs, because the request started there is added to it.
        compositeDisposable = new CompositeDisposable();
        initView();
        initData();
    }

    @Override
    protected void onDestroy() {
        compositeDisposable.dispose();
        super.onDestroy();
    }

    @Override
    protected void initView() {
        findViewById(R.id.iv_back).setOnClickListener(view -> finish());
        findViewById(R.id.btn_tv_add_remind).setOnClickListener(this);
        remindSW = (Switch) findViewById(R.id.switch_remind_setting);
        // The same tag string is read back by the listener as the config name, and initData
        // fetches the entry with that name.
        remindSW.setTag("REMARK");
        remindSW.setOnCheckedChangeListener(checkedChangeListener);

    }

    @Override
    protected void initData() {
        loadControlSetting("REMARK",remindSW);
    }

    /**
     * Posts {"name": name} to getOne and sets the switch from the returned value. Exactly "true"
     * checks it, any other non-null string unchecks it, and a null value leaves it unchanged. A
     * null record shows the server message, and a failure shows the error message.
     */
    private void loadControlSetting(String name, Switch aSwitch) {
        HashMap<String, String> params = new HashMap<>();
        params.put("name", name);
        Type type = new TypeToken<PjResult<SysConfControl>>() {
        }.getType();
        Disposable disposable = ServerApi.<PjResult<SysConfControl>>getDataByPost(type, NetWorkApi.getHttpUrl("/wmsoWeb/baseConf/api/SysConfControl/getOne"), new JSONObject(params))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(response -> {
                    if (response.getRecords() != null) {
                        L.e("获取个人项 成功");
                        if (response.getRecords().getValue() != null){
                            if ("true".equals(response.getRecords().getValue())){
                                // Removing the listener while setting the state keeps the fetched
                                // value from being sent straight back through
                                // updateControlSetting; it is reattached right after.
                                aSwitch.setOnCheckedChangeListener(null);
                                aSwitch.setChecked(true);
                                aSwitch.setOnCheckedChangeListener(checkedChangeListener);
                            }else {
                                aSwitch.setOnCheckedChangeListener(null);
                                aSwitch.setChecked(false);
                                aSwitch.setOnCheckedChangeListener(checkedChangeListener);
                            }
                        }
                    } else {
                        Toast.makeText(this, response.getmessage(), Toast.LENGTH_SHORT).show();
                    }

                }, throwable -> {
                    Toast.makeText(this, throwable.getMessage(), Toast.LENGTH_SHORT).show();
                });
        compositeDisposable.add(disposable);
    }

    /**
     * Posts name and value as strings, e.g. {"name":"REMARK","value":"false"}. Only a success code
     * produces feedback; other codes and failures show nothing.
     */
    private void updateControlSetting(String name, String value) {
        HashMap<String, String> params = new HashMap<>();
        params.put("name", name);
        params.put("value", value);
        Disposable disposable = ServerApi.<PjResult>getDataByPost(PjResult.class, NetWorkApi.getHttpUrl("/wmsoWeb/baseConf/api/SysConfControl/update"), new JSONObject(params))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(response -> {
                    if (response.getCode().equals(AppCodeEnum.SUCCESS.getCode())) {
                        Toast.makeText(this, "同步设置成功", Toast.LENGTH_SHORT).show();
                        L.e("上传成功");
                    }
                }, throwable -> {

                });
        compositeDisposable.add(disposable);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_tv_add_remind:
                addRemindTime();
                break;

        }
    }

    /**
     * Opens a 24-hour time picker preset to the current time; confirming passes the chosen hour
     * and minute to addTimeToAlarm.
     */
    private void addRemindTime() {
        Calendar c = Calendar.getInstance();
        int hour = c.get(Calendar.HOUR_OF_DAY);//小时
        int minute = c.get(Calendar.MINUTE);   //分
        TimePickerDialog.OnTimeSetListener listener = new TimePickerDialog.OnTimeSetListener() {
            @Override
            public void onTimeSet(TimePicker timePicker, int hourOfDay, int minute) {
                    addTimeToAlarm(hourOfDay,minute);
            }
        };
        TimePickerDialog dialog = new TimePickerDialog(this, listener, hour, minute, true);
        dialog.show();
    }

    private void addTimeToAlarm(int hourOfDay, int minute) {
        Intent intent = new Intent(this, AlarmReceiver.class);
        // Request code 0 with the same intent yields the same PendingIntent on every call, so
        // scheduling again replaces the earlier alarm rather than adding a second one.
        PendingIntent sender = PendingIntent.getBroadcast(this, 0, intent, 0);//生成一个PendingIntent对象，闹钟触发时向广播接收器发送广播
        AlarmManager alarm = (AlarmManager) getSystemService(ALARM_SERVICE);
        // Formatting today's date and parsing it back gives local midnight in milliseconds, and
        // the hour and minute offsets are added to it. Example: 07:30 adds 7*3,600,000 + 30*60,000
        // = 27,000,000 ms, and even 23:59 stays within int range.
        SimpleDateFormat sDateFormat = new SimpleDateFormat("yyyy/MM/dd");
        long triggerAtMillis = 0;
        String date = sDateFormat.format(new Date());
        try {
            triggerAtMillis = sDateFormat.parse(date).getTime() + hourOfDay * 1000 * 60 * 60 + minute * 1000 * 60;
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // The alarm fires five seconds after the chosen minute and then once a day. If the service
        // is unavailable, nothing is scheduled and no toast is shown.
        if (alarm != null) {
            //设置了闹钟执行的时间和时间的循环间隔。
            alarm.setRepeating(AlarmManager.RTC_WAKEUP, triggerAtMillis + 5 * 1000, AlarmManager.INTERVAL_DAY, sender);
            Toast.makeText(this, "已开启称重提醒", Toast.LENGTH_SHORT).show();
        }
    }

}
