// 替代实现：MPAndroidChart（com.github.mikephil.charting）的一条折线，按本项目调用处编写
package com.github.mikephil.charting.data;

import java.util.List;

/**
 * 一条线的点与画法，由 LineChart 绘制时读取
 */
public class LineDataSet {

    /**
     * Lacks MPAndroidChart's STEPPED and HORIZONTAL_BEZIER modes.
     */
    public enum Mode {
        LINEAR, CUBIC_BEZIER
    }

    public final List<Entry> entries;
    public final String label;
    public Mode mode = Mode.LINEAR;
    public int color = 0xFF8CEAFF;
    public int circleColor = 0xFF8CEAFF;
    public boolean drawCircleHole = true;
    public boolean drawValues = true;

    public LineDataSet(List<Entry> entries, String label) {
        this.entries = entries;
        this.label = label;
    }

    public void setMode(Mode mode) {
        this.mode = mode;
    }

    public void setColor(int color) {
        this.color = color;
    }

    public void setCircleColor(int color) {
        circleColor = color;
    }

    public void setDrawCircleHole(boolean enabled) {
        drawCircleHole = enabled;
    }

    public void setDrawValues(boolean enabled) {
        drawValues = enabled;
    }
}
