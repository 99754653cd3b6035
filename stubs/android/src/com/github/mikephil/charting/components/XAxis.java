// 替代实现：MPAndroidChart（com.github.mikephil.charting）的 X 轴，按本项目调用处编写
package com.github.mikephil.charting.components;

public class XAxis extends AxisBase {

    /**
     * Lacks MPAndroidChart's BOTH_SIDED, TOP_INSIDE and BOTTOM_INSIDE.
     */
    public enum XAxisPosition {
        TOP, BOTTOM
    }

    public XAxisPosition position = XAxisPosition.TOP;

    public void setPosition(XAxisPosition position) {
        this.position = position;
    }
}
