/*
 * Hosts two tabs, record and query, each backed by a fragment in the same container. Tapping a
 * tab's layout recolours the labels, swaps which underline is visible, and calls changeFragment.
 * In one transaction, changeFragment hides the other fragment and adds the chosen one on first
 * use, or just shows it. The underline's visibility serves as the selected-tab state, so tapping
 * the tab already selected does nothing. initView and initData are empty; all setup happens in
 * onCreate.
 */
package com.selvobex.wmso.activity.calorie;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selvobex.wmso.AbstractActivity;
import com.selvobex.wmso.R;
import com.selvobex.wmso.fragment.calorie.QueryFragment;
import com.selvobex.wmso.fragment.calorie.RecordFragment;

public class CalorieActivity extends AbstractActivity implements View.OnClickListener {

    private TextView recordTv;
    private TextView queryTv;
    private View recordLine;
    private View queryLine;

    // 缓存Fragment
    private RecordFragment recordFragment;
    /**
     * Both cached fragments stay null until first shown or restored, and changeFragment and
     * hideFragment test them for null.
     */
    private QueryFragment queryFragment;

    private View.OnClickListener recordOnClickListener = v -> {
        // The visible underline marks the current tab, so a repeat tap skips the transaction and
        // the recolouring.
        if (recordLine.getVisibility() != View.VISIBLE) {
            // v.getId() is the tapped layout's id, ll_calorie_record, which is the case
            // changeFragment's switch matches.
            changeFragment(v.getId());
            recordTv.setTextColor(ContextCompat.getColor(this, R.color.green1));
            queryTv.setTextColor(ContextCompat.getColor(this, R.color.gray1));
            recordLine.setVisibility(View.VISIBLE);
            queryLine.setVisibility(View.GONE);
        }
    };
    private View.OnClickListener queryOnClickListener = v -> {
        if (queryLine.getVisibility() != View.VISIBLE) {
            changeFragment(v.getId());
            queryTv.setTextColor(ContextCompat.getColor(this, R.color.green1));
            recordTv.setTextColor(ContextCompat.getColor(this, R.color.gray1));
            queryLine.setVisibility(View.VISIBLE);
            recordLine.setVisibility(View.GONE);
        }
    };

    @Override
    protected void initView() {

    }

    @Override
    protected void initData() {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_calorie);
        LinearLayout recordLl = findViewById(R.id.ll_calorie_record);
        recordTv = findViewById(R.id.tv_calorie_record);
        recordLine = findViewById(R.id.line_calorie_record);
        LinearLayout queryLl = findViewById(R.id.ll_calorie_query);
        queryTv = findViewById(R.id.tv_calorie_query);
        queryLine = findViewById(R.id.line_calorie_query);
        // 基础控件
        recordLl.setOnClickListener(recordOnClickListener);
        queryLl.setOnClickListener(queryOnClickListener);
        recordTv.setTextColor(ContextCompat.getColor(this, R.color.green1));
        queryTv.setTextColor(ContextCompat.getColor(this, R.color.gray1));
        recordLine.setVisibility(View.VISIBLE);
        queryLine.setVisibility(View.GONE);
        // 设置页面: after a recreation (e.g. a rotation) the restored fragments are found by their
        // tags, so the tabs switch them instead of adding copies over them.
        FragmentManager fm = getSupportFragmentManager();
        recordFragment = (RecordFragment) fm.findFragmentByTag("record");
        queryFragment = (QueryFragment) fm.findFragmentByTag("query");
        // Starts on the record tab; if a query fragment was restored, hideFragment hides it in
        // this transaction.
        changeFragment(R.id.ll_calorie_record);
        findViewById(R.id.iv_back).setOnClickListener(this);
    }

    /**
     * Public entry for switching tabs. An id that matches neither tab hides both existing
     * fragments and shows none.
     */
    public void changeFragment(int id) {
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        hideFragment(id, transaction);
        switch (id) {
            case R.id.ll_calorie_record:
                if (recordFragment == null) {
                    recordFragment = new RecordFragment();
                    // The tag lets onCreate find this fragment again after the activity is
                    // recreated.
                    transaction.add(R.id.fl_calorie_container, recordFragment, "record");
                }
                transaction.show(recordFragment); break;
            case R.id.ll_calorie_query:
                if (queryFragment == null) {
                    queryFragment = new QueryFragment();
                    transaction.add(R.id.fl_calorie_container, queryFragment, "query");
                }
                transaction.show(queryFragment); break;
        }
        // commit schedules the transaction; it runs later on the main thread, not during this
        // call.
        transaction.commit();
    }

    /**
     * id is an Integer, so equals compares the boxed values. Every existing fragment other than
     * the target is hidden.
     */
    private void hideFragment(Integer id, FragmentTransaction transaction) {
        if (!id.equals(R.id.ll_calorie_record) && recordFragment != null)
            transaction.hide(recordFragment);
        if (!id.equals(R.id.ll_calorie_query) && queryFragment != null)
            transaction.hide(queryFragment);
    }

    @Override
    public void onClick(View v) {
        // Only the back button is registered with this listener, so any click here finishes the
        // activity.
        finish();
    }
}
