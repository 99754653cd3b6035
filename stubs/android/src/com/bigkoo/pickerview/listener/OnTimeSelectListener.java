// 替代实现：Android-PickerView（com.bigkoo.pickerview）的时间回调，按本项目调用处编写
package com.bigkoo.pickerview.listener;

import android.view.View;

import java.util.Date;

public interface OnTimeSelectListener {

    /** 确定时回调选中的时间，v 为确定按钮 */
    void onTimeSelect(Date date, View v);
}
