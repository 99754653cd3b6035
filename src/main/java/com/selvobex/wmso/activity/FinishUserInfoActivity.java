/*
 * Collects a new user's sex, birthday, height, weight, waistline and home region through picker
 * dialogs, then posts them to the server's person-update endpoint. onCreate binds every input row
 * to one click listener and builds the pickers. Each picker writes a display label into its
 * TextView and the raw value into that view's tag, and updateUserInfo reads those tags back to
 * build the request. The province/city/area lists are parsed from an asset on a worker thread that
 * onStart starts through mHandler, and the address picker stays blocked until the handler marks
 * that load finished. A successful reply finishes the activity.
 */
package com.selvobex.wmso.activity;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.builder.TimePickerBuilder;
import com.bigkoo.pickerview.view.OptionsPickerView;
import com.bigkoo.pickerview.view.TimePickerView;
import com.google.gson.Gson;
import com.selvobex.wmso.AbstractActivity;
import com.selvobex.wmso.R;
import com.selvobex.wmso.bean.AddressPickerData;
import com.selvobex.wmso.bean.PickViewData;
import com.selvobex.wmso.util.JsonUtil;
import com.selvobex.wmso.util.SPUtil;
import com.selvobex.wmso.util.network.AppCodeEnum;
import com.selvobex.wmso.util.network.NetWorkApi;
import com.selvobex.wmso.util.network.PjResult;
import com.selvobex.wmso.util.network.ServerApi;
import com.xiasuhuei321.loadingdialog.view.LoadingDialog;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 完善用户信息
 */
public class FinishUserInfoActivity extends AbstractActivity {

    /**
     * The selector images act as the sex choice: whichever one is visible is what getSelectedSex
     * reports.
     */
    private ImageView manSelector, womanSelector;
    /**
     * Each text view shows a picker's label, while its tag holds the value that gets submitted: a
     * Date for birthday, bare numeric strings for the measurements, and the unseparated address.
     */
    private TextView birthdayTv, tallTv, weightTv, waistlineTv, addressTv;
    private TimePickerView birthdayPicker;
    private OptionsPickerView<PickViewData> tallPicker;
    private OptionsPickerView<PickViewData> weightPicker;
    private OptionsPickerView<PickViewData> waistlinePicker;
    private OptionsPickerView addressPicker;
    /**
     * Holds the update request's subscription so onDestroy can dispose it.
     */
    private CompositeDisposable compositeDisposable;
    /**
     * Intent extras; updateUserInfo reads "email" and "telephone" from it.
     */
    private Bundle bundle;
    /**
     * Set only on the main thread, by the MSG_LOAD_SUCCESS message; the address row refuses to
     * open its picker until then.
     */
    private boolean isLoaded = false;

    /**
     * onStart runs on every return to the foreground, so this message may arrive many times; the
     * handler's thread check keeps the address data to a single load.
     */
    @Override
    protected void onStart() {
        super.onStart();
        mHandler.sendEmptyMessage(MSG_LOAD_DATA);
    }

    @Override
    protected void initView() {

    }

    /**
     * Overwrites the stored "telephone" and "pwdCipher" preferences with empty strings; onCreate
     * calls it only when the activity has a launching intent.
     */
    @Override
    protected void initData() {
        SPUtil.saveString(getApplicationContext(), "telephone", "");
        SPUtil.saveString(getApplicationContext(), "pwdCipher", "");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        compositeDisposable = new CompositeDisposable();
        setContentView(R.layout.activity_finish_user_info);
        View manView = findViewById(R.id.img_user_info_man_ic);
        View womanView = findViewById(R.id.img_user_info_woman_ic);
        manSelector = (ImageView) findViewById(R.id.img_user_info_man_selector);
        womanSelector = (ImageView) findViewById(R.id.img_user_info_woman_selector);
        RelativeLayout birthdayRl = (RelativeLayout) findViewById(R.id.rl_user_info_birthday_input);
        RelativeLayout tallRl = (RelativeLayout) findViewById(R.id.rl_user_info_tall_input);
        RelativeLayout weightRl = (RelativeLayout) findViewById(R.id.rl_user_info_weight_input);
        RelativeLayout waistlineRl = (RelativeLayout) findViewById(R.id.rl_user_info_waistline_input);
        RelativeLayout addressRl = (RelativeLayout) findViewById(R.id.rl_user_info_address_input);
        TextView nextBtn = (TextView) findViewById(R.id.tv_user_info_next_btn);

        birthdayTv = (TextView) findViewById(R.id.tv_user_info_birthday);
        tallTv = (TextView) findViewById(R.id.tv_user_info_tall);
        weightTv = (TextView) findViewById(R.id.tv_user_info_weight);
        waistlineTv = (TextView) findViewById(R.id.tv_user_info_waistline);
        addressTv = (TextView) findViewById(R.id.tv_user_info_address);

        womanView.setOnClickListener(mOnClickListener);
        manView.setOnClickListener(mOnClickListener);
        birthdayRl.setOnClickListener(mOnClickListener);
        tallRl.setOnClickListener(mOnClickListener);
        weightRl.setOnClickListener(mOnClickListener);
        waistlineRl.setOnClickListener(mOnClickListener);
        addressRl.setOnClickListener(mOnClickListener);
        nextBtn.setOnClickListener(mOnClickListener);
        // The pickers are built here, once, so the show methods can call them without null checks.
        initDialog();

        if (getIntent() != null) {
            bundle = getIntent().getExtras();
            initData();
        }
    }

    /**
     * Builds each picker only while its field is still null, so a repeat call reuses the existing
     * dialogs. Each measurement picker's confirm callback captures its own option list, and the
     * selected index options1 maps straight into that list.
     */
    private void initDialog() {
        if (birthdayPicker == null) {
            birthdayPicker = new TimePickerBuilder(this, (date, v) -> {
                // The birthday is shown as year/month/day, but the Date itself goes into the tag
                // so the request can send epoch milliseconds; the type array enables only the
                // year, month and day wheels.
                SimpleDateFormat format = new SimpleDateFormat("yyyy/MM/dd", Locale.CHINA);
                String birthdayStr = format.format(date);
                birthdayTv.setText(birthdayStr);
                birthdayTv.setTag(date);
            })
                    .setType(new boolean[]{true, true, true, false, false, false})
                    .isCenterLabel(false)
                    .build();
        }
        if (tallPicker == null) {
            List<PickViewData> tallData = getTallData();
            // Example: the height list starts at 80, so index 0 shows "80CM" and tags "80", and
            // index 95 shows "175CM" and tags "175".
            tallPicker = new OptionsPickerBuilder(this, (options1, options2, options3, v) -> {
                tallTv.setText(tallData.get(options1).getLabel());
                tallTv.setTag(tallData.get(options1).getValue());
            }).build();
            tallPicker.setPicker(tallData);
        }
        if (weightPicker == null) {
            List<PickViewData> weightData = getWeightData();
            weightPicker = new OptionsPickerBuilder(this, (options1, options2, options3, v) -> {
                weightTv.setText(weightData.get(options1).getLabel());
                weightTv.setTag(weightData.get(options1).getValue());
            }).build();
            weightPicker.setPicker(weightData);
        }
        if (waistlinePicker == null) {
            List<PickViewData> waistlineData = getWaistlineData();
            waistlinePicker = new OptionsPickerBuilder(this, (options1, options2, options3, v) -> {
                waistlineTv.setText(waistlineData.get(options1).getLabel());
                waistlineTv.setTag(waistlineData.get(options1).getValue());
            }).build();
            waistlinePicker.setPicker(waistlineData);
        }
        if (addressPicker == null) {
            // No data is set here because the region lists are still empty at this point;
            // showAddressDialog hands them over each time it opens.
            addressPicker = new OptionsPickerBuilder(
                    this,
                    (options1, options2, options3, v) -> {
                        //返回的分别是三个级别的选中位置
                        String address = options1Items.get(options1).getPickerViewText() +
                                options2Items.get(options1).get(options2) +
                                options3Items.get(options1).get(options2).get(options3);
                        String addressText = options1Items.get(options1).getPickerViewText() +
                                "/" +
                                options2Items.get(options1).get(options2) +
                                "/" +
                                options3Items.get(options1).get(options2).get(options3);
                        addressTv.setText(addressText);
                        addressTv.setTag(address);
                    }
            ).setTitleText("所在地")
                    .setDividerColor(Color.BLACK)
                    .setTextColorCenter(Color.BLACK)
                    .setContentTextSize(20)
                    .build();
        }
    }


    /**
     * Reads the values the pickers left in the view tags, plus email and telephone from the bundle
     * (empty strings when there is no bundle). It sends the request only when birthday, height,
     * weight and waistline have all been picked; sex and address may go out empty.
     */
    private void updateUserInfo() {
        HashMap<String, Object> map = new HashMap<>();
        String email = "";
        String telephone = "";
        if (bundle != null) {
            email = (String) bundle.get("email");
            telephone = (String) bundle.get("telephone");
        }
        Date birthday = (Date) birthdayTv.getTag();
        String tall = (String) tallTv.getTag();
        String weight = (String) weightTv.getTag();
        String waistline = (String) waistlineTv.getTag();
        String sex = getSelectedSex();
        String address = (String) addressTv.getTag();
        if (address == null) {
            address = "";
        }
        // Both incomplete cases show the same prompt; the request map is filled only in the final
        // branch.
        if (birthday == null) {
            Toast.makeText(this, "请完善资料", Toast.LENGTH_SHORT).show();
        } else if (tall == null || weight == null || waistline == null) {
            Toast.makeText(this, "请完善资料", Toast.LENGTH_SHORT).show();
        } else {
            map.put("telephone", telephone);
            map.put("email", email);
            // Birthday goes out as milliseconds since the epoch, taken from the Date in the tag.
            map.put("birthday", birthday.getTime());
            map.put("height", tall);
            map.put("weight", weight);
            map.put("waistline", waistline);
            map.put("sex", sex);
            map.put("address", address);

            // The request runs on the io scheduler and its result comes back on the main thread,
            // where the code is compared with the success code. On success the dialog closes and
            // the activity finishes. Any other code shows the server's message, and a thrown error
            // shows its message.
            Disposable disposable = ServerApi
                    .<PjResult>getDataByPost(
                            PjResult.class,
                            NetWorkApi.getHttpUrl("/wmsoWeb/register/api/AuthUser/updatePersonMes"),
                            new JSONObject(map)
                    )
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(response -> {
                                if (response.getCode().equals(AppCodeEnum.SUCCESS.getCode())) {
                                    loadingDialog.close();
                                    Toast.makeText(this, "提交成功", Toast.LENGTH_SHORT).show();
                                    finish();
                                } else {
                                    loadingDialog.close();
                                    Toast.makeText(this, response.getmessage(), Toast.LENGTH_SHORT).show();
                                }
                            },
                            throwable -> {
                                loadingDialog.close();
                                Toast.makeText(this, "error:" + throwable.getMessage(), Toast.LENGTH_SHORT).show();
                            }
                    );
            compositeDisposable.add(disposable);
            // The dialog is created after subscribing. Results are delivered through the
            // main-thread scheduler, which posts them, so they run only after this method returns,
            // when the dialog already exists to be closed.
            loadingDialog = new LoadingDialog(this);
            loadingDialog.setLoadingText("加载中...")
                    .show();
        }
    }


    private void showBirthdayDialog() {
        birthdayPicker.show();
    }

    private void showTallDialog() {
        tallPicker.show();
    }

    private void showWeightDialog() {
        weightPicker.show();
    }

    private void showWaistlineDialog() {
        waistlinePicker.show();
    }

    /**
     * The region lists are handed over on every open because the worker thread fills them after
     * the picker was built. The click listener calls this only once isLoaded is true.
     */
    private void showAddressDialog() {
        addressPicker.setPicker(options1Items, options2Items, options3Items);
        addressPicker.show();
    }

    /**
     * The man selector is checked first; if neither is visible an empty string is returned, which
     * updateUserInfo sends as is.
     */
    public String getSelectedSex() {
        if (manSelector.getVisibility() == View.VISIBLE) {
            return "男";
        } else if (womanSelector.getVisibility() == View.VISIBLE) {
            return "女";
        } else {
            return "";
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Disposing drops any pending update callbacks so they no longer run after the activity is
        // destroyed.
        compositeDisposable.dispose();
    }

    /**
     * Heights 80 to 249 inclusive, 170 entries, each with the bare number as value and "CM"
     * appended for the label.
     */
    public List<PickViewData> getTallData() {
        ArrayList<PickViewData> tallList = new ArrayList<>();
        for (int i = 80; i < 250; i++) {
            PickViewData tall = new PickViewData(String.valueOf(i), String.valueOf(i) + "CM");
            tallList.add(tall);
        }
        return tallList;
    }


    /**
     * Weights 30 to 179 inclusive, 150 entries, with "KG" appended for the label.
     */
    public List<PickViewData> getWeightData() {
        ArrayList<PickViewData> weightList = new ArrayList<>();
        for (int i = 30; i < 180; i++) {
            PickViewData weight = new PickViewData(String.valueOf(i), String.valueOf(i) + "KG");
            weightList.add(weight);
        }
        return weightList;
    }

    /**
     * Waistlines 30 to 199 inclusive, 170 entries, labelled in CM.
     */
    public List<PickViewData> getWaistlineData() {
        ArrayList<PickViewData> waistlineList = new ArrayList<>();
        for (int i = 30; i < 200; i++) {
            PickViewData waistline = new PickViewData(String.valueOf(i), String.valueOf(i) + "CM");
            waistlineList.add(waistline);
        }
        return waistlineList;
    }

    /**
     * Worker thread for the address asset, kept in a field so repeated load messages don't start a
     * second one.
     */
    private Thread thread;
    /**
     * One listener serves every clickable view and dispatches on the view id. Each sex icon makes
     * its own selector visible and hides the other, so after either click exactly one is shown.
     */
    private View.OnClickListener mOnClickListener = v -> {
        switch (v.getId()) {
            case R.id.img_user_info_man_ic:
                womanSelector.setVisibility(View.GONE);
                manSelector.setVisibility(View.VISIBLE);
                break;
            case R.id.img_user_info_woman_ic:
                womanSelector.setVisibility(View.VISIBLE);
                manSelector.setVisibility(View.GONE);
                break;
            case R.id.rl_user_info_birthday_input:
                showBirthdayDialog();
                break;
            case R.id.rl_user_info_tall_input:
                showTallDialog();
                break;
            case R.id.rl_user_info_weight_input:
                showWeightDialog();
                break;
            case R.id.rl_user_info_waistline_input:
                showWaistlineDialog();
                break;
            case R.id.rl_user_info_address_input:
                // The address picker needs the region lists filled; until MSG_LOAD_SUCCESS has set
                // isLoaded, a toast says the data is still loading.
                if (isLoaded) {
                    showAddressDialog();
                } else {
                    Toast.makeText(this, "正在加载省市区数据...", Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.tv_user_info_next_btn:
                updateUserInfo();
                break;
            default:
                break;
        }
    };

    /**
     * Message codes for mHandler: start loading, loading finished, loading failed.
     */
    private static final int MSG_LOAD_DATA = 0x0001;
    private static final int MSG_LOAD_SUCCESS = 0x0002;
    private static final int MSG_LOAD_FAILED = 0x0003;
    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_LOAD_DATA:
                    if (thread == null) {//如果已创建就不再重新创建子线程了

                        // The thread runs initAddressData, which ends by posting MSG_LOAD_SUCCESS
                        // back to this handler.
                        thread = new Thread(() -> initAddressData());
                        thread.start();
                    }
                    break;

                case MSG_LOAD_SUCCESS:
                    isLoaded = true;
                    break;

                case MSG_LOAD_FAILED:
                    // Only a toast is shown; isLoaded stays false, so the address row keeps
                    // refusing to open.
                    Toast.makeText(FinishUserInfoActivity.this, "获取不到省市区数据", Toast.LENGTH_SHORT).show();
                    break;
            }
        }
    };

    /**
     * These are three index-aligned levels for the address picker. options1Items[p] is a province,
     * options2Items[p] holds its city names, and options3Items[p][c] holds the areas of city c.
     * The picker's three selected indexes walk these lists in the same order.
     */
    private ArrayList<AddressPickerData> options1Items = new ArrayList<>();
    private ArrayList<ArrayList<String>> options2Items = new ArrayList<>();
    private ArrayList<ArrayList<ArrayList<String>>> options3Items = new ArrayList<>();

    /**
     * Runs on the worker thread. It reads province.json from assets and replaces the province list
     * with the parsed one. For each province it then appends one city list and one list of
     * per-city area lists, keeping the three levels aligned. The lists are appended to, not
     * cleared; the handler's thread check limits this to one run.
     */
    public void initAddressData() {//解析数据
        /**
         * 添加省份数据
         */
        String json = JsonUtil.loadJSONFromAsset(FinishUserInfoActivity.this, "province.json");
        ArrayList<AddressPickerData> addressList = parseData(json);//用Gson 转成实体
        options1Items = addressList;
        for (int i = 0; i < addressList.size(); i++) {//遍历省份
            ArrayList<String> CityList = new ArrayList<>();//该省的城市列表（第二级）
            ArrayList<ArrayList<String>> Province_AreaList = new ArrayList<>();//该省的所有地区列表（第三极）

            for (int c = 0; c < addressList.get(i).getCityList().size(); c++) {//遍历该省份的所有城市
                String CityName = addressList.get(i).getCityList().get(c).getName();
                CityList.add(CityName);//添加城市
                ArrayList<String> City_AreaList = new ArrayList<>();
                /**
                 * 添加地区数据
                 */
                if (addressList.get(i).getCityList().get(c).getArea() == null) {
                    City_AreaList.add("");
                } else if (addressList.get(i).getCityList().get(c).getArea().size() == 0) {
                    City_AreaList.add("");
                } else {
                    City_AreaList.addAll(addressList.get(i).getCityList().get(c).getArea());
                }
                Province_AreaList.add(City_AreaList);//添加该省所有地区数据
            }
            /**
             * 添加城市数据
             */
            options2Items.add(CityList);
            /**
             * 添加地区数据
             */
            options3Items.add(Province_AreaList);
        }
        // Tells the main thread to set isLoaded. This message is sent whenever the loop completes,
        // including when parsing produced no provinces.
        mHandler.sendEmptyMessage(MSG_LOAD_SUCCESS);
    }

    /**
     * Parses a JSON array and converts each element to AddressPickerData with Gson. Any exception
     * is printed, and the entries parsed before it are returned, so unreadable or non-array text
     * yields an empty list rather than null.
     */
    public ArrayList<AddressPickerData> parseData(String result) {//Gson 解析
        ArrayList<AddressPickerData> detail = new ArrayList<>();
        try {
            JSONArray data = new JSONArray(result);
            Gson gson = new Gson();
            for (int i = 0; i < data.length(); i++) {
                AddressPickerData entity = gson.fromJson(data.optJSONObject(i).toString(), AddressPickerData.class);
                detail.add(entity);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return detail;
    }
}
