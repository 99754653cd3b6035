// 替代实现：MPAndroidChart（com.github.mikephil.charting）的 Y 轴，按本项目调用处编写
package com.github.mikephil.charting.components;

public class YAxis extends AxisBase {
}
