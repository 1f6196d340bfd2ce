/*
 * Picks a way to read a device identifier from the device's manufacturer, brand or product name
 * and its Android version, then hands off to the matching helper. getDeviceIdentifier walks one
 * if-else chain, so the first matching condition wins and later routes are never tried, even when
 * the chosen one returns null. Two of the checks read a system property by reflection through
 * getSystemProperty. decodeString produces every string that is compared against.
 */
package com.netease.mobsec.device;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Looper;
import android.provider.Settings;
import android.text.TextUtils;

public class MessageAdapter {

    /**
     * Computed once at class load and true from API 29 on; most branches of getDeviceIdentifier
     * require it.
     */
    public final static boolean isQOrLater =
            Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q;

    /**
     * True from API 28 on; two branches use it in place of the Q check.
     */
    public final static boolean isPOrLater =
            Build.VERSION.SDK_INT >= Build.VERSION_CODES.P;


    /**
     * Loads a class and a method taking two Strings by reflection and invokes it with the key and
     * a default value. A null or empty key, or any failure while loading or invoking, yields null.
     */
    public static String getSystemProperty(String key) {
        if (TextUtils.isEmpty(key)) {
            return null;
        }
        try {
            Class<?> systemProperties = Class.forName(
                    decodeString(
                            new char[]{},""));
            return (String) systemProperties.getMethod(
                    decodeString(
                            new char[]{},"")
                    , String.class, String.class).invoke(systemProperties, key,
                    decodeString(
                            new char[]{},""));
        } catch (Exception ignore) {
            /**ignore*/
        }
        return null;
    }

    /**
     * Same scheme as ActionCallback.decodeString but with different constants in the byte branch,
     * so the two are not interchangeable.
     */
    public static String decodeString(char[] data, String key) {
        int length = key.length();
        for (int i = 0; i < data.length; i++) {
            char c = data[i];
            if (c > 0xff) {
                data[i] = (char) ((c ^ 0xff & key.charAt(i % length)) & 0xffff);
            } else {
                int first = ((((c << 7 | c >> 1) & 0xff) + i & 0xff ^ i) & 0xff) + 254 & 0xff;
                int second = ((first << 7 & 0xff ^ first >> 1 & 0xff) & 0xff) - 2 & 0xff;
                data[i] = (char) (((second << 5 & 0xff | second >> 3 & 0xff) & 0xff ^ key.charAt(i % length)) & 0xff);
            }
        }
        return new String(data);
    }

    /**
     * True when the upper-cased manufacturer or brand equals a decoded string; used by the last
     * branch of getDeviceIdentifier.
     */
    public static boolean isVendorBrandMatch() {
        String manufacturer = Build.MANUFACTURER.toUpperCase();
        String brand = Build.BRAND.toUpperCase();
        return (decodeString(new char[]{},"").equals(manufacturer) || decodeString(new char[]{},"").equals(brand));
    }

    public static String getDeviceIdentifier(final Context context) {

        // Several branches wait for a service binder, which would block the main thread, so calls
        // from that thread are refused with an exception.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            throw new IllegalArgumentException(decodeString(new char[]{},""));
        }

        String manufacturer = Build.MANUFACTURER;

        // Once this branch matches, any failure inside it falls through to the final return null;
        // no other branch is tried.
        if (decodeString(new char[]{},"").equals(manufacturer.toUpperCase()) && isQOrLater) {
            try {
                // Throws when the target package is missing, which the outer catch turns into a
                // null result.
                context.getPackageManager().getPackageInfo(DeviceIdUtils.decodeText3(
                        new char[]{},""), 0);
                Intent intent = new Intent();
                intent.setAction(DeviceIdUtils.decodeText3(
                        new char[]{},""));
                intent.setComponent(new ComponentName(
                        DeviceIdUtils.decodeText3(
                                new char[]{},""),
                        DeviceIdUtils.decodeText3(
                                new char[]{},"")));
                BinderServiceConnection future = new BinderServiceConnection();
                // If binding fails, nothing is waited for and the method ends with null.
                if (context.bindService(intent, future, Context.BIND_AUTO_CREATE)) {
                    try {
                        IBinder binder = future.awaitBinder();
                        int code = IdentifierService.ViewEvent.code;
                        IdentifierService identifierService;
                        if (binder == null) {
                            identifierService = null;
                        } else {
                            // Uses the local implementation for a same-process binder and a Proxy
                            // otherwise.
                            IInterface localInterface = binder.queryLocalInterface("");
                            identifierService = localInterface instanceof IdentifierService
                                    ? (IdentifierService) localInterface
                                    : new IdentifierService.ViewEvent.Proxy(binder);
                        }
                        // The finally block unbinds after this return as well as after a failure.
                        return identifierService.getValue();
                    } catch (Exception ignore) {
                        /**ignore*/
                    } finally {
                        try {
                            context.unbindService(future);
                        } catch (Exception ignore) {}
                    }

                }

            } catch (Exception ignore){

            }

        } else if (decodeString(new char[]{}, "").equals(manufacturer.toUpperCase())
                || decodeString(new char[]{}, "").equals(manufacturer.toUpperCase())
                || decodeString(new char[]{}, "").equals(Build.BRAND.toUpperCase())) {

            ActionCallback.FilterConfig configResponse = null;
            String key = ActionCallback.settingKey;
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N) {
                try {
                    String oaid = Settings.Global.getString(context.getContentResolver(), ActionCallback.settingKey);
                    String oaidEnabled = Settings.Global.getString(context.getContentResolver(), ActionCallback.settingFlagKey);
                    // The stored value is used only when both settings are non-empty; parseBoolean
                    // maps anything but a case-insensitive "true" to false.
                    if (!TextUtils.isEmpty(oaid) && !TextUtils.isEmpty(oaidEnabled)) {
                        // Starts a background refresh whose result is discarded, while the stored
                        // value is returned at once.
                        ActionCallback.prefetchConfig(context);
                        configResponse = new ActionCallback.FilterConfig(
                                oaid,
                                Boolean.parseBoolean(oaidEnabled)
                        );
                    }

                } catch (Throwable exception) {
                }
            }
            // fall back to binding the service when the settings were not usable
            if (configResponse == null) {
                // Reached below API 24, when either setting is missing or empty, or when reading
                // them threw; this binds synchronously.
                configResponse = ActionCallback.fetchConfig(context);
            }

            // Only the value is returned; the support flag is dropped.
            return configResponse != null ? configResponse.value : null;

        } else if ((decodeString(new char[]{}, "").equals(manufacturer.toUpperCase()) || decodeString(new char[]{}, "").equals(manufacturer.toUpperCase()) || decodeString(new char[]{}, "").equals(Build.BRAND.toUpperCase())) && isQOrLater) {
            return DeviceIdUtils.getIdFromSvcA(context);
        } else if (decodeString(new char[]{}, "").equals(manufacturer.toUpperCase()) && isQOrLater) {
            return DeviceIdUtils.queryProviderString(context);
        } else if (decodeString(new char[]{},"").equals(manufacturer.toUpperCase()) && isQOrLater) {
            return DeviceIdUtils.callProviderBundle(context);
        } else if ((decodeString(new char[]{},"").equals(manufacturer.toUpperCase()) || decodeString(new char[]{}, "").equals(manufacturer.toUpperCase()) || decodeString(new char[]{}, "").equals(manufacturer.toUpperCase()) || Build.PRODUCT.toUpperCase().startsWith(decodeString(new char[]{}, ""))) && isQOrLater) {
            return SecurityTokenClient.getSecurityToken(context);
        } else if (decodeString(new char[]{},"").equals(manufacturer.toUpperCase()) && isQOrLater) {
            return DeviceIdUtils.getIdFromSvcC(context);
        } else if (decodeString(new char[]{},"").equals(manufacturer.toUpperCase()) && isPOrLater) {
            return DeviceIdUtils.getFromPropertyOrUri(context);
        } else if (isManufacturerGroupMatch() && isPOrLater) {
            return DeviceIdUtils.getReflectiveId(context);
        } else if (decodeString(new char[]{},"").equals(manufacturer.toUpperCase()) && isQOrLater) {
            return DeviceIdUtils.getIdFromSvcB(context);
        } else if ((decodeString(new char[]{},"").equals(manufacturer.toUpperCase()) || matchesSystemProperty()) && isQOrLater) {
            return DeviceIdUtils.getIdFromSvcB(context);
        } else if ((decodeString(new char[]{},"").equals(manufacturer.toUpperCase()) || differsFromSystemProperty()) && isQOrLater) {
            return DeviceIdUtils.getIdFromSvcB(context);
        } else if (isBrandOrManufacturerMatch() && isQOrLater) {
            return DeviceIdUtils.getSecureAndroidId(context);
        } else if (isVendorBrandMatch() && isQOrLater) {
            return DeviceIdUtils.getGlobalSettingsId(context);
        }
        // Also reached when the first branch matched but its binding or remote call failed.
        return null;
    }

    /**
     * False when the property is unset or empty; otherwise it is compared with a decoded string,
     * ignoring case.
     */
    public static boolean matchesSystemProperty() {
        final String brand = getSystemProperty(decodeString(new char[]{},""));
        return !TextUtils.isEmpty(brand)
                && decodeString(new char[]{},"")
                .equalsIgnoreCase(brand);
    }

    /**
     * Also false for an unset or empty property, so a device without the property never passes
     * this check.
     */
    public static boolean differsFromSystemProperty() {
        final String brand = getSystemProperty(decodeString(new char[]{},""));
        return !TextUtils.isEmpty(brand)
                && !decodeString(new char[]{},"")
                .equalsIgnoreCase(brand);
    }

    /**
     * Compares the brand first and then the manufacturer, both upper-cased.
     */
    public static boolean isBrandOrManufacturerMatch() {
        String manufacturer = Build.MANUFACTURER.toUpperCase();
        String brand = Build.BRAND.toUpperCase();
        return (decodeString(new char[]{},"").equals(brand) || decodeString(new char[]{},"").equals(manufacturer));
    }

    /**
     * Makes three manufacturer comparisons and one brand comparison; any match makes the result
     * true.
     */
    public static boolean isManufacturerGroupMatch() {
        String manufacturer = Build.MANUFACTURER.toUpperCase();
        String brand = Build.BRAND.toUpperCase();
        return (decodeString(new char[]{},"").equals(manufacturer)
                || decodeString(new char[]{},"").equals(manufacturer)
                || decodeString(new char[]{},"").equals(manufacturer)
                || decodeString(new char[]{},"").equals(brand));
    }
}
