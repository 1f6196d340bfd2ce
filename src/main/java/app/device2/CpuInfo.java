/*
 * Reads CPU details from Linux proc and sysfs files and returns them as strings, with no state
 * shared between methods. The two cpuinfo readers open the file directly and return null on any
 * failure, while the two frequency readers start a cat process on a cpu0 sysfs file and fall back
 * to "N/A".
 */
package app.device2;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.InputStream;

/**
 * CPU 硬件信息
 * <p>
 * 读取 /proc/cpuinfo 和 sysfs 文件获取 CPU 型号、频率信息。
 */
public class CpuInfo {

    /**
     * 读取 CPU 硬件描述信息
     * <p>
     * 遍历 /proc/cpuinfo，找到包含 "Hardware" 的行，取冒号后的值。
     *
     * @return Hardware 字段值，未找到或异常返回 null
     */

    public static String readHardware() {
        // Returns on the first line that contains the text anywhere. The value is whatever follows
        // the first colon, untrimmed and usually with a leading space. A matching line without a
        // colon throws inside the try and yields null.
        try (FileReader fileReader = new FileReader("/proc/cpuinfo")) {
            BufferedReader bufferedReader = new BufferedReader(fileReader);

            String line;
            while ((line = bufferedReader.readLine()) != null) {
                if (line.contains("Hardware")) {
                    String[] splitArray = line.split(":");
                    return splitArray[1];
                }
            }

            bufferedReader.close();
        } catch (Exception e) {
            // 忽略异常，返回null
        }
        return null;
    }

    /**
     * 读取 /proc/cpuinfo 第一行冒号后的值
     *
     * @return 第一行的字段值，读取失败返回 null
     */

    public static String readFirstCpuInfoField() {
        try (FileReader fileReader = new FileReader("/proc/cpuinfo")) {

            BufferedReader bufferedreader = new BufferedReader(fileReader);

            String readLine = bufferedreader.readLine();

            // The regex also consumes the whitespace after the colon, and the limit of 2 keeps any
            // later colons inside the value. An empty file makes readLine return null, and the
            // resulting exception gives null.
            String[] arrayOfString = readLine.split(":\\s+", 2);

            return arrayOfString[1];

        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 读取 cpu0 的最大频率，失败返回 "N/A"
     */
    public static String readMaxFreq() {
        String value = "";
        try {
            String cmd = "/system/bin/cat";
            String param = "/sys/devices/system/cpu/cpu0/cpufreq/cpuinfo_max_freq";
            String[] args = {cmd, param};
            ProcessBuilder ob = new ProcessBuilder(args);
            Process process = ob.start();
            InputStream is = process.getInputStream();
            // Each chunk is decoded whole, so bytes a read never filled become NUL characters. The
            // trim at the end removes those along with the trailing newline, since trim strips
            // every character at or below a space.
            byte[] buffer = new byte[24];
            while (is.read(buffer) != -1) {
                value = value + new String(buffer);
            }
            is.close();

        } catch (Exception e) {
            e.printStackTrace();
            value = "N/A";
        }
        value = value.trim();
        return value;
    }

    /**
     * 读取 cpu0 的最小频率，失败返回 "N/A"
     */
    public static String readMinFreq() {
        String value = "";

        String result;

        try {
            String cmd = "/system/bin/cat";
            String param = "/sys/devices/system/cpu/cpu0/cpufreq/cpuinfo_min_freq";
            String[] args = new String[]{cmd, param};
            ProcessBuilder builder = new ProcessBuilder(args);
            Process process = builder.start();
            InputStream is = process.getInputStream();
            byte[] buffer = new byte[24];

            while (is.read(buffer) != -1) {
                value = value + new String(buffer);
            }

            is.close();
        } catch (Exception e) {
            e.printStackTrace();
            value = "N/A";
        }

        result = value.trim();

        return result;
    }
}
