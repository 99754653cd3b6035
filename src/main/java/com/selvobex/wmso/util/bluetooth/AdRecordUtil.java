package com.selvobex.wmso.util.bluetooth;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

/**
 * 解析 BLE 广播包（scanRecord）
 */
public class AdRecordUtil {

    /**
     * 广播包由若干 AD 结构组成：1 字节长度 N，随后 N 字节（1 字节 AD 类型 + N-1 字节数据）。
     * 长度为 0 表示后面是填充。返回以 AD 类型（如 0xFF 厂商数据）为键的各结构。
     */
    public static Map<Integer, AdRecord> parseScanRecordAsMap(byte[] scanRecord) {
        Map<Integer, AdRecord> records = new HashMap<>();
        int index = 0;
        while (index < scanRecord.length) {
            int length = scanRecord[index++] & 0xFF;
            if (length == 0) {
                break;
            }
            int type = scanRecord[index] & 0xFF;
            byte[] data = Arrays.copyOfRange(scanRecord, index + 1, index + length);
            records.put(type, new AdRecord(data));
            index += length;
        }
        return records;
    }
}
