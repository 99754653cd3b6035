package com.selvobex.wmso;

import android.support.v7.app.AppCompatActivity;

import com.xiasuhuei321.loadingdialog.view.LoadingDialog;

/**
 * 所有界面的基类：子类在 setContentView 之后自行调用 initView() 与 initData()
 */
public abstract class AbstractActivity extends AppCompatActivity {

    protected LoadingDialog loadingDialog;

    protected abstract void initView();

    protected abstract void initData();
}
