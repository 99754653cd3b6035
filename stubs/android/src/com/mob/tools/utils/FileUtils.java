// 替代实现：MobSDK 工具（com.mob.tools.utils），按本项目调用处编写
package com.mob.tools.utils;

import java.io.File;

public class FileUtils {

    public static void deleteFile(File file) {
        file.delete();
    }
}
