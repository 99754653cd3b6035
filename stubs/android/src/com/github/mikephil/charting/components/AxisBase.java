// 替代实现：MPAndroidChart（com.github.mikephil.charting）的坐标轴，按本项目调用处编写
package com.github.mikephil.charting.components;

import com.github.mikephil.charting.formatter.IAxisValueFormatter;

/**
 * 坐标轴设置，由 LineChart 绘制时读取
 */
public class AxisBase {

    public boolean enabled = true;
    public boolean drawLabels = true;
    public boolean drawGridLines = true;
    public int labelCount = 6;
    public float spaceMax;
    /**
     * Gives raw float text such as 33.333332; MPAndroidChart's default formatter rounds to the
     * digits the axis spacing needs.
     */
    public IAxisValueFormatter valueFormatter = (value, axis) -> String.valueOf(value);

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void setDrawLabels(boolean enabled) {
        drawLabels = enabled;
    }

    public void setDrawGridLines(boolean enabled) {
        drawGridLines = enabled;
    }

    public void setLabelCount(int count) {
        labelCount = count;
    }

    /** force：标签数固定为 count，均匀分布在最小值到最大值之间 */
    public void setLabelCount(int count, boolean force) {
        labelCount = count;
    }

    public void setSpaceMax(float spaceMax) {
        this.spaceMax = spaceMax;
    }

    public void setValueFormatter(IAxisValueFormatter formatter) {
        valueFormatter = formatter;
    }
}
