/*
 * Formats a chart axis value by splitting its truncated integer into hundreds and remainder,
 * joined by a slash.
 */
package com.selvobex.wmso.util;

import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.formatter.IAxisValueFormatter;

public class DateFormat implements IAxisValueFormatter {

    @Override
    public String getFormattedValue(float value, AxisBase axis) {
        int t=(int)value;
        // For example, 1207.9 becomes 1207 and prints "12/7", with no zero padding.
        return ""+(t/100)+"/"+(t%100);
    }
}
