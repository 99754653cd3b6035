/*
 * Carries one sign-up flag as a primitive int, which reads 0 until setIfSignUp stores a value.
 */
package com.selvobex.wmso.bean.mine;

import java.io.Serializable;

public class IfSignBean implements Serializable {
    private int ifSignUp;

    public int getIfSignUp() {
        return ifSignUp;
    }

    public void setIfSignUp(int ifSignUp) {
        this.ifSignUp = ifSignUp;
    }
}
