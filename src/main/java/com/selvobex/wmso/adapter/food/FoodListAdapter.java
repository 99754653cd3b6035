/*
 * Food-library list adapter that adds nothing to RecordAddFoodAdapter; it only forwards the
 * activity to it.
 */
package com.selvobex.wmso.adapter.food;

import android.app.Activity;

/**
 * 食物库中某一分类的食物列表，行为与添加食物页的列表相同。
 */
public class FoodListAdapter extends RecordAddFoodAdapter {

    public FoodListAdapter(Activity activity) {
        super(activity);
    }
}
