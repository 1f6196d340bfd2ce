/*
 * Reports CPU facts as raw strings: the CPU name from /proc/cpuinfo with Build.HARDWARE as
 * fallback, the primary ABI, and cpu0's frequency limits from sysfs. Each file read returns null,
 * or the fallback, on any error.
 */
package devicetools;

import android.os.Build;

import java.io.BufferedReader;
import java.io.FileReader;

/**
 * CPU facts for the device fingerprint, from /proc and /sys where readable.
 */
public class CpuUtil {
    private static String read(String path) {
        try (BufferedReader reader = new BufferedReader(new FileReader(path))) {
            return reader.readLine();
        } catch (Exception e) {
            return null;
        }
    }

    public static String getCpuName() {
        try (BufferedReader reader = new BufferedReader(new FileReader("/proc/cpuinfo"))) {
            String line;
            while ((line = reader.readLine()) != null) {
                if (line.startsWith("Hardware") || line.startsWith("model name")) {
                    // Keeps the text after the first colon, trimmed. A line with no colon yields
                    // the whole line, because indexOf returns -1 and -1 + 1 is 0.
                    return line.substring(line.indexOf(':') + 1).trim();
                }
            }
        } catch (Exception ignored) {
        }
        return Build.HARDWARE;
    }

    public static String getCpuArch() {
        // The first entry of SUPPORTED_ABIS is the device's most preferred ABI.
        return Build.SUPPORTED_ABIS.length > 0 ? Build.SUPPORTED_ABIS[0] : null;
    }

    public static String getMaxFrequency() {
        return read("/sys/devices/system/cpu/cpu0/cpufreq/cpuinfo_max_freq");
    }

    public static String getMinFrequency() {
        return read("/sys/devices/system/cpu/cpu0/cpufreq/cpuinfo_min_freq");
    }
}
