package app.device2;

import android.os.Build;
import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.reflect.Method;

import app.device3.DebugLogger;

/**
 * ROM类型检测工具类
 * <p>
 * 负责检测设备的手机品牌（厂商）和自定义ROM类型。
 * 所有方法均为 static 方法，且该类被标记为 final 以防止继承。
 * <p>
 * 结合了多层检测策略：
 * - MANUFACTURER 字段比对
 * - BRAND 字段比对
 * - 系统属性比对
 */
public final class RomUtils {

    /**
     * 检测是否为黑鲨手机
     * <p>
     * 大小写忽略比对 MANUFACTURER 或 BRAND 字段。
     *
     * @return 如果设备为黑鲨手机返回 true，否则返回 false
     */
    public static boolean isBlackShark() {
        // 获取 MANUFACTURER（厂商）
        String MANUFACTURER = Build.MANUFACTURER;
        // 大小写忽略比对 MANUFACTURER 或 BRAND（品牌）
        if (!MANUFACTURER.equalsIgnoreCase("BLACKSHARK")) {
            // BRAND is read only when MANUFACTURER does not match. A match on either field is
            // enough, and case is ignored.
            String BRAND = Build.BRAND;
            if (!BRAND.equalsIgnoreCase("BLACKSHARK")) {
                return false;
            }
        }
        return true;
    }

    /**
     * 检测是否为华为深度定制 ROM (EMUI)
     * <p>
     * 通过检查 ro.build.version.emui 系统属性是否为空判断。
     *
     * @return 如果 EMUI 属性不为空返回 true，否则返回 false
     */
    public static boolean isEmui() {
        // 获取 EMUI 系统属性
        String emuiVersion = getSystemProperty("ro.build.version.emui", "");
        // 判断 EMUI 属性是否不为空
        return !TextUtils.isEmpty(emuiVersion);
    }

    /**
     * 检测是否为华为或荣耀手机
     * <p>
     * 大小写忽略比对 MANUFACTURER 或 BRAND 字段。
     *
     * @return 如果设备为华为/荣耀手机返回 true，否则返回 false
     */
    public static boolean isHuawei() {
        // 获取 MANUFACTURER（厂商）
        String MANUFACTURER = Build.MANUFACTURER;
        if (!MANUFACTURER.equalsIgnoreCase("HUAWEI")) {
            String BRAND = Build.BRAND;
            // Two brand values are accepted here, but only one manufacturer value.
            if (!BRAND.equalsIgnoreCase("HUAWEI")
                    && !BRAND.equalsIgnoreCase("HONOR")) {
                return false;
            }
        }
        return true;
    }

    /**
     * 检测是否为小米深度定制 ROM (MIUI)
     * <p>
     * 通过检查 ro.miui.ui.version.name 系统属性是否为空判断。
     *
     * @return 如果 MIUI 属性不为空返回 true，否则返回 false
     */
    public static boolean isMiui() {
        // Any non-empty property value counts. A failed lookup yields "" and therefore false.
        String miuiVersion = getSystemProperty("ro.miui.ui.version.name", "");
        return !TextUtils.isEmpty(miuiVersion);
    }

    /**
     * 检测是否为一加手机
     * <p>
     * 大小写忽略比对 MANUFACTURER 或 BRAND 字段。
     *
     * @return 如果设备为一加手机返回 true，否则返回 false
     */
    public static boolean isOnePlus() {
        String MANUFACTURER = Build.MANUFACTURER;
        if (!MANUFACTURER.equalsIgnoreCase("ONEPLUS")) {
            String BRAND = Build.BRAND;
            if (!BRAND.equalsIgnoreCase("ONEPLUS")) {
                return false;
            }
        }
        return true;
    }

    /**
     * 检测是否为 OPPO 深度定制 ROM (ColorOS)
     * <p>
     * 检测逻辑为级联判断：
     * 1. MANUFACTURER 匹配 OPPO
     * 2. BRAND 匹配 OPPO 或 REALME
     * 3. ro.build.version.opporom 系统属性不为空
     * <p>
     * 任一条件满足即返回 true，全不满足返回 false。
     *
     * @return 如果设备为 OPPO 手机返回 true，否则返回 false
     */
    public static boolean isOppo() {
        // 获取 MANUFACTURER（厂商）
        String MANUFACTURER = Build.MANUFACTURER;
        if (!MANUFACTURER.equalsIgnoreCase("OPPO")) {
            // 获取 BRAND（品牌）
            String BRAND = Build.BRAND;
            if (!BRAND.equalsIgnoreCase("OPPO")) {
                if (!BRAND.equalsIgnoreCase("REALME")) {
                    // MANUFACTURER != OPPO 且 BRAND != OPPO 且 BRAND != REALME，进一步查属性
                    String oppoRomVersion = getSystemProperty("ro.build.version.opporom", "");
                    // Only this last branch starts a getprop process. A device that matches by
                    // manufacturer or brand returns without reading the property.
                    return !TextUtils.isEmpty(oppoRomVersion);
                }
            }
        }
        return true;
    }

    /**
     * 检测是否为维沃手机
     * <p>
     * 检测逻辑为三层级联判断：
     * 1. MANUFACTURER 匹配 VIVO
     * 2. BRAND 匹配 VIVO
     * 3. ro.vivo.os.version 系统属性不为空
     * <p>
     * 任一条件满足即返回 true，全不满足返回 false。
     *
     * @return 如果设备为维沃手机返回 true，否则返回 false
     */
    public static boolean isVivo() {
        // 获取 MANUFACTURER（厂商）
        String MANUFACTURER = Build.MANUFACTURER;
        if (!MANUFACTURER.equalsIgnoreCase("VIVO")) {
            String BRAND = Build.BRAND;
            if (!BRAND.equalsIgnoreCase("VIVO")) {
                // MANUFACTURER 和 BRAND 均不匹配 VIVO，进一步查属性
                String vivoOsVersion = getSystemProperty("ro.vivo.os.version", "");
                // As in isOppo, the property is read only when neither the manufacturer nor the
                // brand matches.
                return !TextUtils.isEmpty(vivoOsVersion);
            }
        }
        return true;
    }

    /**
     * 检测是否为小米或红米手机
     * <p>
     * 大小写忽略比对 MANUFACTURER 或 BRAND 字段。
     *
     * @return 如果设备为小米手机返回 true，否则返回 false
     */
    public static boolean isXiaomi() {
        String MANUFACTURER = Build.MANUFACTURER;
        if (!MANUFACTURER.equalsIgnoreCase("XIAOMI")) {
            String BRAND = Build.BRAND;
            if (!BRAND.equalsIgnoreCase("XIAOMI")) {
                // Either of two brand values is accepted when the manufacturer does not match.
                if (!BRAND.equalsIgnoreCase("REDMI")) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * 通过 getprop 读取系统属性，结果为空时改用反射读取，异常时返回默认值
     */
    public static String getSystemProperty(String propName, String defaultValue) {
        BufferedReader reader = null;
        Process process = null;
        try {
            ProcessBuilder builder = new ProcessBuilder();
            // An empty name runs getprop with no argument, which lists all properties. Only the
            // first output line is then returned.
            if (TextUtils.isEmpty(propName)) {
                builder.command("/system/bin/getprop");
            } else {
                builder.command("/system/bin/getprop", propName);
            }
            // Error output is merged into the stream being read, so a message written to stderr
            // can come back as the value.
            process = builder.redirectErrorStream(true).start();
            reader = new BufferedReader(new InputStreamReader(process.getInputStream()));
            // Only the first line is read. An empty or missing line triggers the reflection
            // lookup, which then supplies the value or defaultValue.
            String value = reader.readLine();
            if (TextUtils.isEmpty(value)) {
                value = getSystemPropertyReflect(propName, defaultValue);
            }
            return value;
        } catch (Exception e) {
            DebugLogger.log(e);
            // defaultValue is returned directly only when starting or reading the process throws.
            return defaultValue;
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                    DebugLogger.log(e);
                }
            }
            if (process != null) {
                // The process is destroyed in finally, so it ends on every path, including after
                // an exception.
                process.destroy();
            }
        }
    }

    public static String getSystemPropertyReflect(String propName, String defaultValue) {
        try {
            // SystemProperties is not part of the public SDK, so it is reached by reflection.
            // Passing the Class object as the receiver is ignored for this static method.
            Class<?> clazz = Class.forName("android.os.SystemProperties");
            Method method = clazz.getMethod("get", String.class, String.class);
            return (String) method.invoke(clazz, propName, defaultValue);
        } catch (Exception e) {
            DebugLogger.log("System property invoke error: " + e);
            // On reflection failure this returns "", not defaultValue.
            return "";
        }
    }
}
