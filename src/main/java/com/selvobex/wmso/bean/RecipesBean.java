/*
 * Read-only recipe with a name and a description text in descri.
 */
package com.selvobex.wmso.bean;

/**
 * 推荐食谱
 */
public class RecipesBean {

    private String recipesName;
    private String descri;

    public String getRecipesName() {
        return recipesName;
    }

    public String getDescri() {
        return descri;
    }
}
