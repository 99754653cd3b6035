// 替代实现：MPAndroidChart（com.github.mikephil.charting）的坐标轴文字格式，按本项目调用处编写
package com.github.mikephil.charting.formatter;

import com.github.mikephil.charting.components.AxisBase;

public interface IAxisValueFormatter {

    String getFormattedValue(float value, AxisBase axis);
}
