// 替代实现：MPAndroidChart（com.github.mikephil.charting）的视口，按本项目调用处编写
package com.github.mikephil.charting.utils;

import android.graphics.Matrix;
import android.view.View;

/**
 * 此替代实现的图表不缩放不平移，视口始终是整幅数据；refresh 只负责重绘
 */
public class ViewPortHandler {

    /**
     * newMatrix comes back unchanged; MPAndroidChart constrains it in place.
     */
    public Matrix refresh(Matrix newMatrix, View chart, boolean invalidate) {
        if (invalidate) {
            chart.invalidate();
        }
        return newMatrix;
    }
}
