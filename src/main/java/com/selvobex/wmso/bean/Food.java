/*
 * Read-only food item: calorie is an int with its unit in a separate string. It is Serializable,
 * so a food can be handed to another screen.
 */
package com.selvobex.wmso.bean;

import java.io.Serializable;

/**
 * 食物。calorie 为每 100 克的热量
 */
public class Food implements Serializable {

    private int id;
    private String name;
    private String imagePath;
    private int calorie;
    private String calorieUnit;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getImagePath() {
        return imagePath;
    }

    public int getCalorie() {
        return calorie;
    }

    public String getCalorieUnit() {
        return calorieUnit;
    }
}
