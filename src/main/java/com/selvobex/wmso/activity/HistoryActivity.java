/*
 * Switches one container between a history list and a history curve using two buttons; the back
 * arrow finishes. showFragment creates each fragment on first use and adds it with its index as
 * the tag, "0" or "1". onCreate uses those tags to pick up restored fragments. lastFragment tracks
 * the visible one, so each switch hides it and shows the chosen one.
 */
package com.selvobex.wmso.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.selvobex.wmso.AbstractActivity;
import com.selvobex.wmso.R;
import com.selvobex.wmso.adapter.HistoryAdapter;
import com.selvobex.wmso.fragment.history.HistoryCurveFragment;
import com.selvobex.wmso.fragment.history.HistoryListFragment;

/**
 * 历史记录界面
 */
public class HistoryActivity extends AbstractActivity implements View.OnClickListener {

  //列表适配器
  private HistoryAdapter adapter;
  /**
   * Index 0 is the list and 1 is the curve. The index is also the tag that onCreate searches for.
   */
  private Fragment[] fragments = new Fragment[2];
  private Fragment lastFragment;

  @Override
  protected void initView() {
    findViewById(R.id.btn_history_list).setOnClickListener(this);
    findViewById(R.id.btn_history_curve).setOnClickListener(this);
    findViewById(R.id.iv_back).setOnClickListener(this);
  }

  @Override
  protected void initData() {

  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_history);
    initView();
    // After a recreation (e.g. a rotation) the restored fragments are found by their tags, and
    // the curve, if there is one, is hidden for the list.
    FragmentManager fragmentManager = getSupportFragmentManager();
    fragments[0] = fragmentManager.findFragmentByTag("0");
    fragments[1] = fragmentManager.findFragmentByTag("1");
    lastFragment = fragments[1] != null ? fragments[1] : fragments[0];
    showFragment(0);
  }


  @Override
  protected void onResume() {
    super.onResume();
  }

  @Override
  public void onClick(View v) {
    switch (v.getId()) {
      case R.id.btn_history_curve:
        showFragment(1);
        break;
      case R.id.btn_history_list:
        showFragment(0);
        break;
      case R.id.iv_back:
        finish();
        break;
    }
  }

  /**
   * A missing fragment is created and added, with the previous one hidden. An existing one is
   * shown, hiding the previous one if it differs. Example: the first call adds the list as "0";
   * pressing the curve button then hides the list and adds the curve as "1".
   */
  private void showFragment(int index) {
    FragmentManager fragmentManager = getSupportFragmentManager();
    FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
    if (fragments[index] == null) {
      switch (index) {
        case 0:
          fragments[index] = new HistoryListFragment();
          break;
        case 1:
          fragments[index] = new HistoryCurveFragment();
          break;
      }
      if (lastFragment != null) {
        fragmentTransaction.hide(lastFragment);
      }
      fragmentTransaction.add(R.id.fl_id1, fragments[index], String.valueOf(index));
    } else {
      // Skipping the hide when the same tab is chosen again keeps it visible, because hide and
      // show on one fragment in a transaction would conflict.
      if (lastFragment != fragments[index]) {
        fragmentTransaction.hide(lastFragment);
      }
      fragmentTransaction.show(fragments[index]);
    }
    // Recorded before commit so the next call knows which fragment to hide.
    lastFragment = fragments[index];
    fragmentTransaction.commit();
  }
}
