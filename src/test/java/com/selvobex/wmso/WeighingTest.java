/*
 * Tests the weighing tool by feeding scale adverts straight into the one LE scan the app starts.
 * Shadows stand in for location, permissions, the package manager and toasts as well. The static
 * helpers build a manufacturer-data advert and wrap it in a ScanResult from the scale's address.
 * Others make the phone ready, register and log in a person, and find views; VisitorsTest reuses
 * them. A weigh-in goes in this order: press the button, wait for the WeightDialogFragment, hand
 * the scan callback an advert, then wait for a new entry in backend.store.weightRecords.
 */
package com.selvobex.wmso;

import static com.selvobex.wmso.AppStartTest.loginToHome;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanRecord;
import android.bluetooth.le.ScanResult;
import android.bluetooth.le.ScanSettings;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.os.Looper;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.selvobex.wmso.activity.AgreementActivity;
import com.selvobex.wmso.activity.AllToolActivity;
import com.selvobex.wmso.activity.AnalysisActivity;
import com.selvobex.wmso.activity.ExaminationActivity;
import com.selvobex.wmso.activity.HealthReportActivity;
import com.selvobex.wmso.activity.HistoryActivity;
import com.selvobex.wmso.activity.HomeActivity;
import com.selvobex.wmso.activity.PlanActivity;
import com.selvobex.wmso.activity.SportsActivity;
import com.selvobex.wmso.activity.VisitorsActivity;
import com.selvobex.wmso.activity.VsoActivity;
import com.selvobex.wmso.activity.calorie.CalorieActivity;
import com.selvobex.wmso.fragment.ToolFragment;

import java.io.ByteArrayOutputStream;
import java.time.ZonedDateTime;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/**
 * The 工具 tab: a weigh-in over Bluetooth LE (Robolectric's Bluetooth shadows stand in for the
 * scale), sharing, the all-tools screen, and the branches of the scale's advert and of the
 * checks before a scan.
 */
public class WeighingTest extends AppTestBase {

    /**
     * The scale's Bluetooth address; getRemoteDevice turns it into the scan's device, and the
     * first test reads it back as the record's machineId.
     */
    static final String SCALE = "C8:47:8C:00:00:01";
    /** Attribute byte of a finished reading in kilograms with one decimal place. */
    static final int KG = 0x01;

    /**
     * A scale's advert: a flags structure, then manufacturer data (AD type 0xFF) that starts with
     * the given byte, with the attribute byte at 8, the weight at 10-11 and the resistance at
     * 12-13 (both big-endian, the resistance in tenths of an ohm).
     */
    static byte[] advert(int first, int attributes, int weight, int resistance) {
        // For KG, 700 and 5000 the bytes are: data[8] = 0x01, data[10..11] = 0x02 0xBC and
        // data[12..13] = 0x13 0x88; bytes 1 to 7 and 9 stay zero.
        byte[] data = new byte[14];
        data[0] = (byte) first;
        data[8] = (byte) attributes;
        data[10] = (byte) (weight >> 8);
        data[11] = (byte) weight;
        data[12] = (byte) (resistance >> 8);
        data[13] = (byte) resistance;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // A standard BLE flags AD structure: length 2, type 0x01, value 0x06.
        out.write(new byte[]{2, 0x01, 0x06}, 0, 3);
        // The AD length byte counts the type byte too, so it is 15 for 14 data bytes, and the
        // whole advert is 19 bytes.
        out.write(data.length + 1);
        out.write(0xFF);
        out.write(data, 0, data.length);
        return out.toByteArray();
    }

    static ScanResult scanResult(String address, byte[] advert) {
        // ScanRecord.parseFromBytes is hidden from apps, so it is called through reflection; it
        // turns the raw advert into the record whose manufacturer data the app reads.
        ScanRecord record = ReflectionHelpers.callStaticMethod(ScanRecord.class, "parseFromBytes",
                ReflectionHelpers.ClassParameter.from(byte[].class, advert));
        // The RSSI is fixed at -60 and the timestamp at 0; the device comes from the shadowed
        // adapter.
        return new ScanResult(bluetooth().getRemoteDevice(address), record, -60, 0);
    }

    static BluetoothAdapter bluetooth() {
        return ((BluetoothManager) app().getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter();
    }

    static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    static void location(boolean on) {
        shadowOf((LocationManager) app().getSystemService(Context.LOCATION_SERVICE))
                .setProviderEnabled(LocationManager.GPS_PROVIDER, on);
    }

    /** A phone with Bluetooth LE on, the location permission granted and location on. */
    static void phoneReady() {
        shadowOf(app().getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
        shadowOf(bluetooth()).setEnabled(true);
        shadowOf(app()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);
        location(true);
    }

    /** The callbacks of the LE scans running now. */
    static Set<ScanCallback> scans() {
        return shadowOf(bluetooth().getBluetoothLeScanner()).getScanCallbacks();
    }

    static ScanCallback scanning() {
        // Fails unless exactly one scan is running, so a test never hands an advert to a stale or
        // duplicate callback.
        assertEquals(1, scans().size());
        return scans().iterator().next();
    }

    /** Registers an account of the given sex and age, 170 cm tall, and logs in. */
    static HomeActivity person(String phone, String sex, int age) throws Exception {
        Accounts.register(backend, phone, "secret", 170);
        // The birthday is set ten days further back than the given number of years, so it has
        // already passed this year and the age in whole years equals age.
        long birthday = ZonedDateTime.now().minusYears(age).minusDays(10).toInstant().toEpochMilli();
        // Sex and birthday are set by a profile update after registration, with the birthday sent
        // as epoch milliseconds in a string.
        Accounts.post("/wmsoWeb/register/api/AuthUser/updatePersonMes", new JSONObject()
                .put("telephone", phone).put("sex", sex).put("birthday", String.valueOf(birthday)));
        return loginToHome(phone, "secret");
    }

    /** A finger's tap, and what it sets off on the main thread. */
    static void press(View view) {
        AppStartTest.tap(view);
        // Idling the main looper runs the work the tap posted, such as the share that
        // OnekeyShare.show posts, before the test checks anything.
        shadowOf(Looper.getMainLooper()).idle();
    }

    static ToolFragment tool(HomeActivity home) {
        for (Fragment fragment : home.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof ToolFragment) {
                return (ToolFragment) fragment;
            }
        }
        // Throws rather than returning null, so a missing tab fails at the lookup and not later.
        throw new AssertionError("no tool tab");
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** Taps 开始称重, hands the scan the scale's advert and waits for the weighing dialog to close. */
    static JsonObject weighIn(HomeActivity home, int attributes, int weight, int resistance) {
        int before = backend.store.weightRecords.size();
        press(tool(home).getView().findViewById(R.id.tv_btn_weight));
        // The advert is handed over only once the dialog is up, because scanning() expects the
        // scan to be running by then.
        waitFor(() -> weighingDialog(home) != null);
        scanning().onScanResult(ScanSettings.CALLBACK_TYPE_ALL_MATCHES, scanResult(SCALE, advert(0xCA, attributes, weight, resistance)));
        // Waits on both a new record and the dialog's removal; the record returned is the first
        // one added, at the old size.
        waitFor(() -> backend.store.weightRecords.size() > before && weighingDialog(home) == null);
        return backend.store.weightRecords.get(before);
    }

    static Fragment weighingDialog(HomeActivity home) {
        // Found by its tag and null once the fragment is removed, which the waits use to mark the
        // end of a weigh-in.
        return home.getSupportFragmentManager().findFragmentByTag("WeightDialogFragment");
    }

    /** Lays a list out on a phone-sized screen so that its rows exist. */
    static RecyclerView laidOut(RecyclerView list) {
        // Rows exist as children only after a measure and a layout; an exact 480 by 800 pixel size
        // holds the rows these tests read.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        return list;
    }

    static List<View> views(View root, Class<?> type) {
        List<View> found = new ArrayList<>();
        // The walk is pre-order, with the root before its descendants and children in index order,
        // so get(0) is the first match in the tree.
        if (type.isInstance(root)) {
            found.add(root);
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                found.addAll(views(((ViewGroup) root).getChildAt(i), type));
            }
        }
        return found;
    }

    @Test
    public void aWeighInAsksForLocationThroughTheHomeScreenAndShowsTheFigures() throws Exception {
        HomeActivity home = person("13800050001", "男", 30);
        // Bluetooth LE and location are ready but the location permission is not granted, so the
        // press asks for it.
        shadowOf(app().getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
        shadowOf(bluetooth()).setEnabled(true);
        location(true);
        View tab = tool(home).getView();
        press(tab.findViewById(R.id.tv_btn_weight));
        assertEquals("自Android 6.0开始需要打开位置权限才可以搜索到Ble设备", ShadowToast.getTextOfLatestToast());

        // the system answers the home screen, which hands the answer to the tab
        ShadowActivity.PermissionsRequest request = shadowOf(home).getLastRequestedPermission();
        assertEquals(Manifest.permission.ACCESS_COARSE_LOCATION, request.requestedPermissions[0]);
        shadowOf(app()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);
        // The result goes to the activity, which passes it on to the tab; granting first means the
        // tab's later check finds the permission.
        home.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED});
        waitFor(() -> weighingDialog(home) != null);

        // 70.0 kg at 500.0 ohm: a man of 30, 170 cm, has BMI 24.2 and 22.6 % body fat (15.8 kg)
        scanning().onScanResult(ScanSettings.CALLBACK_TYPE_ALL_MATCHES, scanResult(SCALE, advert(0xCA, KG, 700, 5000)));
        waitFor(() -> "同步数据成功".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(weighingDialog(home));
        assertTrue("the scan goes on", scans().isEmpty());
        assertEquals("70.0", text(tab, R.id.tv_weight_count));
        assertEquals("KG", text(tab, R.id.tv_weight_unit));
        assertEquals("15.8KG", text(tab, R.id.tv_tool_fat));
        // Body fat is shown with two decimal places, while the fat weight has one decimal place
        // plus the unit.
        assertEquals("22.60%", text(tab, R.id.tv_tool_body_fat));
        assertEquals("超重", text(tab, R.id.tv_tool_fat_level));
        JsonObject record = backend.store.weightRecords.get(backend.store.weightRecords.size() - 1);
        assertEquals(SCALE, record.get("machineId").getAsString());
        assertEquals(500.0, record.get("resis").getAsDouble(), 0);

        // a later visit to the tab shows the latest record
        HomeActivity again = Robolectric.buildActivity(HomeActivity.class).setup().get();
        View later = tool(again).getView();
        waitFor(() -> "70.0".equals(text(later, R.id.tv_weight_count)));
        assertEquals("15.8KG", text(later, R.id.tv_tool_fat));
        assertEquals("超重", text(later, R.id.tv_tool_fat_level));
        assertEquals(record.get("id").getAsInt(), ((CoreApplication) again.getApplication()).getWeightRecordId());
    }

    static long appErrors() {
        // Counts the error-level log lines under the app's --pj-- tag; the share test waits for
        // this count to grow.
        return ShadowLog.getLogsForTag("--pj--").stream().filter(log -> log.type == android.util.Log.ERROR).count();
    }

    @Test
    public void sharingAWeighingToMomentsHandsItToWeChatOrFailsWithoutIt() throws Exception {
        HomeActivity home = person("13800050002", "女", 28);
        phoneReady();
        weighIn(home, KG, 600, 5000);
        // Counted after the weigh-in, so only errors from the share step can raise it.
        long errors = appErrors();
        press(tool(home).getView().findViewById(R.id.ll_tool_share));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        press(dialog.findViewById(R.id.iv_share_friend_circle));
        assertFalse(dialog.isShowing());
        // without WeChat the share fails and the tab logs the failure
        waitFor(() -> appErrors() > errors);
        assertNull(shadowOf(home).getNextStartedActivity());

        android.content.pm.PackageInfo weChat = new android.content.pm.PackageInfo();
        weChat.packageName = "com.tencent.mm";
        // Installing com.tencent.mm makes the getPackageInfo lookup in OnekeyShare.show succeed,
        // so the second share sends the intent.
        weChat.signatures = new android.content.pm.Signature[]{new android.content.pm.Signature("01")};
        shadowOf(app().getPackageManager()).installPackage(weChat);
        press(tool(home).getView().findViewById(R.id.ll_tool_share));
        press(ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.iv_share_friend_circle));
        waitFor(() -> shadowOf(home).peekNextStartedActivity() != null);
        Intent send = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("com.tencent.mm", send.getPackage());
        // EXTRA_STREAM is set only when the tab's picture was saved to the media store, so its
        // presence shows that the save worked.
        assertEquals("wmso", send.getStringExtra(Intent.EXTRA_TEXT));
        assertTrue("the picture of the tab", send.hasExtra(Intent.EXTRA_STREAM));
    }

    @Test
    public void allToolsOpensEachToolAndWeighingStartsOnTheTab() throws Exception {
        HomeActivity home = person("13800050003", "女", 28);
        press(tool(home).getView().findViewById(R.id.ll_id6));
        Intent intent = shadowOf(home).getNextStartedActivity();
        assertEquals(AllToolActivity.class.getName(), intent.getComponent().getClassName());
        AllToolActivity tools = Robolectric.buildActivity(AllToolActivity.class, intent).setup().get();
        // These are parallel arrays: the i-th view must open the i-th activity; ll_id2 and ll_id5
        // both open AnalysisActivity, and ll_id1 is left for the end.
        int[] ids = {R.id.ll_id2, R.id.ll_id3, R.id.ll_id4, R.id.ll_id5, R.id.ll_id6, R.id.ll_id7,
                R.id.ll_id8, R.id.ll_id9, R.id.ll_id10, R.id.ll_id11, R.id.ll_id12};
        Class<?>[] opened = {AnalysisActivity.class, VisitorsActivity.class, CalorieActivity.class,
                AnalysisActivity.class, HealthReportActivity.class, SportsActivity.class,
                ExaminationActivity.class, VsoActivity.class, PlanActivity.class, HistoryActivity.class,
                AgreementActivity.class};
        for (int i = 0; i < ids.length; i++) {
            press(tools.findViewById(ids[i]));
            assertEquals(opened[i].getName(), shadowOf(tools).getNextStartedActivity().getComponent().getClassName());
        }
        // ll_id1 finishes the screen with result code 101 instead of opening an activity.
        press(tools.findViewById(R.id.ll_id1));
        assertTrue(tools.isFinishing());
        assertEquals(101, shadowOf(tools).getResultCode());
        // back on the tab, the weighing tool starts weighing
        phoneReady();
        // Hands the result back to the home screen together with the intent that opened the
        // all-tools screen, which starts a weigh-in on the tab.
        shadowOf(home).receiveResult(intent, shadowOf(tools).getResultCode(), shadowOf(tools).getResultIntent());
        waitFor(() -> weighingDialog(home) != null);
        assertEquals(1, scans().size());
    }

    @Test
    public void theAdvertGivesUnitAndDecimalPlacesAndOnlyAFinishedScaleReadingCounts() throws Exception {
        HomeActivity home = person("13800050004", "男", 30);
        phoneReady();
        View tab = tool(home).getView();
        int before = backend.store.weightRecords.size();
        press(tab.findViewById(R.id.tv_btn_weight));
        waitFor(() -> weighingDialog(home) != null);
        ScanCallback scan = scanning();
        // another maker's data, and a reading still settling (attribute bit 0 clear), are passed over
        scan.onScanResult(ScanSettings.CALLBACK_TYPE_ALL_MATCHES, scanResult(SCALE, advert(0x4C, KG, 700, 5000)));
        scan.onScanResult(ScanSettings.CALLBACK_TYPE_ALL_MATCHES, scanResult(SCALE, advert(0xCA, 0x00, 700, 5000)));
        waitFor(() -> true);
        // Neither advert stored a record or stopped the scan, so the same callback takes the next
        // advert.
        assertEquals(before, backend.store.weightRecords.size());
        assertEquals(1, scans().size());

        // bits 4-3 = 01: 斤; bits 2-1 = 10: two decimal places, so 13060 is 130.60 斤 (65.3 kg)
        scan.onScanResult(ScanSettings.CALLBACK_TYPE_ALL_MATCHES, scanResult(SCALE, advert(0xCA, 0x0D, 13060, 5000)));
        waitFor(() -> backend.store.weightRecords.size() > before && weighingDialog(home) == null);
        // 0x0D is 0b01101: bit 0 is set, bits 2-1 are 10 and bits 4-3 are 01, so 13060 is stored
        // as 130.6 in 斤.
        JsonObject jin = backend.store.weightRecords.get(before);
        assertEquals(130.6, jin.get("weight").getAsDouble(), 0);
        assertEquals("斤", jin.get("unit").getAsString());
        assertEquals("130.6", text(tab, R.id.tv_weight_count));
        assertEquals(jin.get("fat").getAsString() + "斤", text(tab, R.id.tv_tool_fat));

        // bits 4-3 = 10: LB; bits 2-1 = 01: no decimal places, so 144 is 144 LB (65.3 kg)
        JsonObject lb = weighIn(home, 0x13, 144, 5000);
        // 0x13 is 0b10011: bit 0 is set, bits 2-1 are 01 and bits 4-3 are 10; 144 × 0.45359237
        // gives 65.32 kg, close to the 65.3 kg above.
        assertEquals(144.0, lb.get("weight").getAsDouble(), 0);
        assertEquals("LB", lb.get("unit").getAsString());
        // the same body in another unit: the same body fat, the fat weight in that unit
        assertEquals(jin.get("bodyFat").getAsDouble(), lb.get("bodyFat").getAsDouble(), 0.15);
        // Fat in 斤 × 0.5 gives kilograms, and ÷ 0.45359237 gives pounds; the 0.15 tolerance covers
        // the 65.30 kg against 65.32 kg bodies and rounding.
        assertEquals(jin.get("fat").getAsDouble() * 0.5 / 0.45359237, lb.get("fat").getAsDouble(), 0.15);
        // A whole-pound reading is still shown with one decimal place.
        assertEquals("144.0", text(tab, R.id.tv_weight_count));
        assertEquals("LB", text(tab, R.id.tv_weight_unit));
    }

    @Test
    public void aRefusedPermissionLocationOffAndBluetoothOffAreAskedForInTurn() throws Exception {
        HomeActivity home = person("13800050005", "女", 40);
        shadowOf(app().getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
        // Location and Bluetooth both start off, so each check in turn has a reason to stop the
        // weigh-in.
        location(false);
        shadowOf(bluetooth()).setEnabled(false);
        View button = tool(home).getView().findViewById(R.id.tv_btn_weight);

        press(button);
        ShadowActivity.PermissionsRequest request = shadowOf(home).getLastRequestedPermission();
        home.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals("申请权限失败，无法秤重", ShadowToast.getTextOfLatestToast());

        shadowOf(app()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);
        // With the permission granted, the press opens the location settings even though Bluetooth
        // is off too, so the location check comes before the Bluetooth check.
        press(button);
        Intent settings = shadowOf(home).getNextStartedActivity();
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, settings.getAction());
        // Coming back cancelled while location is still off gives the location failure toast.
        shadowOf(home).receiveResult(settings, Activity.RESULT_CANCELED, null);
        assertEquals("申请定位失败，无法秤重", ShadowToast.getTextOfLatestToast());

        location(true);
        press(button);
        // Only with location on does the press ask for Bluetooth to be enabled.
        Intent enable = shadowOf(home).getNextStartedActivity();
        assertEquals(BluetoothAdapter.ACTION_REQUEST_ENABLE, enable.getAction());
        shadowOf(bluetooth()).setEnabled(true);
        // RESULT_OK with the adapter on starts the weigh-in, whose dialog and single scan are
        // checked below.
        shadowOf(home).receiveResult(enable, Activity.RESULT_OK, null);
        waitFor(() -> weighingDialog(home) != null);
        assertEquals(1, scans().size());
    }

    @Test
    public void aReadingWithoutResistanceIsNotKeptAndTheDialogStays() throws Exception {
        HomeActivity home = person("13800050006", "男", 30);
        phoneReady();
        int before = backend.store.weightRecords.size();
        press(tool(home).getView().findViewById(R.id.tv_btn_weight));
        waitFor(() -> weighingDialog(home) != null);
        // A resistance of 0 gives a weight with no impedance, which the app reports as a failed
        // sync.
        scanning().onScanResult(ScanSettings.CALLBACK_TYPE_ALL_MATCHES, scanResult(SCALE, advert(0xCA, KG, 700, 0)));
        waitFor(() -> "数据同步失败，重新称重".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(before, backend.store.weightRecords.size());
        assertTrue(weighingDialog(home).isAdded());
        // Bluetooth goes off (Bluetooth scanning off in the location settings) while the dialog
        // is open, and then the user closes the dialog
        shadowOf(bluetooth()).setBleScanAlwaysAvailable(false);
        shadowOf(bluetooth()).setEnabled(false);
        ((android.support.v4.app.DialogFragment) weighingDialog(home)).getDialog().cancel();
        // Runs the fragment's removal after the cancel, before the lookup.
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(weighingDialog(home));
    }
}
