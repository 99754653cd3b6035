/*
 * One meal's record: the meal's calorie total as a double plus the foods logged in it. Each food
 * entry is read-only except status, which the screen changes to show or hide deletion.
 */
package com.selvobex.wmso.bean;

import java.util.List;

/**
 * 一餐的饮食记录：该餐热量合计和所记的食物
 */
public class RecordFood {

    private double calorieCount;
    private List<FoodRecordListBean> foodRecordList;

    public double getCalorieCount() {
        return calorieCount;
    }

    public List<FoodRecordListBean> getFoodRecordList() {
        return foodRecordList;
    }

    /**
     * 一条食物记录。type 1-6 为餐次；status 为界面状态，非 0 时显示删除
     */
    public static class FoodRecordListBean {

        private int id;
        private int type;
        private String foodName;
        private String foodImage;
        /**
         * The weight is an int with its unit in foodWeightUnit; calorieTotal is a double with its
         * own unit string.
         */
        private int foodWeightTotal;
        private String foodWeightUnit;
        private double calorieTotal;
        private String calorieUnit;
        private int status;

        public int getId() {
            return id;
        }

        public int getType() {
            return type;
        }

        public String getFoodName() {
            return foodName;
        }

        public String getFoodImage() {
            return foodImage;
        }

        public int getFoodWeightTotal() {
            return foodWeightTotal;
        }

        public String getFoodWeightUnit() {
            return foodWeightUnit;
        }

        public double getCalorieTotal() {
            return calorieTotal;
        }

        public String getCalorieUnit() {
            return calorieUnit;
        }

        public int getStatus() {
            return status;
        }

        /**
         * The only setter in the entry; every other field stays as it was filled.
         */
        public void setStatus(int status) {
            this.status = status;
        }
    }
}
