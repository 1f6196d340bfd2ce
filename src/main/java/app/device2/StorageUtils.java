package app.device2;

import android.os.Environment;
import android.os.StatFs;

import java.io.File;
import java.text.DecimalFormat;

/**
 * 存储信息工具类
 * <p>
 * 负责获取内部存储、外部存储的总容量，以及判断外部存储是否已挂载。
 */
public class StorageUtils {

    /**
     * 将字节数格式化为人类可读的存储容量字符串
     * <p>
     * 换算逻辑：
     * - bytes >= 1073741824 (1GB) → ###.0GB
     * - bytes >= 1048576 (1MB) → ###.0MB
     * - bytes >= 1024 (1KB) → ###.0KB
     * - bytes <= 0 → 0B
     * - 其他 → 原始字节数 + B
     * <p>
     * 输出格式示例：128.0GB、512.0MB、256.0KB、0B、512B
     *
     * @param bytes 字节数
     * @return 格式化的存储容量字符串
     */
    public static String formatSize(long bytes) {
        StringBuilder builder = new StringBuilder();
        // "###.0" always shows one decimal, rounded half-even. Every branch using it divides a
        // value of at least one unit, so no leading zero is dropped.
        DecimalFormat format = new DecimalFormat("###.0");
        if (bytes >= 1073741824L) {
            // 1.073741824E9 is 1024³, so units are binary. For example, 1610612736 bytes gives
            // "1.5GB" and 1536 bytes gives "1.5KB".
            builder.append(format.format((double) bytes / 1.073741824E9D));
            builder.append("GB");
        } else if (bytes >= 1048576L) {
            builder.append(format.format((double) bytes / 1048576.0D));
            builder.append("MB");
        } else if (bytes >= 1024L) {
            builder.append(format.format((double) bytes / 1024.0D));
            builder.append("KB");
        } else if (bytes <= 0L) {
            builder.append("0B");
        } else {
            builder.append((int) bytes);
            builder.append("B");
        }

        return builder.toString();
    }

    /**
     * 获取外部存储总容量（格式化为可读字符串）
     * <p>
     * 通过 Environment.getExternalStorageDirectory() 获取外部存储路径，
     * 再用 StatFs 计算总容量（blockSize * blockCount）。
     * 外部存储未挂载时返回 ""。
     * <p>
     * 输出格式示例：128.0GB、64.0GB、32.0GB
     *
     * @return 格式化的外部存储总容量字符串
     */

    public static String getExternalStorageSize() {
        String external = "";
        if (isExternalStorageMounted()) {
            File directory = Environment.getExternalStorageDirectory();
            StatFs statFs = new StatFs(directory.getPath());
            // Both getters return int, so each is widened to long before multiplying to avoid
            // overflow. For example, 4096 × 31,250,000 blocks is 128,000,000,000 bytes, which
            // gives "119.2GB".
            long blockSize = (long) statFs.getBlockSize();
            long blockCount = (long) statFs.getBlockCount();
            external = formatSize(blockCount * blockSize);
        }

        return external;
    }

    /**
     * 获取内部存储总容量（格式化为可读字符串）
     * <p>
     * 通过 Environment.getDataDirectory() 获取内部存储路径，
     * 再用 StatFs 计算总容量（blockSize * blockCount）。
     * <p>
     * 输出格式示例：256.0GB、128.0GB、64.0GB
     *
     * @return 格式化的内部存储总容量字符串
     */

    public static String getDataStorageSize() {
        File directory = Environment.getDataDirectory();
        StatFs statFs = new StatFs(directory.getPath());
        long blockSize = (long) statFs.getBlockSize();
        long blockCount = (long) statFs.getBlockCount();
        return formatSize(blockCount * blockSize);
    }

    /**
     * 检测外部存储是否已挂载
     * <p>
     * 通过 Environment.getExternalStorageState() 比对是否为 "mounted"。
     * <p>
     * 输出格式示例：true（已挂载）、false（未挂载/移除）
     *
     * @return true 表示外部存储已挂载，false 表示未挂载或被移除
     */

    public static boolean isExternalStorageMounted() {
        // Only the exact "mounted" state counts. A read-only mount is reported as not mounted.
        return "mounted" // Environment.MEDIA_MOUNTED
                .equals(Environment.getExternalStorageState());
    }
}
