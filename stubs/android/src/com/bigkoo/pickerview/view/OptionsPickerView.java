// 替代实现：Android-PickerView（com.bigkoo.pickerview）的选项选择器，按本项目调用处编写
package com.bigkoo.pickerview.view;

import android.view.View;
import android.widget.NumberPicker;

import com.bigkoo.pickerview.configure.PickerOptions;
import com.contrarywind.interfaces.IPickerViewData;

import java.util.List;

/**
 * 一到三级联动的选项滚轮；第二、三级随上一级的选中项切换
 */
public class OptionsPickerView<T> extends BasePickerView {

    private List<T> items1;
    private List<? extends List<?>> items2;
    private List<? extends List<? extends List<?>>> items3;
    private NumberPicker wheel1, wheel2, wheel3;

    public OptionsPickerView(PickerOptions options) {
        super(options);
    }

    public void setPicker(List<T> options1Items) {
        setPicker(options1Items, null, null);
    }

    /**
     * Only wheel 1 starts at option1. Android-PickerView can also preset the second and third
     * wheels, through option2, option3 and setSelectOptions, which this stub lacks.
     */
    public void setPicker(List<T> options1Items, List<? extends List<?>> options2Items,
                          List<? extends List<? extends List<?>>> options3Items) {
        items1 = options1Items;
        items2 = options2Items;
        items3 = options3Items;
        wheels.removeAllViews();
        wheel1 = addWheel(options.cyclic1);
        wheel2 = items2 == null ? null : addWheel(options.cyclic2);
        wheel3 = items3 == null ? null : addWheel(options.cyclic3);
        fill(wheel1, items1, options.label1);
        wheel1.setValue(options.option1);
        wheel1.setOnValueChangedListener((picker, oldVal, newVal) -> refresh2());
        if (wheel2 != null) {
            wheel2.setOnValueChangedListener((picker, oldVal, newVal) -> refresh3());
        }
        refresh2();
    }

    private void refresh2() {
        if (wheel2 != null) {
            fill(wheel2, items2.get(wheel1.getValue()), options.label2);
            refresh3();
        }
    }

    private void refresh3() {
        if (wheel3 != null) {
            fill(wheel3, items3.get(wheel1.getValue()).get(wheel2.getValue()), options.label3);
        }
    }

    private static void fill(NumberPicker picker, List<?> items, String label) {
        String[] texts = new String[items.size()];
        for (int i = 0; i < texts.length; i++) {
            Object item = items.get(i);
            texts[i] = (item instanceof IPickerViewData ? ((IPickerViewData) item).getPickerViewText() : String.valueOf(item)) + label;
        }
        setValues(picker, 0, Math.max(texts.length - 1, 0), texts);
    }

    @Override
    protected void onSubmit(View v) {
        options.optionsSelectListener.onOptionsSelect(wheel1.getValue(),
                wheel2 == null ? 0 : wheel2.getValue(), wheel3 == null ? 0 : wheel3.getValue(), v);
    }
}
