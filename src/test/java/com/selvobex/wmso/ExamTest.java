/*
 * Robolectric tests of exam reports, run with native graphics so pictures are really encoded and
 * decoded. The test plays the part of each system screen the app starts. pickDate turns the date
 * dialog's wheels, and choosePictureSource opens the picture-source dialog and grants any
 * permission asked for. The gallery pick or camera capture is then answered with a JPEG the test
 * writes, and crop answers the crop request that follows, so these steps run in that order.
 * fileBehind maps the app's file-provider Uris to files on the shadowed external storage, which
 * phoneHasStorage mounts before each test.
 */
package com.selvobex.wmso;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonParser;
import com.selvobex.wmso.activity.AddExaminationActivity;
import com.selvobex.wmso.activity.AllToolActivity;
import com.selvobex.wmso.activity.ExaminationActivity;
import com.selvobex.wmso.bean.ExamRecord;
import com.selvobex.wmso.fragment.ToolFragment;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * Exam reports: the list in ExaminationActivity; adding one with a date and a photo (picked, then
 * cropped) in AddExaminationActivity; editing it; deleting it.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ExamTest extends AppTestBase {

    /**
     * The phone has storage. Each test has its own storage folder, and FileProvider caches the
     * folders of its roots in a static map that outlives a test, so the cache is emptied.
     */
    @Before
    public void phoneHasStorage() throws Exception {
        // Mounted storage is needed for the app's file-provider Uris and for the gallery file the
        // test writes.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // sCache is a private field of FileProvider, so it is read by reflection. Because the
        // field is static, it is read with a null owner.
        Field cache = FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
    }

    /** The file behind a Uri of the app's file provider, whose "external" root is the phone's storage. */
    private static File fileBehind(Uri uri) {
        // Only Uris of this authority whose first path segment is "external" are accepted.
        assertEquals("com.example.asd.fileprovider", uri.getAuthority());
        assertEquals("external", uri.getPathSegments().get(0));
        // The rest of the path is resolved against external storage. A path /external/DCIM/a.jpg
        // maps to DCIM/a.jpg in that folder.
        return new File(Environment.getExternalStorageDirectory(), uri.getPath().substring("/external/".length()));
    }

    private static ActivityController<ExaminationActivity> openExams(String phone) throws Exception {
        ToolFragment tools = Screens.loginToTools(backend, phone);
        // ll_id6 on the tool tab opens all tools, and ll_id8 there opens the reports list.
        AllToolActivity all = Screens.open(tools.getActivity(), tools.getView().findViewById(R.id.ll_id6), AllToolActivity.class).get();
        // The controller is returned, not just the activity, so Screens.back can bring the list
        // back after an add or edit screen.
        return Screens.open(all, all.findViewById(R.id.ll_id8), ExaminationActivity.class);
    }

    private static void views(View view, List<View> found) {
        // The walk is depth-first, each parent before its children, so views come in layout order.
        found.add(view);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                views(((ViewGroup) view).getChildAt(i), found);
            }
        }
    }

    /** Turns the wheels of the date picker dialog to the date and confirms. */
    private static void pickDate(AddExaminationActivity add, int year, int month, int day) {
        Screens.click(add.findViewById(R.id.ll_exam_time));
        List<View> found = new ArrayList<>();
        views(ShadowDialog.getLatestDialog().getWindow().getDecorView(), found);
        List<NumberPicker> wheels = new ArrayList<>();
        View confirm = null;
        for (View view : found) {
            if (view instanceof NumberPicker) {
                wheels.add((NumberPicker) view);
            } else if (view instanceof TextView && "确定".contentEquals(((TextView) view).getText())) {
                confirm = view;
            }
        }
        // The wheels are taken in layout order as year, month and day. Month and day are 1-based,
        // as the test's 1, 1 giving "/01/01" shows.
        wheels.get(0).setValue(year);
        wheels.get(1).setValue(month);
        wheels.get(2).setValue(day);
        Screens.click(confirm);
    }

    /** Taps the add-picture tile and chooses the dialog's item; permissions asked for (the first time) are granted. */
    private static ShadowActivity choosePictureSource(AddExaminationActivity add, int item) {
        // The add-picture tile is row 0 of the picture list.
        Screens.click(Screens.row(add.findViewById(R.id.rv_id1), 0).findViewById(R.id.iv_head));
        // Item 0 of the dialog is the camera and item 1 the gallery, as the tests that call this
        // expect.
        ShadowAlertDialog.getLatestAlertDialog().getListView().performItemClick(null, item, item);
        ShadowActivity shadow = shadowOf(add);
        ShadowActivity.PermissionsRequest asked = shadow.getLastRequestedPermission();
        // Robolectric does not answer a permission request by itself. So the test grants the
        // permissions to the application and calls the activity's result method with every one
        // granted.
        if (asked != null) {
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(asked.requestedPermissions);
            int[] granted = new int[asked.requestedPermissions.length];
            Arrays.fill(granted, PackageManager.PERMISSION_GRANTED);
            add.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, granted);
        }
        return shadow;
    }

    private static void writePicture(OutputStream out, int color) throws Exception {
        // The picture is 600 by 800 and a single color. It is taller than wide, so cropping has a
        // square to cut.
        Bitmap picture = Bitmap.createBitmap(600, 800, Bitmap.Config.ARGB_8888);
        picture.eraseColor(color);
        picture.compress(Bitmap.CompressFormat.JPEG, 90, out);
        // The stream is closed here, so each call needs a fresh stream.
        out.close();
    }

    /** Answers the crop screen the app opened as the system's does: the picture, squared, written to the output. */
    private static void crop(ShadowActivity shadow) throws Exception {
        // The crop request is the next activity the app starts for a result after the pick or
        // capture is answered.
        Intent crop = shadow.getNextStartedActivityForResult().intent;
        assertEquals("com.android.camera.action.CROP", crop.getAction());
        Bitmap picture;
        try (InputStream in = new FileInputStream(fileBehind(crop.getData()))) {
            picture = BitmapFactory.decodeStream(in);
        }
        // The top 600 by 600 of the 600 by 800 picture is scaled to the outputX by outputY the app
        // asked for.
        Bitmap square = Bitmap.createScaledBitmap(Bitmap.createBitmap(picture, 0, 0, 600, 600),
                crop.getIntExtra("outputX", 0), crop.getIntExtra("outputY", 0), true);
        Uri output = crop.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // The output Uri's path is used as a plain file path, so this relies on the app giving a
        // file Uri for the output.
        try (OutputStream out = new FileOutputStream(output.getPath())) {
            square.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // The result carries no data, and the app reads the cropped picture from its output.
        shadow.receiveResult(crop, Activity.RESULT_OK, null);
    }

    /** Picks a picture in the gallery (a file the test puts there), and crops it. */
    private static void addPictureFromGallery(AddExaminationActivity add, int color) throws Exception {
        ShadowActivity shadow = choosePictureSource(add, 1);
        Intent pick = shadow.getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // The file name carries the color's int value, so the edit test's two pictures land in
        // separate files.
        File file = new File(Environment.getExternalStorageDirectory(), "DCIM/report" + color + ".jpg");
        file.getParentFile().mkdirs();
        writePicture(new FileOutputStream(file), color);
        // The gallery answers with a file Uri. The crop request that follows must name the picture
        // by a file-provider Uri, since fileBehind accepts only those.
        shadow.receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        crop(shadow);
    }

    private static String rowText(RecyclerView list, int id) {
        return ((TextView) Screens.row(list, 0).findViewById(id)).getText().toString();
    }

    @Test
    public void aReportIsAddedWithAPhotoEditedAndDeleted() throws Exception {
        ActivityController<ExaminationActivity> exams = openExams("13800060401");
        RecyclerView list = exams.get().findViewById(R.id.rv_id1);
        AddExaminationActivity add = Screens.open(exams.get(), exams.get().findViewById(R.id.tv_btn_add_examination), AddExaminationActivity.class).get();
        ((EditText) add.findViewById(R.id.et_org_name)).setText("市人民医院");
        // this year's first day: the wheels run up to today
        String date = Calendar.getInstance().get(Calendar.YEAR) + "/01/01";
        pickDate(add, Calendar.getInstance().get(Calendar.YEAR), 1, 1);
        // The chosen date shows as the year, then month and day padded to two digits.
        assertEquals(date, ((TextView) add.findViewById(R.id.tv_exam_time)).getText());
        addPictureFromGallery(add, 0xFF3366CC);
        // There are two rows: the add-picture tile and the new picture.
        assertEquals(2, ((RecyclerView) add.findViewById(R.id.rv_id1)).getAdapter().getItemCount());
        Screens.click(add.findViewById(R.id.tv_btn_save_examination));
        // Going back to the list once the add screen is done lets the list reload with the saved
        // report.
        Screens.back(exams, add);
        waitFor(() -> list.getAdapter().getItemCount() == 1);
        assertEquals("市人民医院", rowText(list, R.id.tv_hospital_name));
        assertEquals(date, rowText(list, R.id.tv_exam_time));
        // The number of pictures is shown as "1张图".
        assertEquals("1张图", rowText(list, R.id.tv_pic_count));

        // Tapping a row opens the same screen for editing, with the record passed in.
        AddExaminationActivity edit = Screens.open(exams.get(), Screens.row(list, 0), AddExaminationActivity.class).get();
        assertEquals("编辑体检报告", ((TextView) edit.findViewById(R.id.tv_toolbar_title)).getText());
        assertEquals(date, ((TextView) edit.findViewById(R.id.tv_exam_time)).getText());
        RecyclerView pictures = edit.findViewById(R.id.rv_id1);
        // The saved picture loads after the screen opens, beside the tile.
        waitFor(() -> pictures.getAdapter().getItemCount() == 2);
        addPictureFromGallery(edit, 0xFF33CC66);
        ((EditText) edit.findViewById(R.id.et_org_name)).setText("市中心医院");
        Screens.click(edit.findViewById(R.id.tv_btn_save_examination));
        // The edit screen closes itself once the update succeeds.
        waitFor(edit::isFinishing);
        assertEquals("更新成功", ShadowToast.getTextOfLatestToast());
        Screens.back(exams, edit);
        waitFor(() -> rowText(list, R.id.tv_hospital_name).equals("市中心医院"));
        // The edit kept the first picture and added a second.
        assertEquals("2张图", rowText(list, R.id.tv_pic_count));
        // the last picture no longer loads: the first is still shown for editing
        Intent open = Screens.open(exams.get(), Screens.row(list, 0), AddExaminationActivity.class).get().getIntent();
        // The record arrives as the serializable extra examRecord. Its imagePath is a JSON array
        // of objects, each with a path.
        ExamRecord record = (ExamRecord) open.getSerializableExtra("examRecord");
        JsonArray paths = new JsonParser().parse(record.getImagePath()).getAsJsonArray();
        // Entry 1, the second picture, is pointed at a name that does not load.
        paths.get(1).getAsJsonObject().addProperty("path", "gone.jpg");
        record.setImagePath(paths.toString());
        RecyclerView shown = Robolectric.buildActivity(AddExaminationActivity.class, open.putExtra("examRecord", record))
                .setup().get().findViewById(R.id.rv_id1);
        // A new screen is built from the changed intent. Its two rows are the tile and the first
        // picture.
        waitFor(() -> shown.getAdapter().getItemCount() == 2);

        // iv_manage switches the list to a mode where each row shows a delete button.
        Screens.click(exams.get().findViewById(R.id.iv_manage));
        Screens.click(Screens.row(list, 0).findViewById(R.id.tv_exam_del));
        // The list empties once the delete returns.
        waitFor(() -> list.getAdapter().getItemCount() == 0);
        assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
    }

    /** The camera's photo (at the app's file-provider Uri) is cropped and added. */
    @Test
    public void aPhotoTakenWithTheCameraIsAdded() throws Exception {
        ActivityController<ExaminationActivity> exams = openExams("13800060402");
        AddExaminationActivity add = Screens.open(exams.get(), exams.get().findViewById(R.id.tv_btn_add_examination), AddExaminationActivity.class).get();
        ShadowActivity shadow = choosePictureSource(add, 0);
        Intent capture = shadow.getNextStartedActivityForResult().intent;
        // Item 0 starts the camera with an output Uri for the photo.
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
        Uri output = capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // The test writes the photo where the camera would, in the file behind that Uri.
        writePicture(new FileOutputStream(fileBehind(output)), 0xFFCC3333);
        // The camera's result has no data. The app reads the photo from the output and then asks
        // for a crop.
        shadow.receiveResult(capture, Activity.RESULT_OK, null);
        crop(shadow);
        // There are two rows: the tile and the photo.
        assertEquals(2, ((RecyclerView) add.findViewById(R.id.rv_id1)).getAdapter().getItemCount());
    }

    /** Saving asks for the organisation, then a picture, then (after the upload) the date. */
    @Test
    public void aReportNeedsAnOrganisationAPictureAndADate() throws Exception {
        ActivityController<ExaminationActivity> exams = openExams("13800060403");
        AddExaminationActivity add = Screens.open(exams.get(), exams.get().findViewById(R.id.tv_btn_add_examination), AddExaminationActivity.class).get();
        View save = add.findViewById(R.id.tv_btn_save_examination);
        Screens.click(save);
        // With no organisation, the save is refused with this toast before anything else is
        // checked.
        assertEquals("请填入反馈内容", ShadowToast.getTextOfLatestToast());
        ((EditText) add.findViewById(R.id.et_org_name)).setText("市人民医院");
        Screens.click(save);
        // With an organisation but no picture, it asks for a picture.
        assertEquals("请添加体检图片~", ShadowToast.getTextOfLatestToast());
        addPictureFromGallery(add, 0xFF3366CC);
        Screens.click(save);
        // This toast comes only after the picture upload returns, so it is waited for rather than
        // read at once.
        waitFor(() -> "请输入体检时间".equals(ShadowToast.getTextOfLatestToast()));
        // The screen stays open after the refusal.
        assertFalse(add.isFinishing());
    }
}
