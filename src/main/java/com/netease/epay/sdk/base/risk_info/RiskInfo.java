/*
 * Collects device settings and environment details into public string fields, then serializes them
 * to a JSON object. createRiskInfo fills the fields in three separate try blocks: system settings,
 * environment details, and the wallpaper hash. A failure inside one block skips the rest of that
 * block only, leaving those fields null while the other blocks still run. Each private helper
 * turns one Android query into a value and falls back to a sentinel string, zero, empty or null
 * when the query fails. toJson copies every field under a key of the same name.
 */
package com.netease.epay.sdk.base.risk_info;

import android.app.WallpaperManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.location.LocationManager;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.text.format.DateFormat;
import android.view.inputmethod.InputMethodInfo;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebSettings;

import androidx.annotation.Keep;

import com.netease.epay.sdk.base.util.DigestUtil;
import com.netease.epay.sdk.base.util.ExceptionUtil;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class RiskInfo {
    /**
     * Each field holds text; numeric settings hold the decimal form of an int or float, and null
     * means the collecting step threw or was skipped.
     */
    public String manufacturer;
    public String useragent;
    public String timezone;
    public String is24h;
    public String dateFormat;
    public String locationMethods;
    public String tactileFeedback;// 触感反馈
    public String inputMethods;
    public String displayLanguage;
    public String fontScale;// 字体大小
    public String ring;
    public String soundEffects;// 系统的‘触摸音效’设置项
    public String autoSrcBrightness;// 自动调整亮度
    public String autoRotation;// 自动旋转
    public String wallPaper;// 壁纸的MD5


    /**
     * Hashes the JPEG encoding of the bitmap at quality 100, not its raw pixels. Returns null for
     * a null bitmap or when compression or hashing throws.
     */
    private static String bitmapToMd5(final Bitmap bitmap) {
        String result = null;
        ByteArrayOutputStream baos = null;
        try {
            if (bitmap != null) {
                baos = new ByteArrayOutputStream();
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
                byte[] bytes = baos.toByteArray();

                MessageDigest md = MessageDigest.getInstance("MD5");// 获取MD5实例
                md.reset();                         // 清空状态
                md.update(bytes);                   // 更新摘要数据
                byte[] value = md.digest();         // 获取摘要结果
                result = DigestUtil.toHexString2(value);
                // Lowercased so the stored value does not depend on the letter case that
                // toHexString2 produces.
                result = result.toLowerCase();
            }
        } catch (Exception e) {
            ExceptionUtil.handleException(e, "EP0167");
        } finally {
            try {
                if (baos != null) {
                    baos.close();
                }
            } catch (IOException e) {
                ExceptionUtil.printException(e, null);
            }
        }
        return result;
    }

    /**
     * Always returns a new object, even when every query fails; fields whose step threw stay null.
     */
    @Keep
    public static RiskInfo createRiskInfo(Context context) {
        RiskInfo riskInfo = new RiskInfo();

        // Each setting is read with a default of -1, so an absent setting becomes "-1" rather than
        // an exception; for example, auto-rotation switched on gives "1".
        try {
            riskInfo.tactileFeedback =
                    String.valueOf(Settings.System.getInt(context.getContentResolver(),
                            Settings.System.HAPTIC_FEEDBACK_ENABLED, -1));
            riskInfo.soundEffects =
                    String.valueOf(Settings.System.getInt(context.getContentResolver(),
                            Settings.System.SOUND_EFFECTS_ENABLED, -1));
            riskInfo.autoSrcBrightness =
                    String.valueOf(Settings.System.getInt(context.getContentResolver(),
                            Settings.System.SCREEN_BRIGHTNESS_MODE, -1));
            riskInfo.autoRotation =
                    String.valueOf(Settings.System.getInt(context.getContentResolver(),
                            Settings.System.ACCELEROMETER_ROTATION, -1));
        } catch (Throwable e) {
            ExceptionUtil.handleException(e, "EP0163");
        }
        try {
            riskInfo.manufacturer = Build.MANUFACTURER;
            riskInfo.useragent = getUserAgent(context);
            riskInfo.timezone = Calendar.getInstance().getTimeZone().getID();
            riskInfo.is24h = String.valueOf(DateFormat.is24HourFormat(context));
            // String.valueOf on the returned char[] joins the order letters, for example
            // {'y','M','d'} becomes "yMd".
            riskInfo.dateFormat = String.valueOf(DateFormat.getDateFormatOrder(context));
            // Only enabled providers are listed, joined by commas; for example, gps and network
            // give "gps,network", and none gives "".
            riskInfo.locationMethods = list2Str(getLocation(context), ",");

            InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
            // Without an input method service, inputMethods stays null instead of becoming "".
            if (imm != null) {
                riskInfo.inputMethods = list2Str(getInputMethodPackageList(imm.getEnabledInputMethodList()), ",");
            }
            riskInfo.displayLanguage = Locale.getDefault().getDisplayLanguage();
            // A default-size font gives "1.0"; an unreadable configuration gives "0.0".
            riskInfo.fontScale = String.valueOf(getFontSize(context));
            riskInfo.ring = getRingToneTitle(context);
        } catch (Exception e) {
            ExceptionUtil.handleException(e, "EP0165");
        }
        try {
            /**
             * Android 10+ 不调用WallpaperManager，wallPaper为空
             */
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
                WallpaperManager manager = WallpaperManager.getInstance(context);

                if (manager != null) {
                    Drawable drawable = manager.getDrawable();

                    if (drawable != null) {
                        BitmapDrawable bd = (BitmapDrawable) drawable;
                        Bitmap bitmap = bd.getBitmap();
                        riskInfo.wallPaper = bitmapToMd5(bitmap);
                    }
                }
            }
        } catch (Exception ignored) {
        }
        return riskInfo;
    }

    /**
     * Returns the configuration font scale, 1.0 at the default size, or 0 for a null context or
     * when reading it throws.
     */
    private static float getFontSize(Context context) {
        if (context == null)
            return 0f;
        else {
            try {
                return context.getResources().getConfiguration().fontScale;
            } catch (Throwable e) {
                ExceptionUtil.handleException(e, "EP0166");
                return 0f;
            }
        }
    }


    /**
     * Keeps the list order and repeats a package once per input method it provides; null or empty
     * input gives an empty list, never null.
     */
    private static List<String> getInputMethodPackageList(List<InputMethodInfo> inputMethodInfos) {
        List<String> packageNames = new ArrayList<>();
        if (inputMethodInfos != null && inputMethodInfos.size() > 0) {
            for (InputMethodInfo element : inputMethodInfos) {
                packageNames.add(element.getPackageName());
            }
        }
        return packageNames;
    }

    /**
     * 获取可用的位置信息提供者
     */
    private static List<String> getLocation(Context app) {
        LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        if (lm != null) {
            // A missing LocationManager returns null, which list2Str turns into "".
            return lm.getProviders(true);
        }
        return null;
    }

    /**
     * @return 在default ring type下，能获取到的铃声名称有以下几种:
     * - "UNKNOWN"
     * - "NO_PERMISSION"
     * - "ERROR"
     * - default or actual ring type's title
     */
    private static String getRingToneTitle(Context context) {
        try {
            Uri ringUri = RingtoneManager.getActualDefaultRingtoneUri(context, RingtoneManager.TYPE_RINGTONE);
            if (ringUri == null) {
                return "UNKNOWN";
            }
            Ringtone rt = RingtoneManager.getRingtone(context, ringUri);
            if (rt == null) {
                return "UNKNOWN";
            } else {
                return rt.getTitle(context);
            }
        } catch (SecurityException e) {
            return "NO_PERMISSION";
        } catch (Throwable e) {
            return "ERROR";
        }
    }

    /**
     * Prefers the WebView default user agent. If that throws, it falls back to the http.agent
     * system property, which may itself be null.
     */
    private static String getUserAgent(Context context) {
        try {
            return WebSettings.getDefaultUserAgent(context);
        } catch (Exception e) {
            String ua = System.getProperty("http.agent");
            ExceptionUtil.handleException(e, "EP0164");
            return ua;
        }
    }

    /**
     * Puts the delimiter only between items, for example ["a","b","c"] with "," gives "a,b,c". A
     * null or empty list gives "", and a null item is appended as "null".
     */
    private static String list2Str(List<String> list, String delimiter) {
        if (list == null || list.isEmpty()) {
            return "";
        }
        String result;
        StringBuilder sb = new StringBuilder().append(list.get(0));
        int len = list.size();
        for (int i = 1; i < len; i++) {
            sb.append(delimiter).append(list.get(i));
        }
        result = sb.toString();
        return result;
    }

    @Keep
    public JSONObject toJson() {
        JSONObject json = new JSONObject();
        try {
            json.put("manufacturer", manufacturer);
            json.put("useragent", useragent);
            json.put("timezone", timezone);
            json.put("is24h", is24h);
            json.put("dateFormat", dateFormat);
            json.put("locationMethods", locationMethods);
            json.put("tactileFeedback", tactileFeedback);
            json.put("inputMethods", inputMethods);
            json.put("displayLanguage", displayLanguage);
            json.put("fontScale", fontScale);
            json.put("ring", ring);
            json.put("soundEffects", soundEffects);
            json.put("autoSrcBrightness", autoSrcBrightness);
            json.put("autoRotation", autoRotation);
            json.put("wallPaper", wallPaper);
        } catch (JSONException e) {
            // On failure the object built so far is still returned.
            ExceptionUtil.handleException(e, "EP0169");
        }
        return json;
    }

}
