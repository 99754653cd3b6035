// 替代实现：Android-PickerView（com.bigkoo.pickerview）的时间选择器，按本项目调用处编写
package com.bigkoo.pickerview.view;

import android.view.View;
import android.widget.NumberPicker;

import com.bigkoo.pickerview.configure.PickerOptions;

import java.util.Calendar;

/**
 * 年月日时分秒中按 type 显示的滚轮；确定时把时间限制在起止范围内交给回调
 */
public class TimePickerView extends BasePickerView {

    private static final int[] FIELDS = {Calendar.YEAR, Calendar.MONTH, Calendar.DAY_OF_MONTH,
            Calendar.HOUR_OF_DAY, Calendar.MINUTE, Calendar.SECOND};
    private final NumberPicker[] pickers = new NumberPicker[6];
    private final Calendar date;

    public TimePickerView(PickerOptions options) {
        super(options);
        date = options.date == null ? Calendar.getInstance() : (Calendar) options.date.clone();
        // Only the year wheel follows startDate and endDate. Android-PickerView also limits
        // months, days and times in the boundary years; here any value can be picked and is
        // clamped to startDate or endDate only on submit.
        int startYear = options.startDate == null ? 1900 : options.startDate.get(Calendar.YEAR);
        int endYear = options.endDate == null ? 2100 : options.endDate.get(Calendar.YEAR);
        int[] min = {startYear, 1, 1, 0, 0, 0};
        int[] max = {endYear, 12, 31, 23, 59, 59};
        for (int i = 0; i < 6; i++) {
            if (options.type[i]) {
                String[] texts = new String[max[i] - min[i] + 1];
                for (int k = 0; k < texts.length; k++) {
                    texts[k] = (min[i] + k) + options.labels[i];
                }
                pickers[i] = addWheel(options.cyclic);
                setValues(pickers[i], min[i], max[i], texts);
                pickers[i].setValue(date.get(FIELDS[i]) + (i == 1 ? 1 : 0));
                pickers[i].setOnValueChangedListener((picker, oldVal, newVal) -> read());
            }
        }
        read();
    }

    /** 按滚轮取值组成时间，并把日滚轮的上限改成当月天数 */
    private Calendar read() {
        Calendar c = (Calendar) date.clone();
        int day = c.get(Calendar.DAY_OF_MONTH);
        c.set(Calendar.DAY_OF_MONTH, 1);
        for (int i = 0; i < 6; i++) {
            if (pickers[i] != null && i != 2) {
                c.set(FIELDS[i], pickers[i].getValue() - (i == 1 ? 1 : 0));
            }
        }
        int days = c.getActualMaximum(Calendar.DAY_OF_MONTH);
        if (pickers[2] != null) {
            pickers[2].setMaxValue(days);
            day = pickers[2].getValue();
        }
        c.set(Calendar.DAY_OF_MONTH, Math.min(day, days));
        return c;
    }

    @Override
    protected void onSubmit(View v) {
        Calendar c = read();
        if (options.startDate != null && c.before(options.startDate)) {
            c = options.startDate;
        } else if (options.endDate != null && c.after(options.endDate)) {
            c = options.endDate;
        }
        options.timeSelectListener.onTimeSelect(c.getTime(), v);
    }
}
