/*
 * Hosts the home screen: a TabLayout of four custom tab views, each tagged with its TabModel,
 * above one fragment container. Selecting a tab swaps its icon and colour and calls
 * changeFragment. changeFragment hides every other created fragment and shows the chosen one,
 * creating it on first use with its tab name as tag. onCreate registers the listener and finds
 * restored fragments by tag before adding the tabs. Adding the first tab to an empty TabLayout
 * selects it, which opens the first fragment.
 */
package com.selvobex.wmso.activity;

import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.selvobex.wmso.AbstractActivity;
import com.selvobex.wmso.R;
import com.selvobex.wmso.fragment.CoachFragment;
import com.selvobex.wmso.fragment.CommunityFragment;
import com.selvobex.wmso.fragment.MineFragment;
import com.selvobex.wmso.fragment.ToolFragment;
import com.selvobex.wmso.model.app.TabModel;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class HomeActivity extends AbstractActivity {

  private MineFragment mineFragment;
  private CoachFragment coachFragment;
  private CommunityFragment communityFragment;
  private ToolFragment toolFragment;

  /**
   * Selected tabs get their selected image and green1 text; unselected tabs revert to the normal
   * image and gray1. Reselection does nothing, so tapping the current tab does not rebuild the
   * transaction.
   */
  private TabLayout.OnTabSelectedListener mOnTabSelectedListener = new TabLayout.OnTabSelectedListener() {
    @Override
    public void onTabSelected(TabLayout.Tab tab) {
      View view = tab.getCustomView();
      if (view != null) {
        // The cast relies on getTabView having set a TabModel as each custom view's tag.
        TabModel tabModel = (TabModel) view.getTag();
        ImageView tabIcon = view.findViewById(R.id.img_tab_content);
        tabIcon.setImageResource(tabModel.getSelectedImage());
        TextView tabText = view.findViewById(R.id.tv_tab_content);
        tabText.setTextColor(ContextCompat.getColor(HomeActivity.this, R.color.green1));
      }
      changeFragment(tab);
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {
      View view = tab.getCustomView();
      if (view != null) {
        TabModel tabModel = (TabModel) view.getTag();
        ImageView tabIcon = view.findViewById(R.id.img_tab_content);
        tabIcon.setImageResource(tabModel.getImage());
        TextView tabText = view.findViewById(R.id.tv_tab_content);
        tabText.setTextColor(ContextCompat.getColor(HomeActivity.this, R.color.gray1));
      }
    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {
    }
  };

  /**
   * List order is the tab order. Names are the labels, the keys matched in changeFragment() and
   * hideFragment() and the fragments' tags, so a renamed tab must be renamed in all four places.
   */
  private List<TabModel> mTabModels = new ArrayList<>(
      Arrays.asList(
          new TabModel("工具", R.drawable.ic_tab_tool, R.drawable.ic_tab_tool_selected),
          new TabModel("教练", R.drawable.ic_tab_coach, R.drawable.ic_tab_coach_selected),
          new TabModel("社区", R.drawable.ic_tab_community, R.drawable.ic_tab_community_selected),
          new TabModel("我的", R.drawable.ic_tab_mine, R.drawable.ic_tab_mine_selected)
      ));

  @Override
  protected void initView() {

  }

  @Override
  protected void initData() {

  }

  @Override
  protected void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_home);

    // 状态栏
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
      // The translucent status and navigation flags exist only from KitKat on, so older devices
      // keep the default bars and the content does not extend behind them.
      Window window = getWindow();
      //设置透明状态栏,这样才能让 ContentView 向上,
      window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
      //设置透明导航栏
      window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
    }
    TabLayout tabLayout = findViewById(R.id.tl_home);
    // Must be registered before the tabs are added, or the automatic selection of the first tab
    // would not reach changeFragment and no fragment would appear.
    tabLayout.addOnTabSelectedListener(mOnTabSelectedListener);
    // After a recreation (e.g. a rotation) the restored fragments are found by their tags, so the
    // tabs switch them instead of adding copies over them.
    FragmentManager fm = getSupportFragmentManager();
    // Each lookup is null on a fresh start; a restored fragment is reused so changeFragment shows
    // it instead of adding a second copy.
    toolFragment = (ToolFragment) fm.findFragmentByTag("工具");
    coachFragment = (CoachFragment) fm.findFragmentByTag("教练");
    communityFragment = (CommunityFragment) fm.findFragmentByTag("社区");
    mineFragment = (MineFragment) fm.findFragmentByTag("我的");
    //默认打开第0个tab
    for (View view : getTabView()) {
      // Tabs are added in mTabModels order, so the first model is the default tab.
      TabLayout.Tab tab = tabLayout.newTab().setCustomView(view);
      tabLayout.addTab(tab);
    }
  }

  /**
   * Hiding and showing happen in one transaction, so only the chosen fragment is visible after
   * commit. Example: choosing "教练" after "工具" hides the tool fragment, adds a new coach fragment
   * tagged "教练" and shows it.
   */
  public void changeFragment(TabLayout.Tab tab) {
    FragmentManager fm = getSupportFragmentManager();
    FragmentTransaction transaction = fm.beginTransaction();
    View view = tab.getCustomView();
    // A tab without a custom view commits nothing, leaving the current fragment on screen.
    if (view != null) {
      TabModel tabModel = (TabModel) view.getTag();
      hideFragment(tabModel.getName(), transaction);

      switch (tabModel.getName()) {
        case "工具":
          if (toolFragment == null) {
            toolFragment = new ToolFragment();
            transaction.add(R.id.fl_home_container, toolFragment, "工具");
          }
          transaction.show(toolFragment);
          break;
        case "教练":
          if (coachFragment == null) {
            coachFragment = new CoachFragment();
            transaction.add(R.id.fl_home_container, coachFragment, "教练");
          }
          transaction.show(coachFragment);
          break;
        case "社区":
          if (communityFragment == null) {
            communityFragment = new CommunityFragment();
            transaction.add(R.id.fl_home_container, communityFragment, "社区");
          }
          transaction.show(communityFragment);
          break;
        case "我的":
          if (mineFragment == null) {
            mineFragment = new MineFragment();
            transaction.add(R.id.fl_home_container, mineFragment, "我的");
          }
          transaction.show(mineFragment);
          break;
        // A name that matches no case still commits the hides, which leaves the container empty.
        default:
          break;
      }
      transaction.commit();
    }
  }

  /**
   * Null fragments are skipped because they were never added. The name equal to fragName is left
   * alone so changeFragment can show it.
   */
  private void hideFragment(String fragName, FragmentTransaction transaction) {
    if (!fragName.equals("工具") && toolFragment != null) {
      transaction.hide(toolFragment);
    }
    if (!fragName.equals("教练") && coachFragment != null) {
      transaction.hide(coachFragment);
    }
    if (!fragName.equals("社区") && communityFragment != null) {
      transaction.hide(communityFragment);
    }
    if (!fragName.equals("我的") && mineFragment != null) {
      transaction.hide(mineFragment);
    }
  }

  /**
   * One view is inflated per TabModel with its unselected image and name. The model is stored as
   * the tag for the listener and changeFragment to read.
   */
  public List<View> getTabView() {
    List<View> tabs = new ArrayList<>();
    View view;
    for (TabModel tabModel : mTabModels) {
      view = LayoutInflater.from(this).inflate(R.layout.layout_home_tab_content, null);
      ImageView tabIcon = view.findViewById(R.id.img_tab_content);
      tabIcon.setImageResource(tabModel.getImage());
      TextView tabText = view.findViewById(R.id.tv_tab_content);
      tabText.setText(tabModel.getName());
      view.setTag(tabModel);
      tabs.add(view);
    }
    return tabs;
  }

}
