/*
 * Food category with a mutable selected flag. MenuAdapter highlights every kind whose flag is 1,
 * so keeping only one kind selected is up to whoever calls setSelected.
 */
package com.selvobex.wmso.bean;

/**
 * 食物分类（左侧菜单项）。selected 1 为当前选中，0 为其他
 */
public class FoodsKind {

    private int id;
    private String name;
    private int selected;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public int getSelected() {
        return selected;
    }

    public void setSelected(int selected) {
        this.selected = selected;
    }
}
