/*
 * Reads a value and a support flag from a remote service in a preferred package. fetchConfig does
 * this synchronously; prefetchConfig runs it on a small shared executor and throws the result
 * away. fetchConfig checks that the package is installed, binds, waits for the binder, makes two
 * remote calls and unbinds whether the calls finish or fail. decodeString builds the setting keys
 * and the bind action from a char array and a key.
 */
package com.netease.mobsec.device;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.IBinder;
import android.os.IInterface;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class ActionCallback {

    public final static class FilterConfig {

        public final String value;

        public FilterConfig(String value, boolean supported) {
            this.value = value;
        }
    }

    public final static String settingKey =
            decodeString(new char[]{},"");
    public final static String settingFlagKey =
            decodeString(new char[]{},"");

    /**
     * Starts with no threads and grows to at most three. Once the 2048-slot queue is full and all
     * threads are busy, new tasks are silently dropped, so a prefetch can be lost under load.
     */
    public final static ThreadPoolExecutor executor = new ThreadPoolExecutor(0, 3,
            60L, TimeUnit.SECONDS,
            new LinkedBlockingQueue<Runnable>(2048),
            new ThreadPoolExecutor.DiscardPolicy());

    public static FilterConfig fetchConfig(Context context) {
        try {

            // Throws NameNotFoundException when the package is not installed, which ends the
            // method with null before any binding.
            context.getPackageManager()
                    .getPackageInfo(DeviceIdUtils.getPreferredSource(context), PackageManager.GET_META_DATA);

            BinderServiceConnection future = new BinderServiceConnection();
            Intent intent = new Intent(decodeString(new char[]{},""));
            intent.setPackage(DeviceIdUtils.getPreferredSource(context));
            // awaitBinder below blocks, so this must run off the main thread; the shown callers
            // either check for that or use the executor.
            boolean bindResult = context.bindService(intent, future, Context.BIND_AUTO_CREATE);
            if (!bindResult) {
                return null;
            }

            try {
                IBinder binder = future.awaitBinder();
                int code = OpenDeviceIdentifierService.OpenDeviceIdentifierStub.DEFAULT_CODE;
                OpenDeviceIdentifierService openDeviceIdentifierService;
                if (binder == null) {
                    openDeviceIdentifierService = null;
                } else {
                    // A binder from the same process returns its local implementation; otherwise
                    // calls go through a Proxy over the raw binder.
                    IInterface localInterface = binder.queryLocalInterface("");
                    if (localInterface instanceof OpenDeviceIdentifierService) {
                        openDeviceIdentifierService = (OpenDeviceIdentifierService) localInterface;
                    } else {
                        openDeviceIdentifierService = new OpenDeviceIdentifierService.OpenDeviceIdentifierStub.Proxy(binder);
                    }
                }
                // Any exception while waiting or during the two remote calls is swallowed, and the
                // method falls through to return null.
                return new FilterConfig(
                        openDeviceIdentifierService.getOaid(),
                        openDeviceIdentifierService.isSupported()
                );
            } catch (Exception exception) {
            } finally {
                // Also runs after the return above, so each successful bind is paired with one
                // unbind.
                try {
                    context.unbindService(future);
                } catch (Exception exception) {
                }
            }

        } catch (PackageManager.NameNotFoundException exception) {

        }

        return null;
    }

    public static void prefetchConfig(final Context context) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    fetchConfig(context);
                } catch (Exception exception) {

                }
            }
        });

    }

    /**
     * Decodes in place and returns the array as a string. Chars above 0xff are XORed with the low
     * byte of the key char at the same position, cycling through the key. Other chars go through
     * byte rotations, an addition and a subtraction, then are XORed with the key char and cut to
     * one byte.
     */
    public static String decodeString(char[] data, String key) {
        int length = key.length();
        for (int i = 0; i < data.length; i++) {
            char c = data[i];
            if (c > 0xff) {
                data[i] = (char) ((c ^ 0xff & key.charAt(i % length)) & 0xffff);
            } else {
                int first = ((((c << 7 | c >> 1) & 0xff) + i & 0xff ^ i) & 0xff) + 148 & 0xff;
                int second = ((first << 7 & 0xff ^ first >> 1 & 0xff) & 0xff) - 108 & 0xff;
                data[i] = (char) (((second << 5 & 0xff | second >> 3 & 0xff) & 0xff ^ key.charAt(i % length)) & 0xff);
            }


        }
        return new String(data);
    }
}
