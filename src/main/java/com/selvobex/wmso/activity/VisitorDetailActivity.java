/*
 * Shows a visitor's latest weight record and takes a new reading from a Bluetooth LE scale.
 * onCreate reads the serialized "visitor" from the extras, binds the views and fetches the last
 * record. The weigh button checks for BLE support and an enabled adapter, starts a scan, then
 * shows a dialog. Each advertisement's manufacturer-specific record is decoded. When the attribute
 * byte's lowest bit is set, the scan is stopped, the dialog closed and a record tagged with the
 * visitor id uploaded, after which the latest record is fetched again. Dismissing the dialog also
 * stops the scan, and all requests share one CompositeDisposable.
 */
package com.selvobex.wmso.activity;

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
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.RequiresApi;
import android.util.Log;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.selvobex.wmso.AbstractActivity;
import com.selvobex.wmso.R;
import com.selvobex.wmso.bean.Visitor;
import com.selvobex.wmso.bean.Weight;
import com.selvobex.wmso.bean.WeightRecordDto;
import com.selvobex.wmso.dialog.WeightDialogFragment;
import com.selvobex.wmso.util.bluetooth.AdRecord;
import com.selvobex.wmso.util.bluetooth.AdRecordUtil;
import com.selvobex.wmso.util.network.AppCodeEnum;
import com.selvobex.wmso.util.network.NetWorkApi;
import com.selvobex.wmso.util.network.PjResult;
import com.selvobex.wmso.util.network.ServerApi;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.lang.reflect.Type;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class VisitorDetailActivity extends AbstractActivity implements View.OnClickListener {

  /**
   * Request code handed to startActivityForResult with the system prompt to turn Bluetooth on.
   */
  private static final int REQUEST_ENABLE_BT = 9828;
  private TextView weightCount;
  private TextView weightUnit;
  private TextView bodyFatTV;
  private TextView fatLevelTV;
  private TextView ageTV;
  private TextView metabolismTV;
  private TextView healthIndexTV;
  private TextView bestWeightTV;
  private TextView healthRangeTV;
  private TextView bmiTV;

  private Visitor visitor;
  private CompositeDisposable compositeDisposable;
  private WeightDialogFragment weightDialog;
  private boolean scanFlag;
  private Disposable mScanSubscription;

  /**
   * The disposable container is created before loadData adds to it. Views are bound and data
   * loaded only when the intent carries extras, and initView reads the visitor's nickname, so the
   * bundle must contain "visitor".
   */
  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    compositeDisposable = new CompositeDisposable();
    setContentView(R.layout.activity_visitor_detail);
    if (getIntent() != null) {
      Bundle bundle = getIntent().getExtras();
      if (bundle != null) {
        visitor = (Visitor) bundle.getSerializable("visitor");
        initView();
        loadData();
      }
    }
  }

  /**
   * Overwrites the type that handBluetoothData set to 1 with 2 and attaches the visitor id. This
   * matches the weightType/weightUid pair that loadData queries, so the uploaded record is the one
   * fetched next. The raw reading is shown at once, and the full panel is refreshed only after the
   * server confirms.
   */
  private void upLoadWeight(WeightRecordDto weightRecordDto) {
    weightRecordDto.setWeightType(2);
    weightRecordDto.setWeightUid(visitor.getId());
    double weight = weightRecordDto.getWeight();
    weightCount.setText(weight + "");
    weightUnit.setText(weightRecordDto.getWeightUnit());
    Disposable disposable = ServerApi.<PjResult>getDataByPost(PjResult.class,
        NetWorkApi.getHttpUrl("/wmsoWeb/weightRecord/api/WmWeightRecord/addOne"),new Gson().toJson(weightRecordDto))
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(response -> {
          if (response.getCode()
              .equals(AppCodeEnum.SUCCESS.getCode())) {
            Toast.makeText(VisitorDetailActivity.this, "同步数据成功", Toast.LENGTH_SHORT)
                .show();
            loadData();
          } else {
            Toast.makeText(VisitorDetailActivity.this, response.getmessage(),
                Toast.LENGTH_SHORT).show();
          }
        }, throwable -> Toast.makeText(VisitorDetailActivity.this, throwable.getMessage(),
            Toast.LENGTH_SHORT).show());
    compositeDisposable.add(disposable);
  }

  private void connectBluetooth() {
    weightDialog.show(getSupportFragmentManager());
    AlertDialog.Builder builder = new AlertDialog.Builder(this);
    View dialogView = View.inflate(this, R.layout.dialog_weight, null);
    builder.setView(dialogView);
    AlertDialog dialog = builder.create();
    dialog.show();
  }

  /**
   * Below Lollipop, the adapter-level startLeScan is used with mLeScanCallback; from Lollipop on,
   * the BluetoothLeScanner is used with mScanCallback. stopScan branches on the same version
   * check, so the matching callback is unregistered.
   */
  private void startScan(BluetoothAdapter bluetoothAdapter) {
    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
      bluetoothAdapter.startLeScan(mLeScanCallback);
    } else {
      BluetoothLeScanner bluetoothLeScanner = bluetoothAdapter.getBluetoothLeScanner();
      bluetoothLeScanner.startScan(mScanCallback);
    }
  }

  /**
   * Both callbacks are kept in fields so stopScan can pass the same instances that startScan
   * registered. Each forwards the device address and the raw advertisement bytes to
   * handBluetoothData.
   */
  private BluetoothAdapter.LeScanCallback mLeScanCallback =
      (device, rssi, scanRecord) -> handBluetoothData(device.getAddress(), scanRecord);
  private ScanCallback mScanCallback = new ScanCallback() {
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP) @Override
    public void onScanResult(int callbackType, ScanResult result) {
      ScanRecord scanRecord = result.getScanRecord();
      // getScanRecord may return null, and such results are skipped rather than parsed.
      if (scanRecord != null) {
        handBluetoothData(result.getDevice()
            .getAddress(), scanRecord.getBytes());
      }
    }
  };

  /**
   * Public, and called both from the dialog's dismiss listener and from handBluetoothData once a
   * reading is decoded.
   */
  public void stopScan() {
    final BluetoothManager bluetoothManager =
        (BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE);
    if (bluetoothManager != null) {
      BluetoothAdapter bluetoothAdapter = bluetoothManager.getAdapter();
      if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
        bluetoothAdapter.stopLeScan(mLeScanCallback);
      } else {
        BluetoothLeScanner bluetoothLeScanner = bluetoothAdapter.getBluetoothLeScanner();
        bluetoothLeScanner.stopScan(mScanCallback);
      }
    }
  }

  @Override
  public void onClick(View v) {
    switch (v.getId()) {
      case R.id.iv_analysis:
        Intent intent = new Intent(VisitorDetailActivity.this, AnalysisActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("visitor", visitor);
        intent.putExtras(bundle);
        startActivity(intent);
        break;
      case R.id.iv_back:
        this.finish();
        break;
      case R.id.tv_btn_weight:
        showWeightDialog();
        break;
    }
  }

  /**
   * The dialog fragment is created once and reused, so its dismiss listener, which stops the scan,
   * is registered only once. The checks run in order: BLE feature, then BluetoothManager, then an
   * enabled adapter. When the adapter is off, only the system enable prompt opens, and no scan
   * starts.
   */
  private void showWeightDialog() {
    if (weightDialog == null) {
      weightDialog = new WeightDialogFragment();
      weightDialog.setOnDismissListener(dialog -> {
        stopScan();
      });
    }
    PackageManager packageManager = getPackageManager();
    if (packageManager != null && packageManager.hasSystemFeature(
        PackageManager.FEATURE_BLUETOOTH_LE)) {
      final BluetoothManager bluetoothManager =
          (BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE);
      if (bluetoothManager != null) {
        BluetoothAdapter bluetoothAdapter = bluetoothManager.getAdapter();
        if (bluetoothAdapter != null && bluetoothAdapter.isEnabled()) {
          // Scanning starts before the dialog is shown, so packets may be handled while the dialog
          // is still opening.
          startScan(bluetoothAdapter);
          weightDialog.show(getSupportFragmentManager());
        } else {
          Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
          startActivityForResult(enableBtIntent, REQUEST_ENABLE_BT);
        }
      } else {
        Toast.makeText(this, "蓝牙故障", Toast.LENGTH_LONG).show();
      }
    } else {
      Toast.makeText(this, "设备不支持蓝牙4.0", Toast.LENGTH_LONG).show();
    }
  }

  private void handBluetoothData(String address, byte[] scanRecord) {
    // The map is keyed by AD type; 0xFF is the manufacturer-specific data type from the Bluetooth
    // Core specification.
    Map<Integer, AdRecord> map = AdRecordUtil.parseScanRecordAsMap(scanRecord);
    AdRecord adRecord = map.get(0xFF);
    if (adRecord != null) {
      byte[] data = adRecord.getData();
      if (data != null && data.length >= 1) {
        // Only payloads whose first byte is 0xCA and that hold the 14 bytes read below are
        // parsed. The code then reads bytes 8 and 10 to 13 of this payload.
        if ((data[0] & 0xFF) == 0xCA && data.length >= 14) {
          // ==== 体重 ==
          // 消息体属性
          int attrValue = (data[8] & 0xff) + 256;
          // Adding 256 forces a 9-digit binary string, so dropping the leading 1 leaves exactly 8
          // digits with leading zeros, most significant first: es[0] is bit 7 and es[7] is bit 0.
          // For example, 0x19 gives 100011001, then "00011001".
          String paddedBits = Integer.toBinaryString(attrValue);

          String attributeBits = paddedBits.substring(1);
          Log.v("消息体属性--->", attributeBits);
          char[] es = attributeBits.toCharArray();
          // The packet is used only when bit 0 is set; otherwise it is ignored and the scan keeps
          // running.
          if (es[7] == '1') {
            stopScan();
            final String unit;
            // 单位
            String dec = es[3] + "" + es[4];
            // The unit comes from bits 4 and 3. With 0x19 they are "11", giving ST:LB, and "00"
            // falls to the default KG.
            switch (dec) {
              case "10":
                unit = "LB";
                break;
              case "11":
                unit = "ST:LB";
                break;
              case "01":
                unit = "斤";
                break;
              default:
                unit = "KG";
                break;
            }
            //  小数点位置
            int lengthAfter = 1;
            // The decimal places come from bits 2 and 1. "11" matches no case and keeps the
            // initial 1, so for 0x19 ("00") the weight gets one decimal.
            String di = String.valueOf(es[5]) + es[6];
            switch (di) {
              case "01": // 没有小数点
                lengthAfter = 0;
                break;
              case "10": // 保留2位小数
                lengthAfter = 2;
                break;
              case "00": // 保留1位小数
                lengthAfter = 1;
                break;
            }
            // 体重值
            int weightHigh = (data[10] & 0xff) + 256;
            int weightLow = (data[11] & 0xff) + 256;
            int resisHigh = (data[12] & 0xff) + 256;
            int resisLow = (data[13] & 0xff) + 256;
            // The same 256 trick pads each byte to 8 digits, so joining high then low gives a
            // 16-bit big-endian value; the resistance bytes are joined the same way.
            String or1 = Integer.toBinaryString(weightHigh).substring(1);
            String or2 = Integer.toBinaryString(weightLow).substring(1);
            String or3 = Integer.toBinaryString(resisHigh).substring(1);
            String or4 = Integer.toBinaryString(resisLow).substring(1);
            String weightCode = or1 + or2;
            String resisCode = or3 + or4;
            // 体重的计算
            int weight = Integer.parseInt(weightCode, 2);
            // The decimal point is inserted by counting digits from the right. Bytes 0x02 0x9A
            // give 666, which becomes "66.6" with one decimal. A raw 5 becomes ".5", which
            // parseDouble reads as 0.5.
            StringBuilder wb = new StringBuilder(String.valueOf(weight));
            if (lengthAfter != 0) {
              wb.insert(wb.length() - lengthAfter, ".");
            }
            // 电阻的取值
            int resis = Integer.parseInt(resisCode, 2);
            // Resistance always gets one decimal place, whatever the attribute bits say. Bytes
            // 0x13 0x88 give 5000, which becomes "500.0".
            StringBuilder reb = new StringBuilder(String.valueOf(resis));
            reb.insert(reb.length() - 1, ".");
            WeightRecordDto weightRecordDto = new WeightRecordDto();
            weightRecordDto.setWeight(Double.parseDouble(wb.toString()));
            weightRecordDto.setMachineId(address);
            weightRecordDto.setResis(Double.parseDouble(reb.toString()));
            weightRecordDto.setWeightUnit(unit);
            // This type is only provisional, because upLoadWeight sets it to 2 before sending.
            weightRecordDto.setWeightType(1);
            Log.v("BT--->", "getData");
            // The scan was already stopped above, so no further packets are decoded while this
            // reading is uploaded.
            weightDialog.dismiss();
            upLoadWeight(weightRecordDto);
          }
        }
      }
    }
  }

  /**
   * The title is a fixed prefix followed by the visitor's nickname, so visitor must be set before
   * this runs.
   */
  @Override protected void initView() {
    TextView title = (TextView) findViewById(R.id.tv_visitor_detail_title);
    title.setText("访客昵称" + visitor.getNickName());
    weightCount = (TextView) findViewById(R.id.tv_weight_count);
    weightUnit = (TextView) findViewById(R.id.tv_weight_unit);
    bodyFatTV = (TextView) findViewById(R.id.tv_body_fat);
    fatLevelTV = (TextView) findViewById(R.id.tv_fat_level);
    findViewById(R.id.iv_back).setOnClickListener(this);
    findViewById(R.id.tv_btn_weight).setOnClickListener(this);
    findViewById(R.id.iv_analysis).setOnClickListener(this);
    ageTV = (TextView) findViewById(R.id.tv_user_age);
    metabolismTV = (TextView) findViewById(R.id.tv_user_metabolism);
    healthIndexTV = (TextView) findViewById(R.id.tv_health_index);
    bestWeightTV = (TextView) findViewById(R.id.tv_best_weight);
    healthRangeTV = (TextView) findViewById(R.id.tv_health_range);
    bmiTV = (TextView) findViewById(R.id.tv_bmi);
  }

  @Override protected void initData() {
    loadData();
  }

  @Override protected void onDestroy() {
    compositeDisposable.dispose();
    super.onDestroy();
  }

  /**
   * With no visitor, the body is an empty JSON object; otherwise it asks for the latest record of
   * type 2 for this visitor's id. The same code runs on first load and after each successful
   * upload.
   */
  private void loadData() {
    JSONObject jsonObject = new JSONObject();
    if (visitor != null) {
      long weightType = 2;
      long weightUid = visitor.getId();
      try {
        jsonObject.put("weightType", weightType);
        jsonObject.put("weightUid", weightUid);
      } catch (JSONException e) {
        e.printStackTrace();
      }
    }
    Type type = new TypeToken<PjResult<Weight>>() {
    }.getType();
    // The TypeToken keeps the generic PjResult<Weight> type at runtime, so the parser can build
    // the nested Weight.
    Disposable disposable = ServerApi.<PjResult<Weight>>getDataByPost(type,
        NetWorkApi.getHttpUrl("/wmsoWeb/weightRecord/api/WmWeightRecord/getMyLastWeightRecord"),
        jsonObject.toString()).subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(response -> {
          if (response.getCode()
              .equals(AppCodeEnum.SUCCESS.getCode())) {
            loadValue(response.getRecords());
          } else {
            Toast.makeText(VisitorDetailActivity.this, response.getmessage(),
                Toast.LENGTH_SHORT).show();
          }
        }, throwable -> Toast.makeText(VisitorDetailActivity.this, throwable.getMessage(),
            Toast.LENGTH_SHORT).show());
    compositeDisposable.add(disposable);
  }

  /**
   * Values built with + "" are never null or empty (a null field becomes the text "null"), so
   * setNotNullText writes them every time. Only the weight level text can be skipped.
   */
  private void loadValue(Weight weight) {
    weightCount.setText(weight.getWeight() + "");
    weightUnit.setText(weight.getUnit());
    bodyFatTV.setText(weight.getBodyFat() + "%");
    fatLevelTV.setText(weight.getObesityLevelText());
    setNotNullText(ageTV, weight.getAge() + "");
    setNotNullText(metabolismTV, weight.getMetabolize() + "");
    setNotNullText(healthIndexTV, weight.getHealth() + "");
    setNotNullText(bestWeightTV, weight.getWeightBest() + weight.getUnit());
    setNotNullText(healthRangeTV, weight.getWeightLevelText());
    setNotNullText(bmiTV, weight.getBMI() + "");
  }

  /**
   * A null or empty string leaves the view's earlier text in place instead of clearing it.
   */
  private void setNotNullText(TextView text, String s) {
    if (s != null && s.length() > 0) {
      text.setText(s);
    }
  }
}
