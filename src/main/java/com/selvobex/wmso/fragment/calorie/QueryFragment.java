/*
 * Inflates the query layout and makes its food entry open FoodActivity; the fragment keeps no
 * state of its own.
 */
package com.selvobex.wmso.fragment.calorie;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.selvobex.wmso.R;
import com.selvobex.wmso.activity.calorie.FoodActivity;

/**
 * 热量查询：入口打开按分类浏览的食物库。
 */
public class QueryFragment extends Fragment {

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_calorie_query, container, false);
        // getActivity() is read when the click happens, so the Intent uses whatever activity hosts
        // the fragment at that moment.
        view.findViewById(R.id.ll_food_query).setOnClickListener(v ->
                startActivity(new Intent(getActivity(), FoodActivity.class)));
        return view;
    }
}
