// 替代实现：Android-PickerView（com.bigkoo.pickerview）的选项回调，按本项目调用处编写
package com.bigkoo.pickerview.listener;

import android.view.View;

public interface OnOptionsSelectListener {

    /** 确定时回调三级选中位置，v 为确定按钮 */
    void onOptionsSelect(int options1, int options2, int options3, View v);
}
