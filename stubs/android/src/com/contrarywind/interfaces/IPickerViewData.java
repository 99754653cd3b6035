// 替代实现：Android-PickerView（com.contrarywind.interfaces）的条目接口，选项滚轮用它取显示文字
package com.contrarywind.interfaces;

public interface IPickerViewData {

    String getPickerViewText();
}
