/*
 * Hosts three community tabs as child fragments in one container, switched by a RadioGroup, plus a
 * publish button that opens AddFeedActivity. Checking a radio button turns its position in the
 * group into a tab index, shows that tab's fragment and highlights its indicator strip. Each
 * fragment is created lazily and added once under its index as tag. After that it is only hidden
 * and shown, so it keeps its state while another tab is visible. The fragments array and
 * lastFragment carry this state between calls.
 */
package com.selvobex.wmso.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.selvobex.wmso.R;
import com.selvobex.wmso.activity.AddFeedActivity;
import com.selvobex.wmso.fragment.community.DiscoverFragment;
import com.selvobex.wmso.fragment.community.FollowFragment;
import com.selvobex.wmso.fragment.community.NewestFragment;

public class CommunityFragment extends Fragment implements View.OnClickListener {


    private Fragment[] fragments;
    private View[] shadows;
    private RadioButton[] radioButtons;

    //    上次显示的fragment
    private Fragment lastFragment;

    public CommunityFragment() {
        // Each array is sized for the three tabs. showShadow's loop and the switch in showFragment
        // both assume indexes 0 to 2.
        fragments = new Fragment[3];
        shadows = new View[3];
        radioButtons = new RadioButton[3];
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return View.inflate(container.getContext(), R.layout.fragment_community, null);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView(view);
    }

    private void initView(View view) {
        view.findViewById(R.id.tv_btn_publish).setOnClickListener(this);
        RadioGroup radioGroup = view.findViewById(R.id.rg_id1);

        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // The index comes from the button's position among the group's children, not from
                // its id. The radio buttons must therefore be the group's direct children in tab
                // order; any other child placed before them would shift every index.
                int idx = group.indexOfChild(group.findViewById(checkedId));
                showFragment(idx);
                showShadow(idx);
            }
        });

        radioButtons[0] = view.findViewById(R.id.rb_id1);
        radioButtons[1] = view.findViewById(R.id.rb_id2);
        radioButtons[2] = view.findViewById(R.id.rb_id3);
        shadows[0] = view.findViewById(R.id.view_id1);
        shadows[1] = view.findViewById(R.id.view_official_active);
        shadows[2] = view.findViewById(R.id.view_free_active);
        // Shows tab 0 at startup. This must come after the shadow lookups above, because
        // showShadow writes to every entry of shadows.
        showFragment(0);
        showShadow(0);
    }

    private void showShadow(int idx) {
        for (int i = 0; i < 3; i++) {
            if (idx == i) {
                // Exactly one strip gets green1 and the rest get gray4. The loop bound 3 must
                // match the array lengths.
                shadows[i].setBackgroundColor(getResources().getColor(R.color.green1));
            } else {
                shadows[i].setBackgroundColor(getResources().getColor(R.color.gray4));
            }
        }

    }

    private void showFragment(int idx) {
        FragmentManager fragmentManager = getChildFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        // After a recreation (e.g. rotation) the child fragment manager has restored the tabs
        // under their tags, so those are taken up rather than added again.
        if (fragments[idx] == null) {
            fragments[idx] = fragmentManager.findFragmentByTag(String.valueOf(idx));
        }
//        将fragment加入transaction
        if (fragments[idx] == null) {
            // For example, the first tap on index 1 while tab 0 is showing: fragments[1] is null
            // and no tag "1" exists, so a DiscoverFragment is created, tab 0 is hidden, the new
            // fragment is added under tag "1", and it becomes lastFragment.
            switch (idx) {
                case 0:
                    fragments[idx] = new FollowFragment();
                    break;
                case 1:
                    fragments[idx] = new DiscoverFragment();
                    break;
                case 2:
                    fragments[idx] = new NewestFragment();
                    break;
                default:
                    break;
            }
            if (lastFragment != null) {
                transaction.hide(lastFragment);
            }
            // The tag is the index as a string. This is the key the findFragmentByTag lookup above
            // uses to take up a restored tab.
            transaction.add(R.id.fl_id1, fragments[idx], String.valueOf(idx));
        } else {
            // lastFragment is null only when the first call takes up a restored tab. Reselecting
            // the visible tab skips the hide and just shows it again.
            if (lastFragment != null && lastFragment != fragments[idx]) {
                transaction.hide(lastFragment);
            }
            transaction.show(fragments[idx]);
        }
        // Remembered so the next switch knows which fragment to hide.
        lastFragment = fragments[idx];
        // commit schedules the transaction, so the add, hide or show takes effect after this
        // method returns.
        transaction.commit();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_btn_publish:
                startActivity(new Intent(getContext(), AddFeedActivity.class));
                break;
            default:
                break;
        }
    }
}
