/*
 * Wraps the data bytes of one AD structure; the array is stored and returned without copying.
 */
package com.selvobex.wmso.util.bluetooth;

/**
 * 广播数据中的一个 AD 结构的数据部分（不含长度和类型字节）
 */
public class AdRecord {

    private byte[] data;

    public AdRecord(byte[] data) {
        this.data = data;
    }

    public byte[] getData() {
        return data;
    }
}
