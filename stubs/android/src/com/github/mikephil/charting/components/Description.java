// 替代实现：MPAndroidChart（com.github.mikephil.charting）的图表说明，按本项目调用处编写
package com.github.mikephil.charting.components;

/**
 * 图表右下角的说明文字，启用时由 LineChart 绘制
 */
public class Description {

    public boolean enabled = true;
    public String text = "Description Label";

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }
}
