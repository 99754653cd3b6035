/*
 * Lists the user's bound devices from the server and lets the user set a default, delete one, or
 * add new ones found by a Bluetooth LE scan. The list adapter holds the current data, and each
 * response replaces or edits that data and pushes it again. An edit toggle switches every row
 * between normal mode, where a tap sets the default, and edit mode. The add dialog starts a scan
 * whose callback fills the dialog's own adapter; the scan stops when the dialog is dismissed, and
 * confirming uploads the rows marked for adding. Requests run off the main thread, report back on
 * it, and are cancelled in onDestroy.
 */
package com.selvobex.wmso.activity;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.selvobex.wmso.AbstractActivity;
import com.selvobex.wmso.R;
import com.selvobex.wmso.adapter.DeviceAdapter;
import com.selvobex.wmso.adapter.NewDeviceAdapter;
import com.selvobex.wmso.bean.Device;
import com.selvobex.wmso.interfaces.RecyclerViewListener;
import com.selvobex.wmso.util.L;
import com.selvobex.wmso.util.bluetooth.AdRecord;
import com.selvobex.wmso.util.bluetooth.AdRecordUtil;
import com.selvobex.wmso.util.network.AppCodeEnum;
import com.selvobex.wmso.util.network.NetWorkApi;
import com.selvobex.wmso.util.network.PjList;
import com.selvobex.wmso.util.network.PjResult;
import com.selvobex.wmso.util.network.ServerApi;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;

/**
 * 我的设备页面
 */
public class MyDeviceActivity extends AbstractActivity implements View.OnClickListener {

    private CompositeDisposable compositeDisposable;
    private DeviceAdapter adapter;
    private RecyclerView devicesRV;
    /**
     * True while in edit mode; onClick flips it and the item click listener reads it to skip
     * setting the default.
     */
    private boolean editable = false;
    private TextView editTV;
    private TextView editDeviceTips;
    /**
     * The add dialog and its adapter are replaced on each showAddDevice, so the cancel and confirm
     * cases in onClick and the scan callback act on the latest ones.
     */
    private AlertDialog alertDialog;
    private NewDeviceAdapter newDeviceAdapter;
    /**
     * Kept so the dialog's dismiss listener can stop the scan started by searchDevice; null until
     * the first scan.
     */
    private BluetoothAdapter bluetoothAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created before loadDevices, which adds its request to it.
        compositeDisposable = new CompositeDisposable();
        setContentView(R.layout.activity_my_device);
        initView();
        loadDevices();
    }

    @Override
    protected void onDestroy() {
        compositeDisposable.dispose();
        super.onDestroy();
    }

    @Override
    protected void initView() {
        devicesRV = (RecyclerView) findViewById(R.id.rv_id1);
        editDeviceTips = (TextView) findViewById(R.id.tv_device_select_tips);
        findViewById(R.id.iv_back).setOnClickListener(this);
        editTV = (TextView) findViewById(R.id.tv_edit);
        editTV.setOnClickListener(this);
        findViewById(R.id.rl_add_device).setOnClickListener(this);
        adapter = new DeviceAdapter();

        adapter.setOnItemClickListener(new RecyclerViewListener() {
            @Override
            public void onItemClick(int position) {
                // 非编辑状态下点击设备设为默认，再重新加载列表
                if (!editable) {
                    // The body is built by hand, e.g. id 42 gives {"id":42}. Any response,
                    // whatever its code, triggers a reload so the list reflects the server's
                    // current default.
                    Disposable disposable = ServerApi.<PjResult>getDataByPost(PjResult.class,
                            NetWorkApi.getHttpUrl("/wmsoWeb/machine/api/WmMachine/setDefaultMachine"),
                            "{\"id\":" + adapter.getData().get(position).getId() + "}")
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(response -> loadDevices(), throwable ->
                                    Toast.makeText(MyDeviceActivity.this, throwable.getMessage(), Toast.LENGTH_SHORT).show());
                    compositeDisposable.add(disposable);
                }
            }

            @Override
            public void onItemDelete(int position) {
                delteDevice(position);

            }

            @Override
            public void onFootClick() {

            }

            @Override
            public void onHeadClick() {

            }
        });
        // The list starts empty until loadDevices delivers the server's list.
        adapter.upData(new ArrayList<>());
        devicesRV.setLayoutManager(new LinearLayoutManager(this));
        devicesRV.setAdapter(adapter);
    }

    @Override
    protected void initData() {
    }

    /**
     * Posts an empty JSON object to getList and replaces the adapter's data with the returned
     * aaData. A null aaData shows the server message and keeps the current list; failures are
     * ignored.
     */
    private void loadDevices() {
        Type type = new TypeToken<PjResult<PjList<Device>>>() {
        }.getType();
        Disposable disposable = ServerApi.<PjResult<PjList<Device>>>getDataByPost(type, NetWorkApi.getHttpUrl("/wmsoWeb/machine/api/WmMachine/getList"), new JSONObject())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(response -> {
                    if (response.getRecords().getAaData() != null) {
                        L.v(response.getRecords().getAaData().toString());
                        adapter.upData(response.getRecords().getAaData());
                    } else {
                        Toast.makeText(this, response.getmessage(), Toast.LENGTH_SHORT).show();
                    }
                }, throwable -> {
                });
        compositeDisposable.add(disposable);

    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
            // Marks every row editable (1) or not (0) and pushes the same list again so the rows
            // redraw. It then updates the label and colour to match the new mode.
            case R.id.tv_edit:
                List<Device> devices = adapter.getData();
                if (!editable) {
                    for (Device device : devices) {
                        device.setEditable(1);
                    }
                    adapter.upData(devices);
                    editTV.setText("完成");
                    editTV.setTextColor(getResources().getColor(R.color.green1));
                    editable = !editable;
                } else {
                    for (Device device : devices) {
                        device.setEditable(0);
                    }
                    adapter.upData(devices);
                    editTV.setText("编辑");
                    editTV.setTextColor(getResources().getColor(R.color.black1));
                    editable = !editable;
                }
                break;
            case R.id.rl_add_device:
                showAddDevice();
                break;
            case R.id.btn_cancel:
                alertDialog.dismiss();
                break;
            // Only candidates whose ifAdd equals 1 are uploaded. With none marked, the dialog
            // stays open and nothing is sent.
            case R.id.btn_confirm:
                List<Device> data = newDeviceAdapter.getData();
                List<Device> deviceList = new ArrayList<>();
                for (Device device : data) {
                    if (device.getIfAdd() == 1) {
                        deviceList.add(device);
                    }
                }
                if (deviceList.size() > 0) {
                    upLoadNewDevice(deviceList);
                    alertDialog.dismiss();
                }
                break;
        }
    }

    /**
     * Builds a fresh dialog on each call; its cancel and confirm buttons route back to onClick.
     */
    private void showAddDevice() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        View view = View.inflate(this, R.layout.dialog_add_device, null);
        RecyclerView newDevicesRV = (RecyclerView) view.findViewById(R.id.rv_id1);
        newDevicesRV.setLayoutManager(new LinearLayoutManager(this));
        Button cancel = (Button) view.findViewById(R.id.btn_cancel);
        Button confirm = (Button) view.findViewById(R.id.btn_confirm);
        newDeviceAdapter = new NewDeviceAdapter();
        // The candidates are the scales the scan finds while the dialog is open.
        newDeviceAdapter.upData(searchDevice());
        newDevicesRV.setAdapter(newDeviceAdapter);
        cancel.setOnClickListener(this);
        confirm.setOnClickListener(this);
        alertDialog = builder.setView(view)
                .create();
        // Stopping the scan on every dismissal, including after confirm, keeps it from running
        // once the dialog is gone.
        alertDialog.setOnDismissListener(dialog -> {
            if (bluetoothAdapter != null) {
                bluetoothAdapter.stopLeScan(scanCallback);
            }
        });
        alertDialog.show();
    }

    /**
     * 开始扫描体脂秤，扫到的由 scanCallback 加进返回的列表
     */
    private List<Device> searchDevice() {
        // Returned empty; the scan callback adds found devices to the adapter's list later.
        ArrayList<Device> deviceList = new ArrayList<>();
        bluetoothAdapter = ((BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter();
        // With Bluetooth off or absent, no scan starts and the dialog opens with an empty list.
        if (bluetoothAdapter != null && bluetoothAdapter.isEnabled()) {
            bluetoothAdapter.startLeScan(scanCallback);
        } else {
            Toast.makeText(this, "请先打开蓝牙", Toast.LENGTH_SHORT).show();
        }
        return deviceList;
    }

    /**
     * 广播中厂商数据（0xFF）首字节为 0xCA 的是体脂秤（同 ToolFragment 的解析），按地址各列一次
     */
    private BluetoothAdapter.LeScanCallback scanCallback = (device, rssi, scanRecord) -> runOnUiThread(() -> {
        // Scan results arrive off the UI thread, so this body is posted to it before the dialog
        // adapter is touched.
        AdRecord adRecord = AdRecordUtil.parseScanRecordAsMap(scanRecord).get(0xFF);
        // The dialog adapter's own list is extended in place and pushed again, so each new address
        // adds one row.
        List<Device> candidates = newDeviceAdapter.getData();
        // Masking with 0xFF turns the signed byte into 0–255 so it can equal 0xCA (202); unmasked,
        // that byte reads as -54 and would never match.
        if (adRecord != null && adRecord.getData().length > 0 && (adRecord.getData()[0] & 0xFF) == 0xCA) {
            // Duplicates are detected through machineId, which for scan-added rows holds the
            // Bluetooth address.
            for (Device candidate : candidates) {
                if (candidate.getMachineId().equals(device.getAddress())) {
                    return;
                }
            }
            Device candidate = new Device();
            candidate.setMachineId(device.getAddress());
            candidates.add(candidate);
            newDeviceAdapter.upData(candidates);
        }
    });

    /**
     * Sends the chosen devices to add as a JSON array built by Gson, then replaces the main list
     * with the aaData the server returns. A null aaData or a failure leaves the list as it was.
     */
    private void upLoadNewDevice(List<Device> deviceList) {
        Type type = new TypeToken<PjResult<PjList<Device>>>() {
        }.getType();
        Disposable disposable = ServerApi.<PjResult<PjList<Device>>>getDataByPost(type, NetWorkApi.getHttpUrl("/wmsoWeb/machine/api/WmMachine/add"), new Gson().toJson(deviceList))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(response -> {
                    if (response.getRecords().getAaData() != null) {
                        L.v(response.getRecords().getAaData().toString());
                        adapter.upData(response.getRecords().getAaData());
                    }
                }, throwable -> {
                });
        compositeDisposable.add(disposable);
    }

    /**
     * Sends the id as a one-element array string, e.g. id 42 gives "[42]". On a success code, the
     * row at the same position is removed locally instead of reloading the list.
     */
    private void delteDevice(int position) {
        List<Device> devices = adapter.getData();
        Device device = devices.get(position);
        int[] arr = {device.getId()};
        Type type = new TypeToken<PjResult>() {
        }.getType();
        Disposable disposable = ServerApi.<PjResult>getDataByPost(type, NetWorkApi.getHttpUrl("/wmsoWeb/machine/api/WmMachine/deleteMachine"), Arrays.toString(arr))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(response -> {
                    if (response.getCode().equals(AppCodeEnum.SUCCESS.getCode())){
                        Toast.makeText(this, "删除成功", Toast.LENGTH_SHORT).show();
                        List<Device> devices1 = adapter.getData();
                        devices1.remove(position);
                        adapter.upData(devices1);
                    }
                }, throwable -> {
                });
        compositeDisposable.add(disposable);
    }
}
