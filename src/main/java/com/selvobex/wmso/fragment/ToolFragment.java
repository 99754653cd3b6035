/*
 * Drives a tools screen that shows the user's latest weight, body-fat and obesity-level figures,
 * links to other activities, and takes a new reading from a Bluetooth LE scale. Taking a reading
 * runs through showWeightDialog, which checks BLE support, location permission, location services
 * and the Bluetooth adapter in turn; each missing precondition launches a request whose result
 * handler calls showWeightDialog again. Once scanning, both scan callbacks feed advert bytes into
 * handBluetoothData, which decodes a finished measurement, stops the scan and hands it to
 * upLoadWeight for posting to the server. onResume fetches a stored record the same way, and both
 * requests share compositeDisposable, which onDestroy disposes. A separate path screenshots the
 * activity window and shares it through OnekeyShare to a chosen platform.
 */
package com.selvobex.wmso.fragment;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanRecord;
import android.bluetooth.le.ScanResult;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.google.gson.Gson;
import com.mob.tools.utils.FileUtils;
import com.selvobex.wmso.CoreApplication;
import com.selvobex.wmso.R;
import com.selvobex.wmso.activity.AgreementActivity;
import com.selvobex.wmso.activity.AllToolActivity;
import com.selvobex.wmso.activity.AnalysisActivity;
import com.selvobex.wmso.activity.HealthReportActivity;
import com.selvobex.wmso.activity.HistoryActivity;
import com.selvobex.wmso.activity.PlanActivity;
import com.selvobex.wmso.activity.SelectsActivity;
import com.selvobex.wmso.activity.VisitorsActivity;
import com.selvobex.wmso.activity.VsoActivity;
import com.selvobex.wmso.bean.InitWeightRecord;
import com.selvobex.wmso.bean.User;
import com.selvobex.wmso.bean.WeightRecordDto;
import com.selvobex.wmso.bean.WeightRecordUpLoad;
import com.selvobex.wmso.dialog.WeightDialogFragment;
import com.selvobex.wmso.interfaces.BitmapAndFileCallBack;
import com.selvobex.wmso.util.CommomUtils;
import com.selvobex.wmso.util.Constants;
import com.selvobex.wmso.util.L;
import com.selvobex.wmso.util.SPUtil;
import com.selvobex.wmso.util.bluetooth.AdRecord;
import com.selvobex.wmso.util.bluetooth.AdRecordUtil;
import com.selvobex.wmso.util.network.NetWorkApi;
import com.selvobex.wmso.util.network.PjResult;
import com.selvobex.wmso.util.network.ServerApi;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Type;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONObject;

public class ToolFragment extends Fragment implements View.OnClickListener {


    /**
     * Rebuilt on each showShareDialog call; onClick dismisses it after any share or cancel button,
     * and those buttons exist only inside this dialog.
     */
    private AlertDialog shareDialog;
    private TextView weightCount;
    /**
     * Latest window screenshot from shotActivity; each share replaces it, and onDestroy recycles
     * the last one.
     */
    private Bitmap shortBitMap;
    /**
     * Created lazily once in showWeightDialog and reused; its dismiss listener stops the BLE scan,
     * and upLoadWeight dismisses it after a successful upload.
     */
    private WeightDialogFragment weightDialog;
    /**
     * Application context captured in onAttach, so toasts, preferences and system-service lookups
     * do not hold on to the activity.
     */
    private Context context;
    private CompositeDisposable compositeDisposable;
    private TextView weightUnit;
    private TextView bodyFatTv;
    private TextView fatTv;
    private TextView fatLevelTv;
    /**
     * Request codes routed by onActivityResult and onRequestPermissionsResult; each successful
     * retry path ends by calling showWeightDialog again.
     */
    private static final int REQUEST_ENABLE_BT = 9828;
    private static final int REQUEST_CODE_LOCATION_SETTINGS = 9981;
    private static final int REQUEST_CODE_ACCESS_COARSE_LOCATION = 9921;



    /**
     * Legacy callback used by startScan and stopScan below API 21; it passes the device address
     * and raw advert bytes straight to handBluetoothData.
     */
    private BluetoothAdapter.LeScanCallback mLeScanCallback = (device, rssi, scanRecord) -> handBluetoothData(device.getAddress(), scanRecord);


    /**
     * Callback for the API 21+ scanner; stopScan must pass this same instance, because the scanner
     * stops the scan that was registered with that callback.
     */
    private ScanCallback mScanCallback = new ScanCallback() {
        @Override
        @RequiresApi(api = 21)
        public void onScanResult(int callbackType, ScanResult result) {
            // Only single results are decoded, and a result without a scan record is skipped.
            ScanRecord scanRecord = result.getScanRecord();
            if (scanRecord != null){
                handBluetoothData(result.getDevice().getAddress(), scanRecord.getBytes());
            }
        }

        @Override
        public void onBatchScanResults(List<ScanResult> results) {
            super.onBatchScanResults(results);
        }

        @Override
        public void onScanFailed(int errorCode) {
            // A failed scan is only logged, so the weight dialog stays open with no readings
            // arriving.
            L.e("error when scan " + errorCode);
            super.onScanFailed(errorCode);
        }
    };



    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context.getApplicationContext();
        // A fresh container on each attach, because onDestroy disposes the previous one, and a
        // disposed CompositeDisposable disposes anything added to it later.
        compositeDisposable = new CompositeDisposable();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        // Inflated with no parent; the returned view is attached by the fragment manager.
        return View.inflate(container.getContext(), R.layout.fragment_tool, null);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        initView(view);
        super.onViewCreated(view, savedInstanceState);
    }

    /**
     * Wires every tappable item to onClick and caches the text views that upLoadWeight and
     * initWeightRecord later fill.
     */
    private void initView(View rootView) {
        rootView.findViewById(R.id.ll_tool_visitor).setOnClickListener(this);
        rootView.findViewById(R.id.ll_tool_share).setOnClickListener(this);
        rootView.findViewById(R.id.tv_btn_weight).setOnClickListener(this);
        //健康报告
        rootView.findViewById(R.id.ll_id1).setOnClickListener(this);
        //历史记录
        rootView.findViewById(R.id.ll_id2).setOnClickListener(this);
        //控制计划 ll_id3
        rootView.findViewById(R.id.ll_id3).setOnClickListener(this);
        //改善计划
        rootView.findViewById(R.id.ll_id4).setOnClickListener(this);
        //体重控制选择
        rootView.findViewById(R.id.ll_id5).setOnClickListener(this);
        //更多工具
        rootView.findViewById(R.id.ll_id6).setOnClickListener(this);
        rootView.findViewById(R.id.iv_analysis).setOnClickListener(this);
        weightCount = (TextView) rootView.findViewById(R.id.tv_weight_count);
        weightUnit = (TextView) rootView.findViewById(R.id.tv_weight_unit);
        fatTv = (TextView) rootView.findViewById(R.id.tv_tool_fat);
        bodyFatTv = (TextView) rootView.findViewById(R.id.tv_tool_body_fat);
        fatLevelTv = (TextView) rootView.findViewById(R.id.tv_tool_fat_level);
    }

    /**
     * Runs on every return to the screen, so the figures are fetched again each time.
     */
    @Override
    public void onResume() {
        //加载最近一次体重记录
        initWeightRecord();
        super.onResume();
    }

    @Override
    public void onClick(View v) {
        // Serves both the fragment's own views and the buttons of the share dialog, which
        // showShareDialog registers with this same listener.
        switch (v.getId()) {
            case R.id.tv_btn_weight:
                showWeightDialog();
                break;
            case R.id.ll_tool_visitor:
                startActivity(new Intent(getActivity(), VisitorsActivity.class));
                break;
            case R.id.ll_tool_share:
                showShareDialog();
                break;
            case R.id.btn_cancel:
                shareDialog.dismiss();
                break;
            case R.id.iv_share_friend:
                shotActivity(getActivity(), Wechat.NAME);
                shareDialog.dismiss();
                break;
            case R.id.iv_share_friend_circle:
                shotActivity(getActivity(), WechatMoments.NAME);
                shareDialog.dismiss();
                break;
            case R.id.iv_share_sina:
                shotActivity(getActivity(), SinaWeibo.NAME);
                shareDialog.dismiss();
                break;
            //健康报告
            case R.id.ll_id1:
                startActivity(new Intent(getActivity(), HealthReportActivity.class));
                break;
            //历史记录
            case R.id.ll_id2:
                startActivity(new Intent(getActivity(), HistoryActivity.class));
                break;
            //控制计划
            case R.id.ll_id3:
                startActivity(new Intent(getActivity(), PlanActivity.class));
                break;
            //改善计划
            case R.id.ll_id4:
                startActivity(new Intent(getActivity(), VsoActivity.class));
                break;
            //体重控制
            case R.id.ll_id5:
                // The agreement flag is stored as a string; Boolean.valueOf yields true only for
                // "true" in any letter case, so the default "false" or any other text leads to
                // AgreementActivity.
                String boolStr = SPUtil.getString(getActivity().getApplicationContext(),
                        "agree", "false");
                boolean isAgree = Boolean.valueOf(boolStr);
                if (isAgree){
                    startActivity(new Intent(getActivity(), SelectsActivity.class));
                } else {
                    startActivity(new Intent(getActivity(), AgreementActivity.class));
                }

                break;
            //更多工具
            case R.id.ll_id6:
                // Started for a result so that choosing weighing in the tool list comes back
                // through onActivityResult and opens the weight dialog here.
                startActivityForResult(new Intent(getActivity(), AllToolActivity.class), Constants.ALL_TOOLS_REQUEST_CODE);
                break;
            case R.id.iv_analysis:
                startActivity(new Intent(getActivity(), AnalysisActivity.class));
                break;
            default:

                break;
        }
    }

    /**
     * Checks each precondition for scanning in order and stops at the first one missing; the
     * permission, location and Bluetooth branches launch a request whose result handler re-enters
     * this method, so a user who grants everything reaches the scan after up to three rounds.
     */
    private void showWeightDialog() {
        if (weightDialog == null) {
            weightDialog = new WeightDialogFragment();
            // Closing the dialog by any means stops the scan, so scanning does not outlive the
            // dialog.
            weightDialog.setOnDismissListener(dialog -> stopScan());
        }
        PackageManager packageManager = context.getPackageManager();
        if (packageManager == null || !packageManager.hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE)) {
            Toast.makeText(context, "设备不支持蓝牙4.0", Toast.LENGTH_LONG).show();
            return;
        }
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION)
                != PackageManager.PERMISSION_GRANTED) {
            Toast.makeText(context, "自Android 6.0开始需要打开位置权限才可以搜索到Ble设备", Toast.LENGTH_SHORT).show();
            // Requested at fragment level, so the answer arrives in this fragment's
            // onRequestPermissionsResult.
            requestPermissions(
                    new String[]{Manifest.permission.ACCESS_COARSE_LOCATION},
                    REQUEST_CODE_ACCESS_COARSE_LOCATION);
        } else if (!isLocationEnable(context)) {
            Toast.makeText(context, "自Android 6.0开始需要打开定位才可以搜索到Ble设备", Toast.LENGTH_SHORT).show();
            //引导至打开GPS定位服务
            Intent locationIntent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
            // onActivityResult judges the settings screen by re-reading provider state, not by its
            // result code.
            startActivityForResult(locationIntent, REQUEST_CODE_LOCATION_SETTINGS);
        } else {
            BluetoothManager bluetoothManager = (BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE);
            if (bluetoothManager != null) {
                BluetoothAdapter bluetoothAdapter = bluetoothManager.getAdapter();
                //启用蓝牙
                if (bluetoothAdapter != null && bluetoothAdapter.isEnabled()){
                    // Only here, with every check passed, do scanning and the dialog start
                    // together; decoded readings then reach the views through upLoadWeight.
                    startScan(bluetoothAdapter);
                    weightDialog.show(getFragmentManager());
                } else {
                    Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
                    // On RESULT_OK, onActivityResult calls this method again, which then takes the
                    // scanning branch.
                    startActivityForResult(enableBtIntent, REQUEST_ENABLE_BT);
                }
            } else {
                Toast.makeText(context, "蓝牙故障", Toast.LENGTH_LONG).show();
            }
        }
    }


    /**
     * Decodes one advert from the scale. Only a record of AD type 255 that begins with header byte
     * 202 and holds at least 14 bytes is considered, because indices up to 13 are read. Adverts
     * whose attribute byte lacks the lowest bit are ignored, so scanning continues until one with
     * that bit set arrives.
     */
    private void handBluetoothData(String machineId, byte[] scanRecord) {
        Map<Integer, AdRecord> recordMap = AdRecordUtil.parseScanRecordAsMap(scanRecord);
        AdRecord adRecord = recordMap.get(255);
        if (adRecord != null) {
            byte[] data = adRecord.getData();
            if (data != null && data.length >= 1) {
                int header = data[0] & 0XFF;
                if (header == 202 && data.length >= 14) {
                    int attributes = data[8] & 0XFF;
                    // Adding 256 forces a nine-digit binary string, and dropping its first digit
                    // leaves exactly eight zero-padded digits, so chars[0] is the top bit and
                    // chars[7] the lowest. Example: attributes 5 gives 261, "100000101", then
                    // "00000101".
                    String attributeBits = Integer.toBinaryString(256 + attributes).substring(1);
                    Log.v("消息体属性--->", attributeBits);
                    char[] chars = attributeBits.toCharArray();
                    //属性最低位为1时解析数据
                    if (chars[7] == '1') {
                        // The scan is stopped before decoding, so later adverts carrying the same
                        // reading are not uploaded again.
                        stopScan();

                        String weightUnit;
                        // Bits 4 and 3 of the attribute byte choose the unit; with attributes 5
                        // they are "00", so KG.
                        switch ("" + chars[3] + chars[4]) {
                            case "00":
                                weightUnit = "KG";
                                break;
                            case "01":
                                weightUnit = "斤";
                                break;
                            case "10":
                                weightUnit = "LB";
                                break;
                            case "11":
                                weightUnit = "ST:LB";
                                break;
                            default:
                                weightUnit = "KG";
                                break;
                        }

                        int weightDecimal;
                        // Bits 2 and 1 give the number of decimal places in the raw weight; with
                        // attributes 5 they are "10", so two places, and "11" falls back to one.
                        switch ("" + chars[5] + chars[6]) {
                            case "00":
                                weightDecimal = 1;
                                break;
                            case "01":
                                weightDecimal = 0;
                                break;
                            case "10":
                                weightDecimal = 2;
                                break;
                            default:
                                weightDecimal = 1;
                                break;
                        }
                        // Joining two eight-bit strings forms a big-endian 16-bit value, the same
                        // as (data[10] << 8) | data[11] on unsigned bytes: 0x02 and 0x58 give 600,
                        // shown as 60.0 with one decimal place.
                        String weightStr = Integer.toBinaryString((data[10] & 0XFF) + 256).substring(1)
                                + Integer.toBinaryString((data[11] & 0XFF) + 256).substring(1);
                        int rawWeight = Integer.parseInt(weightStr, 2);
                        StringBuilder stringBuilder = new StringBuilder(String.valueOf(rawWeight));
                        if (weightDecimal != 0) {
                            // Left-pads with zeros so at least one digit remains before the point:
                            // raw 5 with two places becomes "005" and then "0.05".
                            while (stringBuilder.length() <= weightDecimal) {
                                stringBuilder.insert(0, '0');
                            }
                            stringBuilder.insert(stringBuilder.length() - weightDecimal, ".");
                        }
                        String resistanceStr = Integer.toBinaryString((data[12] & 0XFF) + 256).substring(1)
                                + Integer.toBinaryString((data[13] & 0XFF) + 256).substring(1);
                        int rawResistance = Integer.parseInt(resistanceStr, 2);
                        StringBuilder resis = new StringBuilder(String.valueOf(rawResistance));
                        // Resistance always has one implied decimal place: raw 5000 becomes
                        // "500.0".
                        resis.insert(resis.length() - 1, ".");
                        WeightRecordDto weightRecordDto = new WeightRecordDto();
                        weightRecordDto.setWeight(Double.parseDouble(stringBuilder.toString()));
                        weightRecordDto.setMachineId(machineId);
                        weightRecordDto.setResis(Double.parseDouble(resis.toString()));
                        weightRecordDto.setWeightUnit(weightUnit);
                        weightRecordDto.setWeightType(1);
                        Log.v("BT--->", "getData");
                        // The dialog stays open until the server answers; upLoadWeight dismisses
                        // it only on a response with records.
                        upLoadWeight(weightRecordDto);
                    }

                }

            }
        }

    }


    /**
     * API 21 splits the scanning interface, so each branch pairs with its own callback, and
     * stopScan mirrors this split.
     */
    private void startScan(BluetoothAdapter bluetoothAdapter) {
        if (Build.VERSION.SDK_INT < 21) {
            bluetoothAdapter.startLeScan(mLeScanCallback);
        } else {
            BluetoothLeScanner bluetoothLeScanner = bluetoothAdapter.getBluetoothLeScanner();
            bluetoothLeScanner.startScan(mScanCallback);
        }
    }

    /**
     * Called from the dialog's dismiss listener and from handBluetoothData; it stops whichever
     * scan type this API level uses.
     */
    public void stopScan() {
        BluetoothManager bluetoothManager = (BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE);
        if (bluetoothManager != null) {
            BluetoothAdapter bluetoothAdapter = bluetoothManager.getAdapter();
            if (Build.VERSION.SDK_INT < 21) {
                bluetoothAdapter.stopLeScan(mLeScanCallback);
            } else {
                BluetoothLeScanner bluetoothLeScanner = bluetoothAdapter.getBluetoothLeScanner();
                // The scanner is null while Bluetooth is off, and then no scan of ours runs.
                if (bluetoothLeScanner != null) {
                    bluetoothLeScanner.stopScan(this.mScanCallback);
                }
            }
        }
    }


    @Override
    public void onDestroy() {
        // Cancels pending requests so their callbacks do not write into the views of a destroyed
        // fragment.
        compositeDisposable.dispose();
        if (shortBitMap != null) {
            // Frees the last screenshot's pixels.
            shortBitMap.recycle();
        }
        super.onDestroy();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Each retry path calls showWeightDialog afresh, which repeats every earlier check rather
        // than resuming where it stopped.
        switch (requestCode) {
            case REQUEST_ENABLE_BT:
                if (resultCode == Activity.RESULT_OK) {
                    showWeightDialog();
                } else {
                    Toast.makeText(context, "申请蓝牙失败，无法秤重", Toast.LENGTH_SHORT).show();
                }
                break;
            case REQUEST_CODE_LOCATION_SETTINGS:
                // The result code is not consulted; the current provider state decides.
                boolean locationEnable = isLocationEnable(context);
                if (locationEnable) {
                    showWeightDialog();
                } else {
                    Toast.makeText(context, "申请定位失败，无法秤重", Toast.LENGTH_SHORT).show();
                }
                break;
            // 全部工具中选了称重
            case Constants.ALL_TOOLS_REQUEST_CODE:
                // Only the weighing result code from the tool list opens the dialog; other results
                // are ignored.
                if (resultCode == Constants.WEIGHT_RESULT_CODE) {
                    showWeightDialog();
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        if (requestCode == REQUEST_CODE_ACCESS_COARSE_LOCATION) {
            // An empty result array, which the system delivers when the request is interrupted,
            // counts as a denial.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                showWeightDialog();
            } else {
                Toast.makeText(context, "申请权限失败，无法秤重", Toast.LENGTH_SHORT).show();
            }
        } else {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    /**
     * Shows the new weight at once and, when a user is stored, saves it into that user before the
     * upload, so both change even if the request later fails.
     */
    private void upLoadWeight(WeightRecordDto weightRecordDto) {
        User user = User.parseUser(SPUtil.getString(context, "user", ""));
        if (user != null) {
            user.setWeight(weightRecordDto.getWeight());
            SPUtil.saveString(context, "user", user.toString());
        }
        weightCount.setText("" + weightRecordDto.getWeight());
        weightUnit.setText(weightRecordDto.getWeightUnit());
        // An anonymous TypeToken subclass keeps the generic type PjResult<WeightRecordUpLoad> at
        // run time so the response can be parsed into it.
        Type type = new com.google.gson.reflect.TypeToken<PjResult<WeightRecordUpLoad>>() {
        }.getType();

        // The record is posted as JSON; the request runs on the IO scheduler and its result is
        // delivered on the main thread, where views may be touched.
        Disposable disposable = ServerApi.<PjResult<WeightRecordUpLoad>>getDataByPost(type,
                NetWorkApi.getHttpUrl("/wmsoWeb/weightRecord/api/WmWeightRecord/addOne"),
                new Gson().toJson(weightRecordDto))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(response -> {
                    if (response.getRecords() != null) {
                        WeightRecordUpLoad weightRecord = response.getRecords();
                        DecimalFormat df = new DecimalFormat("0.0");
                        NumberFormat nt = NumberFormat.getPercentInstance();
                        nt.setMinimumFractionDigits(2);
                        // One decimal place with the unit appended: fat 12.34 with unit KG shows
                        // 12.3KG.
                        fatTv.setText(df.format(weightRecord.getFat()) + weightRecord.getUnit());
                        // Body fat arrives as a percentage number; dividing by 100 suits the
                        // percent formatter, which shows at least two decimals, so 23.5 becomes
                        // 23.50%.
                        bodyFatTv.setText(nt.format(weightRecord.getBodyFat() / 100d));
                        fatLevelTv.setText(weightRecord.getObesityLevelText());
                        ((CoreApplication) getActivity().getApplication()).setWeightRecordId(weightRecord.getId());
                        // Dismissing the dialog also stops the scan through its dismiss listener.
                        weightDialog.dismiss();
                        Toast.makeText(getActivity(), "同步数据成功", Toast.LENGTH_SHORT).show();
                    } else {
                        // A response without records shows the server's message and leaves the
                        // dialog open for another reading.
                        Toast.makeText(getActivity(), response.getmessage(), Toast.LENGTH_SHORT).show();
                    }
                }, throwable -> Toast.makeText(getActivity(), "数据同步失败，重新称重", Toast.LENGTH_SHORT).show());

        compositeDisposable.add(disposable);
    }


    /**
     * Posts weightType 1, the same type handBluetoothData sets on uploads, and fills the weight,
     * unit, fat, body-fat and level views from the returned record. Errors are dropped silently,
     * leaving the previous texts in place.
     */
    public void initWeightRecord() {
        Type type = new com.google.gson.reflect.TypeToken<PjResult<InitWeightRecord>>() {
        }.getType();
        HashMap<String, Integer> req = new HashMap<>();
        req.put("weightType", 1);

        Disposable disposable = ServerApi.<PjResult<InitWeightRecord>>getDataByPost(type,
                NetWorkApi.getHttpUrl("/wmsoWeb/weightRecord/api/WmWeightRecord/getMyLastWeightRecord"),
                new JSONObject(req))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(response -> {
                    if (response.getRecords() != null) {
                        InitWeightRecord weightRecord = response.getRecords();
                        Double weight = weightRecord.getWeight();
                        //存储用户基本信息
                        storeUserInform(weightRecord);
                        DecimalFormat df = new DecimalFormat("0.0");
                        weightCount.setText(df.format(weight));
                        NumberFormat nt = NumberFormat.getPercentInstance();
                        nt.setMinimumFractionDigits(2);
                        weightUnit.setText(weightRecord.getUnit());
                        fatTv.setText(df.format(weightRecord.getFat())+
                                weightRecord.getUnit());
                        bodyFatTv.setText(nt.format(weightRecord.getBodyFat() / 100d));
                        ((CoreApplication) getActivity().getApplication()).setWeightRecordId(weightRecord.getId());
                        // The level text is replaced only when present, so a record without one
                        // keeps the text already shown.
                        if (weightRecord.getObesityLevelText()!=null){
                            fatLevelTv.setText(weightRecord.getObesityLevelText());
                        }
                    } else {
                        Toast.makeText(getActivity(), response.getmessage(), Toast.LENGTH_SHORT).show();
                    }
                }, t -> {
                });

        compositeDisposable.add(disposable);
    }

    /**
     * Changes the stored user only when one can be parsed from preferences; otherwise nothing is
     * written.
     */
    private void storeUserInform(InitWeightRecord weightRecord) {
        User user = User.parseUser(SPUtil.getString(context, "user", ""));
        if (user != null) {
            user.setWeight(weightRecord.getWeight());
            user.setUnit(weightRecord.getUnit());
            SPUtil.saveString(context, "user", user.toString());
        }
    }

    /**
     * Returns true when either the network or the GPS provider is on, and false when neither is or
     * when no location service exists.
     */
    public static final boolean isLocationEnable(Context context) {
        boolean locationEnable = false;
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        if (locationManager != null) {
            boolean network = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
            boolean gps = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
            if (network || gps) {
                locationEnable = true;
            }
        }
        return locationEnable;
    }


    /**
     * Builds a new share dialog on each call, with its buttons reporting to onClick.
     */
    private void showShareDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        View view = View.inflate(getActivity(), R.layout.dialog_share, null);
        view.findViewById(R.id.iv_share_friend).setOnClickListener(this);
        view.findViewById(R.id.iv_share_friend_circle).setOnClickListener(this);
        view.findViewById(R.id.iv_share_sina).setOnClickListener(this);
        view.findViewById(R.id.btn_cancel).setOnClickListener(this);
        builder.setView(view);
        shareDialog = builder.create();

        Window dialogWindow = shareDialog.getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes(); // 获取对话框当前的参数值
        dialogWindow.setGravity(Gravity.CENTER_HORIZONTAL);
        // The vertical offset is 70% of the screen height and the width is 90% of the screen
        // width: a 1080 by 1920 screen gives a width of 972 and an offset of 1344.
        lp.y = (int) (CommomUtils.getScreenHeight(getActivity()) * 0.7);
        lp.width = (int) (CommomUtils.getScreenWidth(getActivity()) * 0.9);
        // The changed parameters take effect only once they are written back to the window.
        dialogWindow.setAttributes(lp);
        shareDialog.show();
    }


    private final String APP_ID = "YOUR_WECHAT_APP_ID";

    /**
     * Registers with the WeChat API, then opens a OnekeyShare for the one named platform with
     * fixed text and the given image; share errors are only logged, while completion and cancel do
     * nothing.
     */
    private void showShare(String platform, Bitmap bitmap) {
        IWXAPI wxapi = WXAPIFactory.createWXAPI(getContext(), APP_ID, true);
        wxapi.registerApp(APP_ID);

        OnekeyShare oks = new OnekeyShare();
        //关闭sso授权
        oks.disableSSOWhenAuthorize();

        oks.setText("wmso");
        oks.setImageData(bitmap);
        oks.setPlatform(platform);
        oks.setCallback(new PlatformActionListener() {
            @Override
            public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {

            }

            @Override
            public void onError(Platform platform, int i, Throwable throwable) {
                L.e(throwable.getMessage());
            }

            @Override
            public void onCancel(Platform platform, int i) {

            }
        });
        oks.show(getActivity());
    }

    private void shotActivity(Activity ctx, String platform) {
        // Captures the whole activity window from the decor view's drawing cache at its measured
        // size.
        View view = ctx.getWindow().getDecorView();
        view.setDrawingCacheEnabled(true);
        view.buildDrawingCache();

        shortBitMap = Bitmap.createBitmap(view.getDrawingCache(),
                0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
        //关闭绘图缓存
        view.setDrawingCacheEnabled(false);
        view.destroyDrawingCache();

        // Hands the capture to showShare; shortBitMap keeps a reference until the next share or
        // until onDestroy.
        showShare(platform, shortBitMap);
    }


    /**
     * @param pic      图片
     * @param callBack 回调接口
     */
    private void savingBitmapIntoFile(Bitmap pic, BitmapAndFileCallBack callBack) {
        // Runs on a new thread, so the callback is also invoked off the main thread.
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                //图片处理
                String fileReturnPath = "";
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss-ms", Locale.getDefault());
                String data = sdf.format(new Date());
                String storagePath = Environment.getExternalStorageDirectory().getAbsolutePath();
                String fileTitle = "Screenshot_" + data + "_com.bertadata.qxb.biz_info" + ".jpg";
                String filePath = storagePath + "/DCIM/";
                String fileAbsolutePath = filePath + fileTitle;
                File file = new File(fileAbsolutePath);
                if (pic != null) {
                    try {
                        FileOutputStream fos = new FileOutputStream(file);
                        // The first pass writes the screenshot as JPEG at quality 50, and its size
                        // in KB then decides how to shrink it.
                        pic.compress(Bitmap.CompressFormat.JPEG, 50, fos);

                        String other_fileTitle = "Screenshot_" + data + "_com.bertadata.qxb" + ".jpg";
                        String other_fileAbsolutePath = filePath + other_fileTitle;
                        File other_file = new File(other_fileAbsolutePath);
                        FileOutputStream other_fos = new FileOutputStream(other_file);

                        // 获取文件大小
                        long file_size = file.length() / 1024;
                        // A missing file throws here, and the catch turns that into onFailed.
                        if (file_size >= 0 && file.exists()) {
                            // Bands in KB: up to 256 keeps the first file; 257 to 768 scales to
                            // 75%; 769 to 1280 to 50%; 1281 to 2048 to a third; above 2048 to 50%.
                            // Each scaled image is rewritten at quality 40 into the second file,
                            // and the first file is deleted. Example: a 600 KB file is scaled to
                            // 75%. A file under 1 KB divides to 0 and matches no band, so the
                            // returned path stays empty.
                            if (file_size > 0 && file_size <= (1024 / 4L)) {
                                FileUtils.deleteFile(other_file);
                                fileReturnPath = fileAbsolutePath;
                            } else if (file_size > (1024 / 4L) && file_size <= (1024 / 4L * 3)) {
                                // 75%
                                Bitmap new_pic = anyRatioCompressing(pic, 0.75f, 0.75f);
                                new_pic.compress(Bitmap.CompressFormat.JPEG, 40, other_fos);
                                FileUtils.deleteFile(file);
                                fileReturnPath = other_fileAbsolutePath;
                            } else if (file_size > (1024 / 4L * 3) && file_size <= (1024 / 4L * 5)) {
                                // 50%
                                Bitmap new_pic = anyRatioCompressing(pic, 0.5f, 0.5f);
                                new_pic.compress(Bitmap.CompressFormat.JPEG, 40, other_fos);
                                FileUtils.deleteFile(file);
                                fileReturnPath = other_fileAbsolutePath;
                            } else if (file_size > (1024L / 4L * 5) && file_size <= (1024L / 4L * 8)) {
                                // 33.3%
                                Bitmap new_pic = anyRatioCompressing(pic, (1 / 3.0f), (1 / 3.0f));
                                new_pic.compress(Bitmap.CompressFormat.JPEG, 40, other_fos);
                                FileUtils.deleteFile(file);
                                fileReturnPath = other_fileAbsolutePath;
                            } else if (file_size > (1024L / 4L * 8)) {
                                // 50%
                                Bitmap new_pic = anyRatioCompressing(pic, 0.5f, 0.5f);
                                new_pic.compress(Bitmap.CompressFormat.JPEG, 40, other_fos);
                                FileUtils.deleteFile(file);
                                fileReturnPath = other_fileAbsolutePath;
                            }
                        } else {
                            throw new NullPointerException();
                        }
                        fos.flush();
                        other_fos.flush();
                        other_fos.close();
                        fos.close();
                        //图片处理完成，返回形参
                        callBack.onSuccess(pic, fileReturnPath);
                    } catch (Exception e) {
                        // Any write or scaling error is reported through onFailed.
                        callBack.onFailed();
                        e.printStackTrace();
                    }
                } else {
                    // With no bitmap there is nothing to write, so success is reported with a null
                    // bitmap and an empty path.
                    callBack.onSuccess(null, "");
                }
            }
        });
        thread.start();
    }

    /**
     * Scales the whole bitmap by the given ratios without filtering: 1080 by 1920 at 0.5 gives 540
     * by 960.
     */
    public Bitmap anyRatioCompressing(Bitmap bitmap, float width_ratio, float height_ratio) {
        Matrix matrix = new Matrix();
        matrix.postScale(width_ratio, height_ratio);
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(),
                bitmap.getHeight(), matrix, false);
    }
}
