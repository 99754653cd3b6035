/*
 * Province entry for a picker: the picker shows the province name, and each city keeps its own
 * list of area names, which gives a three-level choice of province, city and area.
 */
package com.selvobex.wmso.bean;

import com.contrarywind.interfaces.IPickerViewData;

import java.util.List;

/**
 * 省份（assets/province.json 的一项）：名称和所辖城市
 */
public class AddressPickerData implements IPickerViewData {

    private String name;
    private List<CityBean> cityList;

    public List<CityBean> getCityList() {
        return cityList;
    }

    /** 选择器显示的省份名 */
    @Override
    public String getPickerViewText() {
        return name;
    }

    public static class CityBean {

        private String name;
        private List<String> area;

        public String getName() {
            return name;
        }

        public List<String> getArea() {
            return area;
        }
    }
}
