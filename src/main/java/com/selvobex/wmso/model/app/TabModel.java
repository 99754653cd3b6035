/*
 * Tab description set once through the constructor: a name and two int icon values, one for the
 * normal state and one for the selected state; nothing changes it afterwards.
 */
package com.selvobex.wmso.model.app;

/**
 * 底部导航的一个标签：名称、普通图标和选中图标
 */
public class TabModel {

    private String name;
    private int image;
    private int selectedImage;

    public TabModel(String name, int image, int selectedImage) {
        this.name = name;
        this.image = image;
        this.selectedImage = selectedImage;
    }

    public String getName() {
        return name;
    }

    public int getImage() {
        return image;
    }

    public int getSelectedImage() {
        return selectedImage;
    }
}
