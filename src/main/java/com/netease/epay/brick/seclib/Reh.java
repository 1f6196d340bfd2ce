/*
 * Runs a native report builder behind a crash guard kept in SharedPreferences, and holds the hooks
 * the native side uses. buildReport passes its arguments to the native gRei inside runGuarded.
 * runGuarded raises a stored counter before the call and lowers it afterwards, so a run that never
 * returns leaves the counter raised, and later calls under the same stored SDK version are
 * skipped. The native library loads once, when the class initializes; if loading fails, the error
 * is only printed.
 */
package com.netease.epay.brick.seclib;

import app.message.ServerMessage;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.annotation.Keep;

import java.util.ArrayList;
import java.util.List;

public class Reh {

    static {
        try {
            System.loadLibrary("sec-lib");
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }

    private static final String LOCAL_SDK_VERSION = "1.0.10";
    private static final String KEY_SDK_VERSION = "key_sdk_version";
    private static final String KEY_EXCEPTION_COUNT = "key_exception_count";

    /**
     * Created eagerly at class load, so getInstance never returns null.
     */
    private static Reh instance = new Reh();

    private SharedPreferences prefs;
    private Context context;

    private Reh() {
    }

    public static Reh getInstance() {
        return instance;
    }

    // Skips the call if an earlier run in this SDK version did not finish.
    private void runGuarded(Runnable runnable) {
        // Locks on the class, so guarded runs and their counter updates never interleave across
        // threads.
        synchronized (Reh.class) {
            int exceptionCount = 0;
            if (prefs != null) {
                String sdkVersion = prefs.getString(KEY_SDK_VERSION, "");
                // A stored version that differs from the local one leaves the count at zero, so a
                // new SDK version always gets a fresh try.
                if (LOCAL_SDK_VERSION.equals(sdkVersion)) {
                    exceptionCount = prefs.getInt(KEY_EXCEPTION_COUNT, 0);
                    if (exceptionCount > 0) {
                        return;
                    }
                }
                SharedPreferences.Editor editor = prefs.edit();
                if (!LOCAL_SDK_VERSION.equals(sdkVersion)) {
                    editor.putString(KEY_SDK_VERSION, LOCAL_SDK_VERSION);
                }
                exceptionCount++;
                editor.putInt(KEY_EXCEPTION_COUNT, exceptionCount);
                // commit writes synchronously, so the raised count is on disk before the runnable
                // starts; for example, a first run stores 1, runs, then stores 0.
                editor.commit();
            }
            runnable.run();
            // If the runnable throws, this line is not reached and the count stays raised, which
            // skips later runs; when prefs is null there is no guard and the runnable always runs.
            if (prefs != null) {
                prefs.edit().putInt(KEY_EXCEPTION_COUNT, exceptionCount - 1).commit();
            }
        }
    }

    public List<ServerMessage> buildReport(final Throwable t, final String[] libCachePaths) {
        // A one-element array lets the anonymous Runnable replace the result; when runGuarded
        // skips the call, the initial empty list is returned.
        final List<ServerMessage>[] r = new List[]{new ArrayList<>()};
        runGuarded(new Runnable() {
            @Override
            public void run() {
                r[0] = ServerMessage.parseList(gRei(t, libCachePaths));
            }
        });
        return r[0];
    }

    @Keep
    private native void onDm(
            int cacheSize, boolean uncaughtExitHandle, boolean printSymbol, int maxNativeErrorMessageSize);

    @Keep
    private native void offDm();

    @Keep
    private native String gRei(Throwable t, String[] libCachePaths);

    @Keep
    private void dm(String message) {
        //do nothing
    }

    @Keep
    private Context gCtx() {
        return context;
    }
}
