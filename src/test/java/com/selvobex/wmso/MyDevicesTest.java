/*
 * Drives the my-device screen under Robolectric: openMyDevices selects the fourth home tab, taps
 * the my-device entry in MineFragment and builds MyDeviceActivity from the intent that tap
 * started. The tests open the add dialog, pass made-up LE scan results straight to the one
 * registered scan callback through seen, and tick and confirm candidate rows through add. The
 * first test runs a full add, set-default and delete sequence on the device list. The second
 * checks that no scan starts when phoneReady is not called. The third checks that a ticked
 * candidate keeps its tick as the dialog list grows.
 */
package com.selvobex.wmso;

import static com.selvobex.wmso.WeighingTest.KG;
import static com.selvobex.wmso.WeighingTest.advert;
import static com.selvobex.wmso.WeighingTest.bluetooth;
import static com.selvobex.wmso.WeighingTest.laidOut;
import static com.selvobex.wmso.WeighingTest.person;
import static com.selvobex.wmso.WeighingTest.phoneReady;
import static com.selvobex.wmso.WeighingTest.press;
import static com.selvobex.wmso.WeighingTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;

import com.selvobex.wmso.activity.HomeActivity;
import com.selvobex.wmso.activity.MyDeviceActivity;
import com.selvobex.wmso.adapter.NewDeviceAdapter;
import com.selvobex.wmso.fragment.MineFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** My devices, from the 我的 tab: the scales the phone sees are offered, added, made default and deleted. */
public class MyDevicesTest extends AppTestBase {

    private static final String A = "C8:47:8C:00:00:0A";
    private static final String B = "C8:47:8C:00:00:0B";
    /**
     * Its sightings use a different first advert byte, and the first test shows they never become
     * a candidate row.
     */
    private static final String OTHER = "00:11:22:33:44:55";

    private static MyDeviceActivity openMyDevices(HomeActivity home) {
        TabLayout tabs = home.findViewById(R.id.tl_home);
        // Tab index 3 is the fourth tab; MineFragment is looked up among the attached fragments
        // only after the selection has run.
        tabs.getTabAt(3).select();
        // Gives posted main-thread work a turn, in the same way Screens.click does, so that the
        // tab switch has attached its fragment before the loop below searches for it.
        waitFor(() -> true);
        for (Fragment fragment : home.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof MineFragment) {
                press(fragment.getView().findViewById(R.id.ll_my_device));
            }
        }
        // Robolectric does not launch the started activity itself, so the test builds
        // MyDeviceActivity from the intent the tap left behind. If no MineFragment was found,
        // there is no such intent.
        return Robolectric.buildActivity(MyDeviceActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
    }

    private static void seen(String address, byte[] advert) {
        // Robolectric's getSingleLeScanCallback expects exactly one registered callback, so seen
        // works only while the add dialog's scan is running.
        BluetoothAdapter.LeScanCallback scan = shadowOf(bluetooth()).getSingleLeScanCallback();
        // The -60 fills the RSSI argument of onLeScan; the test only checks addresses and adverts,
        // never signal strength.
        scan.onLeScan(bluetooth().getRemoteDevice(address), -60, advert);
    }

    /** Opens the add dialog, ticks the candidate row and confirms. */
    private static void add(MyDeviceActivity devices, int row) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        RecyclerView candidates = dialog.findViewById(R.id.rv_id1);
        // laidOut must run before getChildAt, because an unlaid RecyclerView has no child rows;
        // row is a child index, which here equals the adapter position.
        press(laidOut(candidates).getChildAt(row).findViewById(R.id.cb_status));
        press(dialog.findViewById(R.id.btn_confirm));
        assertFalse(dialog.isShowing());
        // Confirming closes the dialog and leaves no LE scan callback registered, so any later
        // seen needs a new press on rl_add_device first.
        assertTrue("the scan goes on", shadowOf(bluetooth()).getLeScanCallbacks().isEmpty());
    }

    @Test
    public void theScalesThePhoneSeesAreAddedTheTappedOneIsDefaultAndOneIsDeleted() throws Exception {
        HomeActivity home = person("13800050301", "男", 30);
        // Without this call, as in withBluetoothOffNoScaleIsOffered, the add button gives the
        // turn-on-Bluetooth toast and starts no scan.
        phoneReady();
        MyDeviceActivity devices = openMyDevices(home);
        RecyclerView list = devices.findViewById(R.id.rv_id1);

        press(devices.findViewById(R.id.rl_add_device));
        // A's first advert has zeros in its last three fields, and OTHER's advert has a different
        // first byte. A second sighting of A comes after B.
        seen(A, advert(0xCA, 0x00, 0, 0));
        seen(OTHER, advert(0x4C, KG, 700, 5000));
        seen(B, advert(0xCA, KG, 700, 5000));
        seen(A, advert(0xCA, KG, 700, 5000));
        RecyclerView candidates = laidOut(ShadowDialog.getLatestDialog().findViewById(R.id.rv_id1));
        // Only A and B are listed, in order of first sighting, so A's repeat sighting does not add
        // a third row and OTHER is left out.
        assertEquals(2, candidates.getAdapter().getItemCount());
        assertEquals(A, text(candidates.getChildAt(0), R.id.tv_device_id));
        assertEquals(B, text(candidates.getChildAt(1), R.id.tv_device_id));
        add(devices, 1);
        // Adding completes off the main thread, so the test polls until the saved device shows up
        // instead of asserting at once.
        waitFor(() -> list.getAdapter().getItemCount() == 1);
        assertEquals(B, text(laidOut(list).getChildAt(0), R.id.tv_device_id));
        // B is the only device, and its row shows the default marker.
        assertEquals(View.VISIBLE, list.getChildAt(0).findViewById(R.id.tv_default_device).getVisibility());

        press(devices.findViewById(R.id.rl_add_device));
        seen(A, advert(0xCA, KG, 700, 5000));
        add(devices, 0);
        waitFor(() -> list.getAdapter().getItemCount() == 2);
        assertEquals(A, text(laidOut(list).getChildAt(1), R.id.tv_device_id));
        // The second device, A, is appended after B and does not take over the default marker.
        assertEquals(View.INVISIBLE, list.getChildAt(1).findViewById(R.id.tv_default_device).getVisibility());

        // Tapping a row makes that device the default: A's marker turns visible and B's turns
        // invisible.
        press(list.getChildAt(1));
        waitFor(() -> laidOut(list).getChildAt(1).findViewById(R.id.tv_default_device).getVisibility() == View.VISIBLE);
        assertEquals(View.INVISIBLE, list.getChildAt(0).findViewById(R.id.tv_default_device).getVisibility());

        // Deleting B at position 0 leaves A as the single row, with a success toast.
        press(list.getChildAt(0).findViewById(R.id.tv_delete_device));
        waitFor(() -> list.getAdapter().getItemCount() == 1);
        assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
        assertEquals(A, text(laidOut(list).getChildAt(0), R.id.tv_device_id));
    }

    @Test
    public void withBluetoothOffNoScaleIsOffered() throws Exception {
        HomeActivity home = person("13800050302", "男", 30);
        MyDeviceActivity devices = openMyDevices(home);
        press(devices.findViewById(R.id.rl_add_device));
        // The toast comes first, yet the dialog still opens with an empty adapter and no scan
        // callback.
        assertEquals("请先打开蓝牙", ShadowToast.getTextOfLatestToast());
        RecyclerView candidates = ShadowDialog.getLatestDialog().findViewById(R.id.rv_id1);
        assertEquals(0, candidates.getAdapter().getItemCount());
        assertTrue(shadowOf(bluetooth()).getLeScanCallbacks().isEmpty());
        // a list given the adapter before its first list shows no rows
        candidates.setAdapter(new NewDeviceAdapter());
        // The child count is read after laidOut, so a zero here means the adapter has no rows and
        // not merely that layout has not run yet.
        assertEquals(0, laidOut(candidates).getChildCount());
    }

    /** More scales than the list keeps rows for: a tick stays with its scale as rows are reused. */
    @Test
    public void aTickStaysWithItsScaleAsMoreScalesAreSeen() throws Exception {
        HomeActivity home = person("13800050303", "男", 30);
        phoneReady();
        MyDeviceActivity devices = openMyDevices(home);
        press(devices.findViewById(R.id.rl_add_device));
        RecyclerView candidates = ShadowDialog.getLatestDialog().findViewById(R.id.rv_id1);
        // Seven scales are seen, with addresses ending 01:00 to 01:06. The tick on row 0 comes
        // after the sixth sighting, so the seventh sighting arrives while a row is already
        // checked.
        for (int i = 0; i < 7; i++) {
            seen("C8:47:8C:00:01:0" + i, advert(0xCA, KG, 700, 5000));
            if (i == 5) {
                press(laidOut(candidates).getChildAt(0).findViewById(R.id.cb_status));
            }
        }
        for (int i = 0; i < 7; i++) {
            // Row 0 alone is checked. A reused row holder that kept its old tick would show a
            // second checked row.
            assertEquals("row " + i, i == 0, ((CheckBox) laidOut(candidates).getChildAt(i).findViewById(R.id.cb_status)).isChecked());
        }
    }
}
