/*
 * Reaches the calorie screens the way a user does, from the tool tab through the all-tools screen,
 * and moves between them with the Screens helpers. It returns to a screen with Screens.back once
 * the one above it finishes. Meal lists hold a header row for each meal with its total, followed
 * by one row per food. Data comes from the backend, and one test writes a day straight into
 * backend.calorie.days to get a second day. Steps wait on list counts and toasts, since answers
 * are handled on the main looper after the requests.
 */
package com.selvobex.wmso;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.selvobex.wmso.activity.AllToolActivity;
import com.selvobex.wmso.activity.calorie.AddFoodActivity;
import com.selvobex.wmso.activity.calorie.CalorieActivity;
import com.selvobex.wmso.activity.calorie.FoodActivity;
import com.selvobex.wmso.activity.calorie.FoodCountsActivity;
import com.selvobex.wmso.activity.calorie.RecordListActivity;
import com.selvobex.wmso.fragment.ToolFragment;
import com.selvobex.wmso.util.network.NetWorkApi;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Calorie records: the days in CalorieActivity (and deleting one), a day's meals in
 * RecordListActivity, food added through AddFoodActivity and FoodCountsActivity, and the food
 * catalogue in FoodActivity.
 */
public class CalorieTest extends AppTestBase {

    /**
     * Logs in, opens the all-tools screen from ll_id6 and the calorie screen from ll_id4; the
     * controller is returned so tests can pause, resume or recreate it.
     */
    private static ActivityController<CalorieActivity> openCalorie(String phone) throws Exception {
        ToolFragment tools = Screens.loginToTools(backend, phone);
        AllToolActivity all = Screens.open(tools.getActivity(), tools.getView().findViewById(R.id.ll_id6), AllToolActivity.class).get();
        return Screens.open(all, all.findViewById(R.id.ll_id4), CalorieActivity.class);
    }

    /** Searches the food by name and opens it to enter the grams. */
    private static FoodCountsActivity pick(AddFoodActivity add, String name) {
        ((EditText) add.findViewById(R.id.et_calorie_query)).setText(name);
        // Setting the query starts the search; the wait needs exactly one match before row 0's add
        // icon is pressed.
        RecyclerView foods = add.findViewById(R.id.rv_id1);
        waitFor(() -> foods.getAdapter().getItemCount() == 1);
        return Screens.open(add, Screens.row(foods, 0).findViewById(R.id.iv_add_food), FoodCountsActivity.class).get();
    }

    /** Enters the grams, adds the food and comes back through the food search to the meal log. */
    private static void eat(ActivityController<RecordListActivity> log, ActivityController<AddFoodActivity> add,
                            FoodCountsActivity counts, String grams) {
        ((EditText) counts.findViewById(R.id.et_now_gram_count)).setText(grams);
        Screens.click(counts.findViewById(R.id.tv_add_food));
        // The grams screen finishes after a successful add, so the toast is checked once it is
        // finishing.
        waitFor(counts::isFinishing);
        assertEquals("添加成功", ShadowToast.getTextOfLatestToast());
        // Walks back from the grams screen to the search, closes the search with its back icon,
        // and returns to the meal log.
        Screens.back(add, counts);
        Screens.click(add.get().findViewById(R.id.iv_back));
        Screens.back(log, add.get());
    }

    private static String text(RecyclerView list, int position, int id) {
        return ((TextView) Screens.row(list, position).findViewById(id)).getText().toString();
    }

    @Test
    public void aMealAddedShowsInTheDaysLogAndTotalAndCanBeDeleted() throws Exception {
        ActivityController<CalorieActivity> calorie = openCalorie("13800060201");
        RecyclerView days = calorie.get().findViewById(R.id.rv_calorie_record);
        ActivityController<RecordListActivity> log = Screens.open(calorie.get(), calorie.get().findViewById(R.id.tv_calorie_add), RecordListActivity.class);
        ActivityController<AddFoodActivity> add = Screens.open(log.get(), log.get().findViewById(R.id.tv_noon_food), AddFoodActivity.class);
        FoodCountsActivity counts = pick(add.get(), "米饭");
        assertEquals("米饭", ((TextView) counts.findViewById(R.id.tv_food_name)).getText());
        assertEquals("116千卡/100克", ((TextView) counts.findViewById(R.id.tv_food_kk)).getText());
        ((EditText) counts.findViewById(R.id.et_now_gram_count)).setText("150");
        // 150 g at 116 kcal per 100 g gives 116 × 150 / 100 = 174, shown with two places before
        // adding.
        assertEquals("174.00千卡", ((TextView) counts.findViewById(R.id.tv_now_kk_cout)).getText());
        eat(log, add, counts, "150");

        RecyclerView meals = log.get().findViewById(R.id.rv_add_record_list);
        // Two rows: the lunch header with its 174.0 total, then the rice row of 150 g.
        waitFor(() -> meals.getAdapter().getItemCount() == 2);
        assertEquals("午餐", text(meals, 0, R.id.tv_record_type));
        assertEquals("174.0千卡", text(meals, 0, R.id.tv_record_all_kk));
        assertEquals("米饭", text(meals, 1, R.id.tv_food_name));
        assertEquals("150克", text(meals, 1, R.id.tv_food_count));
        Screens.click(log.get().findViewById(R.id.iv_back));
        Screens.back(calorie, log.get());
        // Back on the calorie screen, today appears as one day with an intake of 174.0.
        waitFor(() -> days.getAdapter().getItemCount() == 1);
        assertEquals(new SimpleDateFormat("yyyy-MM-dd").format(new Date()), text(days, 0, R.id.tv_calorie_record_date));
        assertEquals("摄入174.0千卡", text(days, 0, R.id.tv_calorie_record_intake));

        RecordListActivity dayLog = Screens.open(calorie.get(), Screens.row(days, 0), RecordListActivity.class).get();
        RecyclerView dayMeals = dayLog.findViewById(R.id.rv_add_record_list);
        waitFor(() -> dayMeals.getAdapter().getItemCount() == 2);
        // tv_manage shows the delete icons; row 1 is the rice, and deleting the last food also
        // removes the lunch header, leaving 0 rows.
        Screens.click(dayLog.findViewById(R.id.tv_manage));
        Screens.click(Screens.row(dayMeals, 1).findViewById(R.id.iv_del));
        waitFor(() -> dayMeals.getAdapter().getItemCount() == 0);
        assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
        Screens.click(dayLog.findViewById(R.id.iv_back));
        Screens.back(calorie, dayLog);
        // The day row stays after its food is gone, with its intake back to 0.0.
        waitFor(() -> text(days, 0, R.id.tv_calorie_record_intake).equals("摄入0.0千卡"));

        // with yesterday's day too, the first of the two rows is deleted, also after reopening
        JsonObject yesterday = new JsonObject();
        long time = System.currentTimeMillis() - 86400000L;
        // A day for yesterday is built with a fresh id and the user's id, and put first in the
        // backend's list of days.
        yesterday.addProperty("id", backend.store.nextId());
        yesterday.addProperty("uid", Screens.user(backend, "13800060201").get("id").getAsInt());
        yesterday.addProperty("date", new SimpleDateFormat("yyyy-MM-dd").format(new Date(time)));
        yesterday.addProperty("createDate", time);
        yesterday.addProperty("createTime", time);
        backend.calorie.days.add(0, yesterday);
        // Pausing and resuming makes the calorie screen load the days again, now two of them.
        calorie.pause().resume();
        waitFor(() -> days.getAdapter().getItemCount() == 2);
        Screens.click(calorie.get().findViewById(R.id.tv_calorie_manage));
        // Row 0 is yesterday, so only today is left.
        Screens.click(Screens.row(days, 0).findViewById(R.id.img_calorie_record_delete));
        waitFor(() -> days.getAdapter().getItemCount() == 1);
        String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        assertEquals(today, text(days, 0, R.id.tv_calorie_record_date));
        Screens.click(calorie.get().findViewById(R.id.iv_back));
        assertTrue(calorie.get().isFinishing());
        // A new instance from the same intent loads the days afresh, showing whether the delete
        // reached the backend.
        CalorieActivity again = Robolectric.buildActivity(CalorieActivity.class, calorie.get().getIntent()).setup().get();
        RecyclerView left = again.findViewById(R.id.rv_calorie_record);
        // Waits for all requests rather than for a count, so a wrong number of rows fails on the
        // count check below.
        waitForRequests();
        assertEquals(1, left.getAdapter().getItemCount());
        assertEquals(today, text(left, 0, R.id.tv_calorie_record_date));
    }

    /** Once today has a record, the add button opens today's log; a snack picked in the dialog goes to it. */
    @Test
    public void theAddButtonOpensTodaysLogAndTakesASnack() throws Exception {
        ActivityController<CalorieActivity> calorie = openCalorie("13800060202");
        ActivityController<RecordListActivity> log = Screens.open(calorie.get(), calorie.get().findViewById(R.id.tv_calorie_add), RecordListActivity.class);
        ActivityController<AddFoodActivity> add = Screens.open(log.get(), log.get().findViewById(R.id.tv_morning_food), AddFoodActivity.class);
        // 50 g of egg; its 72.0 total below means 144 kcal per 100 g in the catalogue.
        eat(log, add, pick(add.get(), "鸡蛋"), "50");
        Screens.click(log.get().findViewById(R.id.iv_back));
        Screens.back(calorie, log.get());
        RecyclerView days = calorie.get().findViewById(R.id.rv_calorie_record);
        waitFor(() -> days.getAdapter().getItemCount() == 1);

        log = Screens.open(calorie.get(), calorie.get().findViewById(R.id.tv_calorie_add), RecordListActivity.class);
        RecyclerView meals = log.get().findViewById(R.id.rv_add_record_list);
        // Opened again with today already recorded, the log shows the breakfast header and the
        // egg.
        waitFor(() -> meals.getAdapter().getItemCount() == 2);
        Screens.click(log.get().findViewById(R.id.tv_add_food));
        // The first item of the dialog's list is picked; the next screen's title shows which meal
        // it chose.
        ShadowAlertDialog.getLatestAlertDialog().getListView().performItemClick(null, 0, 0);
        add = Screens.next(log.get(), AddFoodActivity.class);
        assertEquals("早餐加餐", ((TextView) add.get().findViewById(R.id.tv_toolbar_title)).getText());
        eat(log, add, pick(add.get(), "苹果"), "200");
        // Four rows: the breakfast header and egg, then the snack header and the apple; 106.0 kcal
        // for 200 g is 53 per 100 g.
        waitFor(() -> meals.getAdapter().getItemCount() == 4);
        assertEquals("早餐", text(meals, 0, R.id.tv_record_type));
        assertEquals("72.0千卡", text(meals, 0, R.id.tv_record_all_kk));
        assertEquals("早餐加餐", text(meals, 2, R.id.tv_record_type));
        assertEquals("苹果", text(meals, 3, R.id.tv_food_name));
        assertEquals("106.0千卡", text(meals, 3, R.id.tv_food_kk));

        // two deletes tapped before the first answer comes: both foods go
        Screens.click(log.get().findViewById(R.id.tv_manage));
        // Both delete icons are fetched before either delete, so they keep pointing at the egg and
        // the apple.
        View egg = Screens.row(meals, 1).findViewById(R.id.iv_del);
        View apple = Screens.row(meals, 3).findViewById(R.id.iv_del);
        // tap only dispatches touch events and runs no looper, so the second delete starts before
        // the first answer is handled.
        AppStartTest.tap(egg);
        AppStartTest.tap(apple);
        waitFor(() -> meals.getAdapter().getItemCount() == 0);
    }

    @Test
    public void anEmptyOrTooLargeAmountOrAnAddWithNoNetworkIsRefused() throws Exception {
        ActivityController<CalorieActivity> calorie = openCalorie("13800060203");
        RecordListActivity log = Screens.open(calorie.get(), calorie.get().findViewById(R.id.tv_calorie_add), RecordListActivity.class).get();
        AddFoodActivity add = Screens.open(log, log.findViewById(R.id.tv_night_food), AddFoodActivity.class).get();
        // typed on before the first search answers: no loading dialog is left open
        ((EditText) add.findViewById(R.id.et_calorie_query)).setText("香");
        // pick replaces "香" with "香蕉" and waits for its single match.
        FoodCountsActivity counts = pick(add, "香蕉");
        waitForRequests();
        // Once all requests are done, no dialog that was shown may still be showing.
        assertTrue(ShadowDialog.getShownDialogs().stream().noneMatch(Dialog::isShowing));
        Screens.click(counts.findViewById(R.id.tv_add_food));
        // No grams entered yet, so the add is refused with 请输入正确值.
        assertEquals("请输入正确值", ShadowToast.getTextOfLatestToast());
        EditText grams = counts.findViewById(R.id.et_now_gram_count);
        // An amount of eleven digits is refused the same way.
        grams.setText("99999999999");
        Screens.click(counts.findViewById(R.id.tv_add_food));
        assertEquals("请输入正确值", ShadowToast.getTextOfLatestToast());

        grams.setText("100");
        // Points the app at port 1 on the local host, where the add request cannot reach the
        // backend.
        NetWorkApi.setIpAndPort("http://127.0.0.1:1");
        // Counting toasts catches any new one, whatever its text.
        int toasts = ShadowToast.shownToastCount();
        Screens.click(counts.findViewById(R.id.tv_add_food));
        waitFor(() -> ShadowToast.shownToastCount() > toasts);
        // A failed add leaves the grams screen open.
        assertFalse(counts.isFinishing());
    }

    @Test
    public void theQueryPartBrowsesFoodByCategory() throws Exception {
        // after a rotation, too, the query part shows alone
        CalorieActivity calorie = openCalorie("13800060204").recreate().get();
        // Clicking ll_calorie_query shows the query part; ll_food_query appears once its view is
        // attached.
        Screens.click(calorie.findViewById(R.id.ll_calorie_query));
        waitFor(() -> calorie.findViewById(R.id.ll_food_query) != null);
        assertEquals(1, calorie.getSupportFragmentManager().getFragments().stream().filter(f -> !f.isHidden()).count());
        FoodActivity food = Screens.open(calorie, calorie.findViewById(R.id.ll_food_query), FoodActivity.class).get();
        RecyclerView menu = food.findViewById(R.id.rv_food_menu);
        RecyclerView foods = food.findViewById(R.id.rv_food_list);
        // The first category's three foods are awaited; the menu has three categories, 主食 first.
        waitFor(() -> foods.getAdapter().getItemCount() == 3);
        assertEquals(3, menu.getAdapter().getItemCount());
        assertEquals("主食", text(menu, 0, R.id.tv_food_menu_name));
        assertEquals("米饭", text(foods, 0, R.id.tv_food_name));
        assertEquals("116千卡", text(foods, 0, R.id.tv_food_kk));

        // Choosing row 1 of the menu lists two foods, and its name turns green1 to mark it as
        // chosen.
        Screens.click(Screens.row(menu, 1));
        waitFor(() -> foods.getAdapter().getItemCount() == 2);
        assertEquals("苹果", text(foods, 0, R.id.tv_food_name));
        assertEquals("香蕉", text(foods, 1, R.id.tv_food_name));
        TextView fruit = Screens.row(menu, 1).findViewById(R.id.tv_food_menu_name);
        assertEquals(ContextCompat.getColor(food, R.color.green1), fruit.getCurrentTextColor());
    }
}
