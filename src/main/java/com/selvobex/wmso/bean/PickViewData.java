/*
 * Picker item that pairs a submitted value with a displayed label; getPickerViewText returns the
 * label, so the value never appears on screen.
 */
package com.selvobex.wmso.bean;

import com.contrarywind.interfaces.IPickerViewData;

/**
 * 选择器的一项：value 为提交的值（如 "175"），label 为显示文字（如 "175CM"）
 */
public class PickViewData implements IPickerViewData {

    private String value;
    private String label;

    /**
     * Both fields are fixed here; the class has no setters.
     */
    public PickViewData(String value, String label) {
        this.value = value;
        this.label = label;
    }

    public String getValue() {
        return value;
    }

    public String getLabel() {
        return label;
    }

    /** 选择器显示 label */
    @Override
    public String getPickerViewText() {
        return label;
    }
}
