// 替代实现：RulerPicker（com.kevalpatel2106.rulerpicker）的取值回调，按本项目调用处编写
package com.kevalpatel2106.rulerpicker;

public interface RulerValuePickerListener {

    /** 松手后选定的值 */
    void onValueChange(int selectedValue);

    /** 拖动过程中经过的值 */
    void onIntermediateValueChange(int selectedValue);
}
