/*
 * Static helpers used across the SDK's pay flows. They cover JSON building and copying, URL query
 * parsing and recognising SDK-invoke and scan-pay links, and tolerant parsing of amounts and
 * timestamps. They also handle the soft keyboard and dialog fragments on activities, encrypt
 * sensitive request fields under the session key through DigestUtil, and find and check phone
 * numbers. Apart from the BaseData fields that finishPay resets, the helpers keep no state; many
 * answer null or malformed input with a neutral value instead of throwing.
 */
package com.netease.epay.sdk.base.util;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.google.gson.reflect.TypeToken;
import com.netease.epay.sdk.base.core.BaseData;
import com.netease.epay.sdk.base.model.CustomerDataBus;
import com.netease.epay.sdk.base.ui.LoadingFragment;
import com.netease.epay.sdk.base.util.fingerprint.FingerPrintHelper;

import org.json.JSONException;
import org.json.JSONObject;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;

/**
 * Small helpers shared by the SDK's flows: JSON building, URL parameters, amounts, the soft
 * keyboard and the privacy gate for code that reads the device.
 */
public class LogicUtil {

    /**
     * Puts a value, ignoring a null key; a JSON failure is only logged.
     */
    public static void jsonPut(JSONObject json, String key, Object value) {
        // JSONObject.put with a null value removes the key rather than storing it.
        if (json == null || key == null) {
            return;
        }
        try {
            // JSONException comes from non-finite numbers such as NaN; that key is then skipped.
            json.put(key, value);
        } catch (JSONException e) {
            LogUtil.w(LogUtil.defaultTag, e, key);
        }
    }

    public static void jsonPutAll(JSONObject target, JSONObject source) {
        if (target == null || source == null) {
            return;
        }
        Iterator<String> keys = source.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            // opt hands over the stored object, so cloneJsonObject is a shallow copy: nested
            // JSONObject or JSONArray values stay shared with the source.
            jsonPut(target, key, source.opt(key));
        }
    }

    public static JSONObject cloneJsonObject(JSONObject source) {
        JSONObject copy = new JSONObject();
        jsonPutAll(copy, source);
        return copy;
    }

    public static String addUrlParam(String url, String key, String value) {
        if (url == null || TextUtils.isEmpty(key)) {
            return url;
        }
        return Uri.parse(url).buildUpon().appendQueryParameter(key, value).build().toString();
    }

    /**
     * The query parameters of a URL as a map; an unparsable URL gives an empty map.
     */
    public static Map<String, String> tearApart(String url) {
        Map<String, String> map = new HashMap<>();
        if (TextUtils.isEmpty(url)) {
            return map;
        }
        try {
            Uri uri = Uri.parse(url);
            // getQueryParameter returns the first value of a repeated name, so ?a=1&a=2 maps a to
            // 1. An opaque URI such as mailto:x throws here, and the catch returns the still empty
            // map.
            for (String name : uri.getQueryParameterNames()) {
                map.put(name, uri.getQueryParameter(name));
            }
        } catch (Exception e) {
            LogUtil.w(LogUtil.defaultTag, e, url);
        }
        return map;
    }

    /**
     * An amount string as a BigDecimal; empty or malformed text counts as zero.
     */
    public static BigDecimal getBigDecimalFromString(String amount) {
        if (TextUtils.isEmpty(amount)) {
            return BigDecimal.ZERO;
        }
        try {
            // trim lets " 12.50 " parse as 12.50. Text such as "12元" throws and counts as zero.
            return new BigDecimal(amount.trim());
        } catch (NumberFormatException e) {
            return BigDecimal.ZERO;
        }
    }

    public static String convertTimestampToTime(String timeStamp) {
        try {
            // The string is read as milliseconds since the epoch and formatted in the device's
            // default time zone. A null or non-numeric string comes back unchanged.
            return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date(Long.parseLong(timeStamp)));
        } catch (Exception e) {
            return timeStamp;
        }
    }

    /**
     * A link the SDK's call API accepts: it names the scene and carries the params query.
     */
    public static boolean isInvokeSdk(String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        try {
            Uri uri = Uri.parse(url);
            return uri.isHierarchical() && !TextUtils.isEmpty(uri.getQueryParameter("scene"))
                    && !TextUtils.isEmpty(uri.getQueryParameter("params"));
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * A scanned pay link: an http(s) address the checkout reads its order from.
     */
    public static boolean isScanPay(String link) {
        if (TextUtils.isEmpty(link)) {
            return false;
        }
        Uri uri = Uri.parse(link.trim());
        return uri.isHierarchical() && ("https".equals(uri.getScheme()) || "http".equals(uri.getScheme()));
    }

    /**
     * Device-reading code runs only once the user has granted the SDK its privacy permissions.
     */
    public static boolean canExecuteCode(Context context) {
        // Any non-empty privacyPermissions value counts as granted; its content is not inspected.
        return context != null && !TextUtils.isEmpty(BaseData.privacyPermissions);
    }

    public static boolean canOnlyAppExecuteCode(Context context) {
        return canExecuteCode(context);
    }

    /**
     * As canExecuteCode, unless the host switched the named protection off in the SDK's
     * preferences.
     */
    public static boolean canExecuteCodeByName(String name, Context context) {
        // Only a stored "0" switches a check off. A missing key reads as "" and leaves the check
        // on.
        return canExecuteCode(context) && !"0".equals(SharedPreferencesUtil.readString(context, name, ""));
    }

    public static boolean isUnsupportedCpu() {
        for (String abi : android.os.Build.SUPPORTED_ABIS) {
            // Any ABI starting with arm, such as arm64-v8a or armeabi-v7a, counts as supported. An
            // x86-only device returns true.
            if (abi.startsWith("arm")) {
                return false;
            }
        }
        return true;
    }

    public static void hideSoftInput(Activity activity) {
        // Without a focused view there is no window token to hide the keyboard from.
        if (activity == null || activity.getCurrentFocus() == null) {
            return;
        }
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(), 0);
        }
    }

    public static void showSoftInput(View view) {
        showSoftInput(view, false);
    }

    public static void showSoftInput(View view, boolean delayed) {
        if (view == null) {
            return;
        }
        Runnable show = () -> {
            view.requestFocus();
            InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm != null) {
                imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
            }
        };
        if (delayed) {
            // The delayed form posts to the view's queue and runs 200 ms later on the UI thread.
            // The immediate form runs on the caller's thread.
            view.postDelayed(show, 200);
        } else {
            show.run();
        }
    }

    public static boolean isSoftInputActive(Context context) {
        InputMethodManager imm = context == null ? null : (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        return imm != null && imm.isActive();
    }

    public static Activity getActivityFromView(View view) {
        Context context = view == null ? null : view.getContext();
        // A view's context can be a wrapper around the activity, so wrappers are peeled until an
        // Activity appears. An application context ends the loop with null.
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }

    public static void finishActivity(Activity activity) {
        if (activity != null && !activity.isFinishing()) {
            activity.finish();
        }
    }

    /**
     * 138 0013 8000 style: 3-4-4 groups separated by spaces.
     */
    public static String formatPhoneNumber(String phone) {
        // Only exactly 11 characters are grouped: "13800138000" gives "138 0013 8000". An already
        // spaced or shorter number comes back unchanged.
        if (phone == null || phone.length() != 11) {
            return phone;
        }
        return phone.substring(0, 3) + " " + phone.substring(3, 7) + " " + phone.substring(7);
    }

    /**
     * Thousands separators for a whole number, e.g. "12345" gives "12,345".
     */
    public static String getSplitNum(String num) {
        try {
            // Locale.CHINA groups thousands with commas. A decimal such as "12.5", or a value
            // beyond long range, fails to parse and is returned as is.
            return String.format(Locale.CHINA, "%,d", Long.parseLong(num));
        } catch (Exception e) {
            return num;
        }
    }

    /**
     * Resets what one pay flow left behind, so the next call starts clean.
     */
    public static void finishPay() {
        resetCacheData();
        BaseData.invokeByH5 = false;
    }

    public static void resetCacheData() {
        BaseData.payAdditionalInfo = null;
    }

    /**
     * Shows a dialog fragment on the activity, replacing one of its class; false when the
     * activity cannot show it (gone or finishing).
     */
    public static boolean showFragmentInActivity(DialogFragment fragment, FragmentActivity activity) {
        // The fragment's simple class name becomes its tag. The sweep in showFragmentWithConfig
        // removes other shown dialogs too, not only those of the same class.
        return showFragmentWithConfig(fragment, fragment == null ? null : fragment.getClass().getSimpleName(), activity, false, true);
    }

    /**
     * Shows a dialog fragment on top of those already shown.
     */
    public static boolean showFragmentKeepAll(DialogFragment fragment, String tag, FragmentActivity activity) {
        return showFragmentWithConfig(fragment, tag, activity, true, true);
    }

    public static boolean showFragmentKeepAll(DialogFragment fragment, String tag, FragmentManager manager) {
        // DialogFragment.show throws once state is saved, so false is returned instead. This
        // overload has no activity to check for finishing.
        if (fragment == null || manager == null || manager.isStateSaved()) {
            return false;
        }
        fragment.show(manager, tag);
        return true;
    }

    /**
     * keepAll false first removes the dialog fragments already shown; allowStateLoss commits even
     * after the activity saved its state.
     */
    public static boolean showFragmentWithConfig(DialogFragment fragment, String tag, FragmentActivity activity, boolean keepAll, boolean allowStateLoss) {
        if (fragment == null || activity == null || activity.isFinishing() || activity.isDestroyed()) {
            return false;
        }
        FragmentManager manager = activity.getSupportFragmentManager();
        // With allowStateLoss false, a saved state gives false instead of a commit that could be
        // lost on restore.
        if (!allowStateLoss && manager.isStateSaved()) {
            return false;
        }
        androidx.fragment.app.FragmentTransaction transaction = manager.beginTransaction();
        if (!keepAll) {
            for (Fragment shown : manager.getFragments()) {
                // Loading fragments are spared, so a spinner already showing survives the swap.
                if (shown instanceof DialogFragment && !(shown instanceof LoadingFragment)) {
                    transaction.remove(shown);
                }
            }
        }
        transaction.add(fragment, tag);
        // The removals and the add share one transaction, so old dialogs go and the new one
        // appears together. The commit always allows state loss; the flag only decides whether the
        // check above runs.
        transaction.commitAllowingStateLoss();
        return true;
    }

    public static void clearAllFragments(FragmentActivity activity) {
        if (activity == null) return;
        FragmentManager manager = activity.getSupportFragmentManager();
        androidx.fragment.app.FragmentTransaction transaction = manager.beginTransaction();
        for (Fragment shown : manager.getFragments()) {
            // Every fragment goes, loading and non-dialog ones included.
            transaction.remove(shown);
        }
        transaction.commitAllowingStateLoss();
    }

    public static void showLoading(String url, long delayMillis, String tag, FragmentActivity activity) {
        if (activity == null || activity.isFinishing()) return;
        // A fragment already under the tag means a loading view is up, so repeated calls do not
        // stack spinners.
        if (activity.getSupportFragmentManager().findFragmentByTag(tag) != null) return;
        activity.getSupportFragmentManager().beginTransaction()
                .add(LoadingFragment.newInstance(url, delayMillis), tag).commitAllowingStateLoss();
    }

    public static void dismissLoading(String tag, FragmentActivity activity) {
        if (activity == null) return;
        Fragment loading = activity.getSupportFragmentManager().findFragmentByTag(tag);
        // A tag that finds nothing, or a non-dialog fragment, is left alone.
        if (loading instanceof DialogFragment) {
            ((DialogFragment) loading).dismissAllowingStateLoss();
        }
    }

    public static String getStringByRes(int resId, Object... args) {
        Context context = ModuleUtils.getContext();
        // Without a context from ModuleUtils the text is empty rather than an exception.
        return context == null ? "" : context.getString(resId, args);
    }

    public static <T> ArrayList<T> json2Array(String json, Class<T> klass) {
        if (TextUtils.isEmpty(json)) {
            return new ArrayList<>();
        }
        try {
            // TypeToken.getParameterized builds ArrayList<klass> at run time. A raw
            // ArrayList.class would make Gson fill the list with generic maps instead of klass
            // objects.
            return SdkGson.getGson().fromJson(json, TypeToken.getParameterized(ArrayList.class, klass).getType());
        } catch (Exception e) {
            // A parse failure is reported under EP01D4 and gives an empty list, so callers never
            // get null.
            ExceptionUtil.handleException(e, "EP01D4");
            return new ArrayList<>();
        }
    }

    public static JSONObject obj2JSONObject(Object obj) {
        try {
            // The object round-trips through Gson's JSON text. A value that serializes to an
            // array, such as a list, makes JSONObject throw and gives null.
            return obj == null ? null : new JSONObject(SdkGson.getGson().toJson(obj));
        } catch (JSONException e) {
            return null;
        }
    }

    /**
     * Puts each sensitive value AES encrypted under the session key.
     */
    public static void encryptSignParams(JSONObject params, Map<String, String> signParams) {
        if (params == null || signParams == null) return;
        // The key comes from the top bus's sessionId. With no bus, getAesKey falls back to the
        // fixed pre-session secret.
        CustomerDataBus bus = com.netease.epay.sdk.controller.ControllerRouter.getTopBus();
        for (Map.Entry<String, String> entry : signParams.entrySet()) {
            // Null values are skipped, leaving that key absent rather than set.
            if (entry.getValue() != null) {
                jsonPut(params, entry.getKey(), DigestUtil.aesEncode(entry.getValue(), bus));
            }
        }
    }

    public static String getFactor(CustomerDataBus bus) {
        return bus == null ? null : bus.shortPwdEncodeFactor;
    }

    /**
     * Three forms are matched: an 11-digit mobile number starting 13 to 19, a landline with a 3-
     * or 4-digit area code and a 7- or 8-digit number, and a 400 service number with optional
     * hyphens.
     */
    private static final Pattern PHONE = Pattern.compile("1[3-9]\\d{9}|\\d{3,4}-\\d{7,8}|400-?\\d{3}-?\\d{4}");

    /**
     * The first phone number in a text, or null.
     */
    public static String catchPhoneNum(String text) {
        if (TextUtils.isEmpty(text)) return null;
        Matcher matcher = PHONE.matcher(text);
        // find returns the first match anywhere in the text: "call 400-123-4567 now" gives
        // "400-123-4567".
        return matcher.find() ? matcher.group() : null;
    }

    /**
     * True (after telling the user) when the number is not an 11-digit mobile number.
     */
    public static boolean checkPhoneInvalid(Context context, String phone) {
        String digits = phone == null ? "" : phone.replace(" ", "");
        // Spaces are stripped first, so "138 0013 8000" passes. Any number containing '*', as a
        // masked one would, is accepted without checking.
        if (digits.matches("1\\d{10}") || digits.contains("*")) {
            return false;
        }
        ToastUtil.show(context, "请输入正确的手机号");
        return true;
    }

    public static void showSmsMobile(android.widget.TextView view, String text) {
        if (view == null) return;
        // Empty text hides the view, so no blank row is left.
        view.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
        view.setText(text);
    }

    public static boolean isSupportFingerPrint(Context context) {
        // Only a result of 1 from checkFingerprintAvailable counts as supported.
        return context != null && FingerPrintHelper.checkFingerprintAvailable(context) == 1;
    }

    /**
     * 1 when opening fingerprint pay should be offered: the server allows it, the device supports
     * it and is not rooted; else 0.
     */
    public static int isShowOpenFinger(boolean serverAllows, Context context) {
        return serverAllows && isSupportFingerPrint(context) && !com.netease.epay.sdk.base.util.fingerprint.Root.isDeviceRooted() ? 1 : 0;
    }
}
