/*
 * Gathers device identifiers from several platform sources, each through its own static method
 * that returns a string, or null when the source is absent or fails. The sources are settings
 * tables, a system property class and a system service reached by reflection, content providers
 * that are queried or called by URI, and remote services reached by binding. Every key, URI,
 * class, package and action name these lookups need is built at call time by one of the per-source
 * character decoders at the end, which differ only in two constants. Most lookups swallow their
 * exceptions and return null, while fetchFromBoundService rethrows through sneakyThrow. Every
 * service lookup follows the same order: check the package exists, bind, wrap the binder, call,
 * then unbind in a finally block.
 */
package com.netease.mobsec.device;

import android.content.ContentProviderClient;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Looper;
import android.provider.Settings;
import android.text.TextUtils;

import androidx.activity.W_2;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Method;
import java.net.URI;

public class DeviceIdUtils {

    /**
     * Tries two sources in turn and accepts a value only when it is exactly 32 characters long, so
     * an empty, null or wrong-length value falls through. Any exception from reflection or the
     * service call yields null.
     */
    public static String getGlobalSettingsId(Context context) {
        try {
            String androidId = Settings.Global
                    .getString(context.getContentResolver(),
                            decodeGlobalSettingsString(new char[]{}, ""));
            if (!TextUtils.isEmpty(androidId) && androidId.length() == 32) {
                return androidId;
            }

            // Second source, used only when the global setting is missing or has the wrong length.
            // A null system service ends the lookup with null.
            Object ogMgr = context
                    .getSystemService(decodeGlobalSettingsString(new char[]{}, ""));
            if (ogMgr == null) {
                return null;
            }
            // getDeclaredMethod only finds a method declared on the runtime class itself, not an
            // inherited one. A missing method throws and is turned into null by the catch.
            Method idMethod = ogMgr.getClass().getDeclaredMethod(
                    decodeGlobalSettingsString(new char[]{}, ""));
            androidId = (String) idMethod.invoke(ogMgr);
            if (androidId != null && androidId.length() == 32) {
                return androidId;
            }
        } catch (Exception e) {
            // ignore
        }
        return null;
    }

    /**
     * Runs in two stages: a reflective property read decides whether the content provider stage
     * runs at all. A mismatch, an empty cursor or any exception gives null.
     */
    public static String getFromPropertyOrUri(Context context) {
        String propertyKey = decodePropertyString(new char[]{}, "");
        // Starts as the default value passed to the property getter, so when the reflective call
        // fails, the later comparison sees this default instead.
        String cnName = decodePropertyString(new char[]{}, "");
        try {
            Class<?> propertyClass = Class
                    .forName(decodePropertyString(new char[]{}, ""));
            // The receiver given to invoke is ignored when the method is static. The call passes
            // the key and the default, and its result replaces cnName.
            cnName = (String) propertyClass.getMethod(
                    decodePropertyString(new char[]{}, ""), String.class, String.class)
                    .invoke(propertyClass, propertyKey, cnName);
        } catch (Exception e) {
            // ignore
        }
        // Gate: the provider is queried only when the property value equals the expected decoded
        // value.
        if (!decodePropertyString(new char[]{}, "").equals(cnName)) {
            return null;
        }

        try {
            Uri uri = Uri.parse(
                    decodePropertyString(new char[]{}, ""));
            Cursor cur = context.getContentResolver().query(uri, null,
                    null, null, null);
            if (cur == null) {
                return null;
            }

            if (!cur.moveToFirst()) {
                return null;
            }

            // If the column is missing, getColumnIndex returns -1, and any exception from the read
            // is swallowed into null by the catch below.
            String result = cur
                    .getString(cur.getColumnIndex(decodePropertyString(new char[]{}, "")));
            cur.close();
            // An empty string is reported the same way as a missing one, as null.
            return (result == null || result.length() <= 0) ? null : result;
        } catch (Exception e) {
            // ignore
        }
        return null;
    }

    public static String getSecureAndroidId(Context context) {
        try {
            String androidId = Settings.Secure.getString(
                    context.getContentResolver(), decodeSecureSettingsString(new char[]{}, ""));

            // Accepts only a non-empty value of exactly 36 characters that differs from a decoded
            // value the code treats as invalid. Every other case returns null.
            if (!TextUtils.isEmpty(androidId) && androidId.length() == 36
                    && !decodeSecureSettingsString(new char[]{}, "")
                    .equals(androidId)) {
                return androidId;
            }

            return null;
        } catch (Exception e) {
            // ignore
        }
        return null;
    }

    /**
     * Loads a class by name, creates it with its no-argument constructor, and calls a public
     * instance method that takes a Context. A missing class, constructor or method, or a result
     * that is not a String, gives null.
     */
    public static String getReflectiveId(Context context) {
        try {
            Class<?> advClazz = Class.forName(
                    decodeReflectiveString(new char[]{}, ""));
            Object instance = advClazz.newInstance();
            Method getId = advClazz.getMethod(
                    decodeReflectiveString(new char[]{}, ""), Context.class);
            return (String) getId.invoke(instance, context);
        } catch (Exception e) {
            // ignore
        }
        return null;
    }

    /**
     * Null entries are skipped. Only IOException is swallowed, so a RuntimeException from close
     * still propagates and stops the remaining closes.
     */
    public static void closeQuietly(Closeable... closeables) {
        for (Closeable closeable : closeables) {
            if (closeable != null) {
                try {
                    closeable.close();
                } catch (IOException e) {
                    // ignore
                }
            }
        }
    }

    public static boolean nullOrEmpty(CharSequence content) {
        return content == null || content.length() == 0;
    }

    /**
     * Builds an explicit intent with a component, an action and the caller's package name as an
     * extra, then asks the platform to start that service. True means only that startService did
     * not throw, not that the service ran. getIdFromSvcB builds the same intent before binding.
     */
    public static boolean startIdService(Context context) {
        Intent intent = new Intent();
        intent.setClassName(
                decodeSvcBString(new char[]{}, ""),
                decodeSvcBString(new char[]{}, ""));
        intent.setAction(
                decodeSvcBString(new char[]{}, ""));
        intent.putExtra(
                decodeSvcBString(new char[]{}, ""),
                context.getPackageName());
        try {
            intent.putExtra(
                    decodeSvcBString(new char[]{}, ""),
                    true);
            // Exceptions here, such as a refused background start, are reported as false instead
            // of propagating.
            context.startService(intent);
        } catch (Exception e) {
            return false;
        }
        return true;
    }

    /**
     * Reads the stream to its end in 1024-byte chunks. The input stream is left open, so the
     * caller owns it. An IOException gives null, while a null stream throws, because only
     * IOException is caught.
     */
    public static byte[] readAllBytes(InputStream inputStream) {
        ByteArrayOutputStream bytesOut = null;
        try {
            bytesOut = new ByteArrayOutputStream();
            byte[] buff = new byte[1024];
            int len;
            while ((len = inputStream.read(buff, 0, buff.length)) != -1) {
                bytesOut.write(buff, 0, len);
            }

            return bytesOut.toByteArray();
        } catch (IOException e) {
            // ignore
        } finally {
            // Closes the byte buffer on both the success and the failure path, and runs after the
            // return value has already been computed.
            closeQuietly(bytesOut);
        }
        return null;
    }

    /**
     * Returns null when the stream is null or when the charset name is empty or all whitespace.
     * Otherwise it decodes every byte of the stream with that charset.
     */
    public static String readString(InputStream stream, String charset) {
        boolean notEmpty = false;
        if (stream != null) {
            // Scans for a single non-whitespace character. For example, "  " leaves notEmpty
            // false, while " UTF-8" sets it at index 1.
            for (int i = 0, n = charset.length(); i < n; i++) {
                if (!Character.isWhitespace(charset.charAt(i))) {
                    notEmpty = true;
                    break;
                }
            }
        }

        if (notEmpty) {
            try {
                // An unknown charset name throws UnsupportedEncodingException, which becomes null.
                return new String(readAllBytes(stream), charset);
            } catch (UnsupportedEncodingException e) {
                // ignore
            }
        }
        return null;
    }

    public static boolean isIsolatedUid() {
        // Android gives each user a range of 100000 uids, so the remainder is the per-app id. For
        // example, uid 1099005 gives 99005, which is in the isolated-process range 99000 to 99999.
        // The range 90000 to 98999 is the app-zygote isolated range.
        int id = android.os.Process.myUid() % 100000;
        return id >= 99000 && id <= 99999 || id >= 90000 && id <= 98999;
    }

    /**
     * Reports whether package s can be resolved. An empty name or a null context gives false
     * without asking the package manager.
     */
    public static boolean isPackageInstalled(Context context, String s) {
        PackageInfo packageInfo = null;
        if(!TextUtils.isEmpty(s) && context != null) {
            try {
                PackageManager packageManager = context.getPackageManager();
                if (packageManager != null) {
                    // 0x00000080 is PackageManager.GET_META_DATA. A missing package throws
                    // NameNotFoundException, which the catch turns into false.
                    packageInfo = packageManager.getPackageInfo(s, 0x00000080);
                }
            } catch (Exception e) {
                packageInfo = null;
            }
        }
        return packageInfo != null;
    }

    /**
     * Queries a content provider only when a given package is installed. It returns the first
     * row's value from one column, or null.
     */
    public static String queryProviderString(Context context) {
        try {
            // Used only as an existence check. NameNotFoundException ends the lookup with null
            // before any query is made.
            context.getPackageManager().getPackageInfo(
                    decodeProviderQueryString(new char[]{}, ""), 0);
        } catch (Exception e) {
            return null;
        }
        try {
            Uri uri = Uri
                    .parse(decodeProviderQueryString(new char[]{}, ""));
            // Passes a single selection argument with a null selection string, leaving it to the
            // provider to interpret the argument.
            Cursor cursor = context.getContentResolver().query(uri, null, null,
                    new String[] { decodeProviderQueryString(new char[]{}, "") }, null);
            if (cursor == null) {
                return null;
            }
            if (!cursor.moveToFirst()) {
                return null;
            }
            int colIdx = cursor
                    .getColumnIndex(decodeProviderQueryString(new char[]{}, ""));
            String strValue = null;
            if (colIdx > 0) {
                strValue = cursor.getString(colIdx);
            }
            cursor.close();
            // An empty value is normalized to null, just like a value that was never read.
            return !nullOrEmpty(strValue) ? strValue : null;
        } catch (Throwable e) {
            // ignore
        }
        return null;
    }

    /**
     * Unlike the other lookups, this one reports failure by throwing. Every caught Throwable is
     * rethrown unchanged through sneakyThrow, so checked exceptions such as IOException and
     * NameNotFoundException reach the caller as they are.
     */
    public static FilterState fetchFromBoundService(Context context, long timeout) {
        // Checked exceptions are passed on to the caller without being declared.
        try {
            // Refuses to run on the main thread, failing fast with IllegalStateException before
            // any binding happens.
            if (Looper.myLooper() == Looper.getMainLooper()) {
                throw new IllegalStateException(
                        decodeBoundServiceString(new char[]{}, ""));
            }

            // A missing package throws NameNotFoundException here, and the flag check below
            // requires the package to be a system app.
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(
                    decodeBoundServiceString(new char[]{}, ""), 0);
            if ((packageInfo.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) == 0) {
                throw new IllegalStateException(
                        decodeBoundServiceString(new char[]{}, ""));
            }

            Customize connection = new Customize(timeout);
            Intent serviceIntent = new Intent(
                    decodeBoundServiceString(new char[]{}, ""));
            serviceIntent.setPackage(
                    decodeBoundServiceString(new char[]{}, ""));
            // bindService returning false means no connection will arrive, so the method throws
            // instead of waiting on the connection.
            if (!context.bindService(serviceIntent, connection, Context.BIND_AUTO_CREATE)) {
                throw new IOException(
                        decodeBoundServiceString(new char[]{}, ""));
            }

            try {
                AppWidgetRefresher helper = new AppWidgetRefresher(
                        connection.awaitBinder());
                // Java evaluates the constructor arguments from left to right, so fetchId runs
                // before fetchState(true), and both use the same binder.
                return new FilterState(helper.fetchId(), helper.fetchState(true));
            } finally {
                // Unbinds even when either fetch throws, so the connection never outlives this
                // call.
                context.unbindService(connection);
            }
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    /**
     * Checks that a package is installed, binds an explicit component, and asks the resulting
     * interface for an id. Any failure in these steps yields null.
     */
    public static String getIdFromSvcA(Context context) {
        try {
            String serviceA = decodeSvcAString(new char[]{}, "");
            context.getPackageManager().getPackageInfo(serviceA, 0);
            String svcAClass = decodeSvcAString(new char[]{}, "");
            String serviceDIClass = decodeSvcAString(new char[]{}, "");
            Intent idIntent = new Intent();
            idIntent.setClassName(svcAClass, serviceDIClass);
            ServiceBinderFuture boundFuture = new ServiceBinderFuture();
            // The id is requested only when bindService accepted the request. Otherwise the method
            // falls through to null.
            if (context.bindService(idIntent, boundFuture, Context.BIND_AUTO_CREATE)) {
                try {
                    IBinder binder = boundFuture.awaitBinder();
                    int transactionCode = DeviceIdStub.Stub.TRANSACTION_CODE;
                    DeviceIdStub idService;
                    // A null binder leaves idService null, so the call below throws and the catch
                    // turns the result into null.
                    if (binder == null) {
                        idService = null;
                    } else {
                        // queryLocalInterface returns the implementation when the service runs in
                        // the same process. Otherwise calls go through a Proxy over the binder.
                        IInterface local = binder.queryLocalInterface("");
                        idService = local instanceof DeviceIdStub
                                ? (DeviceIdStub) local : new DeviceIdStub.Stub.Proxy(binder);
                    }
                    return idService.getDeviceId();
                } catch (Exception e5) {
                    // ignore
                } finally {
                    // The finally block runs before the returned id leaves the method. Unbind
                    // errors are caught separately so they cannot replace a successful result.
                    try {
                        context.unbindService(boundFuture);
                    } catch (Exception e6) {
                        // ignore
                    }
                }
            }
        } catch (Exception e7) {
            // ignore
        }
        return null;
    }

    /**
     * Same bind-and-ask flow as getIdFromSvcA, except the service must first be started through
     * startIdService, and binding is attempted only if that start did not throw.
     */
    public static String getIdFromSvcB(Context context) {
        try {
            context.getPackageManager()
                    .getPackageInfo(decodeSvcBString(new char[]{}, ""), 0);

            if (startIdService(context)) {
                Intent intent = new Intent();
                // This intent matches the one in startIdService (component, action and package
                // extra), so the bind targets the same service that was just started.
                intent.setClassName(
                        decodeSvcBString(new char[]{}, ""),
                        decodeSvcBString(new char[]{}, ""));
                intent.setAction(
                        decodeSvcBString(new char[]{}, ""));
                intent.putExtra(
                        decodeSvcBString(new char[]{}, ""),
                        context.getPackageName());
                ServiceBinderFuture boundFuture = new ServiceBinderFuture();
                if (context.bindService(intent, boundFuture,
                        Context.BIND_AUTO_CREATE)) {
                    try {
                        IBinder binder = boundFuture.awaitBinder();
                        int transactionCode = BaseMessageData.Stub.TRANSACTION_CODE;
                        BaseMessageData idService;
                        if (binder == null) {
                            idService = null;
                        } else {
                            IInterface local = binder.queryLocalInterface("");
                            idService = local instanceof BaseMessageData
                                    ? (BaseMessageData) local : new BaseMessageData.Stub.Proxy(binder);
                        }
                        // A null binder makes this call throw, and the catch below returns null.
                        return idService.getDeviceId();
                    } catch (Exception ignored) {
                    } finally {
                        try {
                            context.unbindService(boundFuture);
                        } catch (Exception ignored3) {
                        }
                    }
                }
            }
        } catch (Exception ignored) {
        }
        return null;
    }

    /**
     * Same flow as getIdFromSvcA, but every name comes from decodeSvcCString and the binder is
     * wrapped as a BoxMeasurePolicy.
     */
    public static String getIdFromSvcC(Context context) {
        try {
            String serviceC = decodeSvcCString(new char[]{}, "");
            context.getPackageManager().getPackageInfo(serviceC, 0);
            String svcCPackage = decodeSvcCString(new char[]{}, "");
            String svcCClass = decodeSvcCString(new char[]{}, "");
            Intent serviceCIntent = new Intent();
            serviceCIntent.setClassName(svcCPackage, svcCClass);
            ServiceBinderFuture boundFuture = new ServiceBinderFuture();
            if (context.bindService(serviceCIntent, boundFuture,
                    Context.BIND_AUTO_CREATE)) {
                try {
                    IBinder binder = boundFuture.awaitBinder();
                    int transactionCode = BoxMeasurePolicy.Stub.TRANSACTION_CODE;
                    BoxMeasurePolicy idService;
                    if (binder == null) {
                        idService = null;
                    } else {
                        // Chooses between an in-process implementation and a cross-process Proxy,
                        // as in the other service lookups.
                        IInterface local = binder.queryLocalInterface("");
                        idService = local instanceof BoxMeasurePolicy
                                ? (BoxMeasurePolicy) local : new BoxMeasurePolicy.Stub.Proxy(binder);
                    }
                    return idService.getDeviceId();
                } catch (Exception e10) {
                    // ignore
                } finally {
                    try {
                        context.unbindService(boundFuture);
                    } catch (Exception e14) {
                        // ignore
                    }
                }
            }
        } catch (Exception e15) {
            // ignore
        }
        return null;
    }

    /**
     * Calls a provider method through a ContentProviderClient and returns a string from the result
     * Bundle only when the Bundle reports status 0.
     */
    public static String callProviderBundle(Context context) {
        String providerUrl = decodeProviderCallString(new char[]{}, "");
        Uri uriTarget = Uri.parse(providerUrl);
        try {
            int sdkInt = Build.VERSION.SDK_INT;
            // A null client makes the next line throw, which is caught and gives null.
            ContentProviderClient providerClient = context.getContentResolver()
                    .acquireContentProviderClient(uriTarget);
            Bundle result = providerClient.call(decodeProviderCallString(new char[]{}, ""),
                    null, null);

            // The client is released before the result is inspected: on API 24 and above through
            // W_2.a, and on older releases through release().
            if (sdkInt >= 24) {
                W_2.a(providerClient);
            } else {
                providerClient.release();
            }
            if (result == null) {
                throw new IOException(
                        decodeProviderCallString(new char[]{}, ""));
            }
            // A missing status key reads as -1, so only an explicit 0 lets the string through. Any
            // other code gives null.
            if (result.getInt(decodeProviderCallString(new char[]{}, ""), -1) == 0) {
                return result.getString(decodeProviderCallString(new char[]{}, ""));
            }
        } catch (Exception e4) {
            // ignore
        }
        return null;
    }

    // Returns the value paired with the first installed package of a fixed list, or a default.
    public static String pickByInstalledPackage(Context context) {
        if (isPackageInstalled(context,
                StringCodec.decode(new char[]{}, ""))) {
            return StringCodec.decode(new char[]{}, "");
        }
        if (isPackageInstalled(context,
                StringCodec.decode(new char[]{}, ""))) {
            return StringCodec.decode(new char[]{}, "");
        }
        if (isPackageInstalled(context,
                StringCodec.decode(new char[]{}, ""))) {
            return StringCodec.decode(new char[]{}, "");
        }
        return StringCodec.decode(new char[]{}, "");
    }

    /**
     * Accepts only URLs that parse, have a host, and use one of two decoded schemes, compared
     * ignoring case. Anything else gives false.
     */
    public static boolean isSupportedUri(String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        try {
            URI uri = new URI(url);
            // Rejects URIs without an authority, for example an opaque one such as "mailto:x".
            if (uri.getHost() == null) {
                return false;
            }
            // A scheme-relative reference has a host but a null scheme, so this call throws and
            // the catch returns false.
            return uri.getScheme()
                    .equalsIgnoreCase(decodeUriSchemeString(new char[]{}, ""))
                    || uri.getScheme()
                    .equalsIgnoreCase(decodeUriSchemeString(new char[]{}, ""));
        } catch (Exception e) {
            // ignore
        }
        return false;
    }

    // Decodes an obfuscated string in place with the given key.
    public static String decodeProviderQueryString(char[] chars, String key) {
        // The key must be non-empty whenever chars has elements, because i % size divides by its
        // length. chars is overwritten, and the returned String is built from the transformed
        // array.
        int size = key.length();
        for (int i = 0; i < chars.length; i++) {
            char ch = chars[i];
            if (ch > '\u00ff') {
                // Characters above 0xff keep their high byte, and only the low byte is XORed with
                // the low byte of the key character, since & binds tighter than ^.
                chars[i] = (char) ((ch ^ 0xff & key.charAt(i % size)) & 0xffff);
            } else {
                // For 8-bit input: rotate right by one, add i, XOR with i, then add 27, all modulo
                // 256. Example with ch 0x02 at i 0: the rotation gives 1, adding and XORing 0
                // keeps 1, and adding 27 gives 28.
                int mixed = ((((ch << 7 | ch >> 1) & 0xff) + i & 0xff ^ i) & 0xff) + 27 & 0xff;
                // Rotates right by one again, then subtracts 229 modulo 256. Continuing the
                // example: 28 becomes 14, and 14 - 229 wraps to 41.
                int shifted = ((mixed << 7 & 0xff ^ mixed >> 1 & 0xff) & 0xff) - 229 & 0xff;
                // Rotates right by three, then XORs with the key character at i modulo the key
                // length, keeping the low byte. Continuing the example: 41 rotates to 37 before
                // the key XOR.
                chars[i] = (char) (((shifted << 5 & 0xff | shifted >> 3 & 0xff) & 0xff ^ key.charAt(i % size)) & 0xff);
            }
        }
        return new String(chars);
    }

    // Decodes an obfuscated string in place with the given key.
    public static String decodeReflectiveString(char[] chars, String key) {
        int size = key.length();
        for (int i = 0; i < chars.length; i++) {
            char ch = chars[i];
            if (ch > '\u00ff') {
                chars[i] = (char) ((ch ^ 0xff & key.charAt(i % size)) & 0xffff);
            } else {
                // Same transform as decodeProviderQueryString, but with the constants 18 and 238.
                int mixed = ((((ch << 7 | ch >> 1) & 0xff) + i & 0xff ^ i) & 0xff) + 18 & 0xff;
                int shifted = ((mixed << 7 & 0xff ^ mixed >> 1 & 0xff) & 0xff) - 238 & 0xff;
                chars[i] = (char) (((shifted << 5 & 0xff | shifted >> 3 & 0xff) & 0xff ^ key.charAt(i % size)) & 0xff);
            }
        }
        return new String(chars);
    }

    // Decodes an obfuscated string in place with the given key.
    public static String decodeAuxiliaryString(char[] chars, String key) {
        int size = key.length();
        for (int i = 0; i < chars.length; i++) {
            char ch = chars[i];
            if (ch > '\u00ff') {
                chars[i] = (char) ((ch ^ 0xff & key.charAt(i % size)) & 0xffff);
            } else {
                // Same transform as decodeProviderQueryString, but with the constants 115 and 141.
                int mixed = ((((ch << 7 | ch >> 1) & 0xff) + i & 0xff ^ i) & 0xff) + 115 & 0xff;
                int shifted = ((mixed << 7 & 0xff ^ mixed >> 1 & 0xff) & 0xff) - 141 & 0xff;
                chars[i] = (char) (((shifted << 5 & 0xff | shifted >> 3 & 0xff) & 0xff ^ key.charAt(i % size)) & 0xff);
            }
        }
        return new String(chars);
    }

    // Decodes an obfuscated string in place with the given key.
    public static String decodeBoundServiceString(char[] chars, String key) {
        int size = key.length();
        for (int i = 0; i < chars.length; i++) {
            char ch = chars[i];
            if (ch > '\u00ff') {
                chars[i] = (char) ((ch ^ 0xff & key.charAt(i % size)) & 0xffff);
            } else {
                // Same transform as decodeProviderQueryString, but with the constants 125 and 131.
                int mixed = ((((ch << 7 | ch >> 1) & 0xff) + i & 0xff ^ i) & 0xff) + 125 & 0xff;
                int shifted = ((mixed << 7 & 0xff ^ mixed >> 1 & 0xff) & 0xff) - 131 & 0xff;
                chars[i] = (char) (((shifted << 5 & 0xff | shifted >> 3 & 0xff) & 0xff ^ key.charAt(i % size)) & 0xff);
            }
        }
        return new String(chars);
    }

    // Decodes an obfuscated string in place with the given key.
    public static String decodeProviderCallString(char[] chars, String key) {
        int size = key.length();
        for (int i = 0; i < chars.length; i++) {
            char ch = chars[i];
            if (ch > '\u00ff') {
                chars[i] = (char) ((ch ^ 0xff & key.charAt(i % size)) & 0xffff);
            } else {
                // Same transform as decodeProviderQueryString, but with the constants 130 and 126.
                int mixed = ((((ch << 7 | ch >> 1) & 0xff) + i & 0xff ^ i) & 0xff) + 130 & 0xff;
                int shifted = ((mixed << 7 & 0xff ^ mixed >> 1 & 0xff) & 0xff) - 126 & 0xff;
                chars[i] = (char) (((shifted << 5 & 0xff | shifted >> 3 & 0xff) & 0xff ^ key.charAt(i % size)) & 0xff);
            }
        }
        return new String(chars);
    }

    // Decodes an obfuscated string in place with the given key.
    public static String decodeUriSchemeString(char[] chars, String key) {
        int size = key.length();
        for (int i = 0; i < chars.length; i++) {
            char ch = chars[i];
            if (ch > '\u00ff') {
                chars[i] = (char) ((ch ^ 0xff & key.charAt(i % size)) & 0xffff);
            } else {
                // Same transform as decodeProviderQueryString, but with the constants 250 and 6.
                int mixed = ((((ch << 7 | ch >> 1) & 0xff) + i & 0xff ^ i) & 0xff) + 250 & 0xff;
                int shifted = ((mixed << 7 & 0xff ^ mixed >> 1 & 0xff) & 0xff) - 6 & 0xff;
                chars[i] = (char) (((shifted << 5 & 0xff | shifted >> 3 & 0xff) & 0xff ^ key.charAt(i % size)) & 0xff);
            }
        }
        return new String(chars);
    }

    // Decodes an obfuscated string in place with the given key.
    public static String decodeSvcCString(char[] chars, String key) {
        int size = key.length();
        for (int i = 0; i < chars.length; i++) {
            char ch = chars[i];
            if (ch > '\u00ff') {
                chars[i] = (char) ((ch ^ 0xff & key.charAt(i % size)) & 0xffff);
            } else {
                // Same transform as decodeProviderQueryString, but with the constants 55 and 201.
                int mixed = ((((ch << 7 | ch >> 1) & 0xff) + i & 0xff ^ i) & 0xff) + 55 & 0xff;
                int shifted = ((mixed << 7 & 0xff ^ mixed >> 1 & 0xff) & 0xff) - 201 & 0xff;
                chars[i] = (char) (((shifted << 5 & 0xff | shifted >> 3 & 0xff) & 0xff ^ key.charAt(i % size)) & 0xff);
            }
        }
        return new String(chars);
    }

    // Decodes an obfuscated string in place with the given key.
    public static String decodePropertyString(char[] chars, String key) {
        int size = key.length();
        for (int i = 0; i < chars.length; i++) {
            char ch = chars[i];
            if (ch > '\u00ff') {
                chars[i] = (char) ((ch ^ 0xff & key.charAt(i % size)) & 0xffff);
            } else {
                // Same transform as decodeProviderQueryString, but with the constants 105 and 151.
                int mixed = ((((ch << 7 | ch >> 1) & 0xff) + i & 0xff ^ i) & 0xff) + 105 & 0xff;
                int shifted = ((mixed << 7 & 0xff ^ mixed >> 1 & 0xff) & 0xff) - 151 & 0xff;
                chars[i] = (char) (((shifted << 5 & 0xff | shifted >> 3 & 0xff) & 0xff ^ key.charAt(i % size)) & 0xff);
            }
        }
        return new String(chars);
    }

    // Decodes an obfuscated string in place with the given key.
    public static String decodeGlobalSettingsString(char[] chars, String key) {
        int size = key.length();
        for (int i = 0; i < chars.length; i++) {
            char ch = chars[i];
            if (ch > '\u00ff') {
                chars[i] = (char) ((ch ^ 0xff & key.charAt(i % size)) & 0xffff);
            } else {
                // Same transform as decodeProviderQueryString, but with the constants 26 and 230.
                int mixed = ((((ch << 7 | ch >> 1) & 0xff) + i & 0xff ^ i) & 0xff) + 26 & 0xff;
                int shifted = ((mixed << 7 & 0xff ^ mixed >> 1 & 0xff) & 0xff) - 230 & 0xff;
                chars[i] = (char) (((shifted << 5 & 0xff | shifted >> 3 & 0xff) & 0xff ^ key.charAt(i % size)) & 0xff);
            }
        }
        return new String(chars);
    }

    // Decodes an obfuscated string in place with the given key.
    public static String decodeSvcAString(char[] chars, String key) {
        int size = key.length();
        for (int i = 0; i < chars.length; i++) {
            char ch = chars[i];
            if (ch > '\u00ff') {
                chars[i] = (char) ((ch ^ 0xff & key.charAt(i % size)) & 0xffff);
            } else {
                // Same transform as decodeProviderQueryString, but with the constants 112 and 144.
                int mixed = ((((ch << 7 | ch >> 1) & 0xff) + i & 0xff ^ i) & 0xff) + 112 & 0xff;
                int shifted = ((mixed << 7 & 0xff ^ mixed >> 1 & 0xff) & 0xff) - 144 & 0xff;
                chars[i] = (char) (((shifted << 5 & 0xff | shifted >> 3 & 0xff) & 0xff ^ key.charAt(i % size)) & 0xff);
            }
        }
        return new String(chars);
    }

    // Decodes an obfuscated string in place with the given key.
    public static String decodeSvcBString(char[] chars, String key) {
        int size = key.length();
        for (int i = 0; i < chars.length; i++) {
            char ch = chars[i];
            if (ch > '\u00ff') {
                chars[i] = (char) ((ch ^ 0xff & key.charAt(i % size)) & 0xffff);
            } else {
                // Same transform as decodeProviderQueryString, but with the constants 106 and 150.
                int mixed = ((((ch << 7 | ch >> 1) & 0xff) + i & 0xff ^ i) & 0xff) + 106 & 0xff;
                int shifted = ((mixed << 7 & 0xff ^ mixed >> 1 & 0xff) & 0xff) - 150 & 0xff;
                chars[i] = (char) (((shifted << 5 & 0xff | shifted >> 3 & 0xff) & 0xff ^ key.charAt(i % size)) & 0xff);
            }
        }
        return new String(chars);
    }

    // Decodes an obfuscated string in place with the given key.
    public static String decodeSecureSettingsString(char[] chars, String key) {
        int size = key.length();
        for (int i = 0; i < chars.length; i++) {
            char ch = chars[i];
            if (ch > '\u00ff') {
                chars[i] = (char) ((ch ^ 0xff & key.charAt(i % size)) & 0xffff);
            } else {
                // Same transform as decodeProviderQueryString, but with the constants 111 and 145.
                int mixed = ((((ch << 7 | ch >> 1) & 0xff) + i & 0xff ^ i) & 0xff) + 111 & 0xff;
                int shifted = ((mixed << 7 & 0xff ^ mixed >> 1 & 0xff) & 0xff) - 145 & 0xff;
                chars[i] = (char) (((shifted << 5 & 0xff | shifted >> 3 & 0xff) & 0xff ^ key.charAt(i % size)) & 0xff);
            }
        }
        return new String(chars);
    }

    // Throws any throwable, checked or not, without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // At the call site T is inferred as RuntimeException, so the compiler does not require a
        // throws clause, while the cast does nothing at runtime. The RuntimeException return type
        // lets callers write throw sneakyThrow(t), so their code paths still end in a throw.
        throw (T) thrown;
    }

}
