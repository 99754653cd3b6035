// 替代实现：MPAndroidChart（com.github.mikephil.charting）的数据点，按本项目调用处编写
package com.github.mikephil.charting.data;

public class Entry {

    /**
     * Fixed here; the library's Entry also has setX and setY.
     */
    private final float x;
    private final float y;

    public Entry(float x, float y) {
        this.x = x;
        this.y = y;
    }

    public float getX() {
        return x;
    }

    public float getY() {
        return y;
    }
}
