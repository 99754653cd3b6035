/*
 * Hosts the system message list: onCreate inflates the layout, wires the back arrow, then adds a
 * MessageFragment into fl_message_container.
 */
package com.selvobex.wmso.activity;

import android.os.Bundle;

import com.selvobex.wmso.AbstractActivity;
import com.selvobex.wmso.R;
import com.selvobex.wmso.fragment.MessageFragment;

/**
 * 系统消息界面：显示 MessageFragment
 */
public class MessageActivity extends AbstractActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message);
        // initView runs after setContentView because findViewById needs the inflated layout.
        initView();
        // 重建时 fragment 由系统恢复
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().add(R.id.fl_message_container, new MessageFragment()).commit();
        }
    }

    @Override
    protected void initView() {
        findViewById(R.id.iv_back).setOnClickListener(view -> finish());
    }

    /**
     * Left empty, and onCreate never calls it.
     */
    @Override
    protected void initData() {
    }
}
