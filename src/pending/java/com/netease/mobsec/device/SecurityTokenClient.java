/*
 * Gets a token from another app's bound service through a lazily created singleton.
 * getSecurityToken holds the singleton's monitor for the whole call, so callers run one at a time.
 * It refuses the main thread and checks that a specific package is installed with version code at
 * least 1. If no service is held yet, it binds to a component and waits up to three seconds on
 * lock until RemoteServiceConnection stores the interface and notifies. It then caches this app's
 * package name and a hex digest of its first signing certificate, and passes both with a query key
 * to ITokenService.getToken. A missing package, a failed bind, a timeout or a RemoteException
 * yields null.
 */
package com.netease.mobsec.device;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.Build;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Looper;
import android.os.RemoteException;
import android.text.TextUtils;

import java.security.MessageDigest;

public class SecurityTokenClient {
    /**
     * Algorithm name passed to MessageDigest.getInstance when the signing certificate is hashed.
     */
    public static final String digestAlgorithm = decodeString(new char[]{}, "");
    /**
     * RemoteServiceConnection sets this on connect and clears it on disconnect. While it is
     * non-null, getSecurityToken skips binding.
     */
    public ITokenService remoteService = null;
    public String packageName = null;
    /**
     * Stays null when the signatures cannot be read or hashed, so a later call tries the hash
     * again.
     */
    public String signatureHash = null;
    /**
     * Monitor that the caller waits on and that onServiceConnected notifies to end the bind wait
     * early.
     */
    public final Object lock = new Object();

    public static String getSecurityToken(final Context context) {
        SecurityTokenClient instance = InstanceHolder.INSTANCE;
        String queryKey = decodeString(new char[]{}, "");

        String result = null;
        synchronized (instance) {
            // Returns null on the main thread, because the call can block for up to three seconds
            // during the bind and then makes a binder call.
            if (Looper.myLooper() == Looper.getMainLooper()) return null;

            try {
                // An absent target package, or one whose version code is below 1, ends the call
                // with null before any bind. API 28 and later read the long version code.
                PackageInfo
                        info = context.getPackageManager().getPackageInfo(decodeString(new char[]{}, ""), 0);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P ?
                        info == null || info.getLongVersionCode() < 1L :
                        info == null || info.versionCode < 1) {
                    return null;
                }
            } catch (PackageManager.NameNotFoundException exception) {
                return null;
            }

            if (instance.remoteService == null) {
                Intent intent = new Intent();
                intent.setComponent(new ComponentName(decodeString(new char[]{}, ""),
                        decodeString(new char[]{}, "")));
                intent.setAction(decodeString(new char[]{}, ""));
                try {
                    // A true result from bindService only means the bind has started, and the
                    // connection callback arrives later. This thread therefore waits on lock for
                    // at most 3000 ms; an interrupt or a timeout falls through to the null check
                    // below.
                    if (context.bindService(intent, instance.serviceConnection,
                            Context.BIND_AUTO_CREATE)) {
                        synchronized (instance.lock) {
                            try {
                                instance.lock.wait(3 * 1000L);
                            } catch (InterruptedException exception) {
                            }
                        }
                    }
                } catch (Exception exception) {
                    // 忽略
                }

                // If there is still no interface after the wait, the bind failed or timed out.
                if (instance.remoteService == null) return null;
            }

            if (TextUtils.isEmpty(instance.packageName)) {
                instance.packageName = context.getPackageName();
            }
            if (TextUtils.isEmpty(instance.signatureHash)) {
                String hash = null;
                Signature[] signatures = null;
                try {
                    signatures = context.getPackageManager()
                            .getPackageInfo(instance.packageName, PackageManager.GET_SIGNATURES)
                            .signatures;
                } catch (PackageManager.NameNotFoundException exception) {
                }
                if (signatures != null && signatures.length > 0) {
                    Signature signature = signatures[0];
                    try {
                        MessageDigest digest = MessageDigest.getInstance(digestAlgorithm);
                        byte[] digestBytes = digest.digest(signature.toByteArray());

                        StringBuilder hex = new StringBuilder();
                        // Each byte becomes two lowercase hex digits. ORing with 0x100 forces
                        // three digits and substring(1,3) drops the leading 1: 0x0A gives 10a,
                        // then 0a; the byte -1 gives 1ff, then ff.
                        for (byte value : digestBytes) {
                            hex.append(Integer.toHexString((value & 0xFF) | 0x100)
                                    .substring(1, 3));
                        }

                        hash = hex.toString();
                    } catch (Exception exception) {
                        // ignore
                    }
                }
                // The hash is stored even when it is null, which leaves the field empty so the
                // next call retries.
                instance.signatureHash = hash;
            }

            // The field is copied into a local because onServiceDisconnected can clear it.
            ITokenService service = instance.remoteService;
            if (service != null) {
                String token = null;
                try {
                    token = service.getToken(instance.packageName,
                            instance.signatureHash, queryKey);
                } catch (RemoteException exception) {
                }
                // A null or empty token, or a RemoteException, leaves result null.
                if (!TextUtils.isEmpty(token)) result = token;
            }

            return result;
        }
    }

    /**
     * Same in-place transform as HttpPoster.decodeString, but the first and second byte steps use
     * different fixed offsets, so the same input gives a different output here.
     */
    public static String decodeString(char[] field, final String y) {
        int kl = y.length();
        for (int i = 0; i < field.length; i++) {
            if (field[i] > 255) {
                field[i] = ((char) ((field[i] ^ (y.charAt(i % kl) & 255)) & 65535));
            } else {
                field[i] = ((char) (((((field[i] << 7 | field[i] >> 1) & 255)
                        + i & 255 ^ i) & 255) + 35 & 255));
                field[i] = ((char) ((((field[i] << 7 & 255 ^ field[i] >> 1 & 255) & 255)
                        - 221 & 255)));
                field[i] = ((char) ((((field[i] << 5 & 255 | field[i] >> 3 & 255) & 255)
                        ^ y.charAt(i % kl)) & 255));
            }
        }
        return new String(field);
    }

    /**
     * Holder idiom: INSTANCE is created the first time InstanceHolder is used, and class
     * initialization makes that creation thread-safe.
     */
    public static class InstanceHolder {
        public static final SecurityTokenClient INSTANCE = new SecurityTokenClient();
    }

    public ServiceConnection serviceConnection = new RemoteServiceConnection();

    public class RemoteServiceConnection implements ServiceConnection {
        @Override
        public void onServiceConnected(final ComponentName className, IBinder service) {
            // Uses the in-process implementation when queryLocalInterface returns an
            // ITokenService, and otherwise wraps the binder in Stub.Proxy for cross-process calls.
            // A null binder stores null.
            int stubCode = ITokenService.Stub.code;
            ITokenService tokenService;
            if (service == null) {
                tokenService = null;
            } else {
                IInterface localInterface = service.queryLocalInterface("");
                tokenService = localInterface != null && localInterface instanceof ITokenService
                        ? (ITokenService) localInterface
                        : new ITokenService.Stub.Proxy(service);
            }
            SecurityTokenClient.this.remoteService = tokenService;

            // Wakes the thread waiting in getSecurityToken. If the callback runs before that
            // thread starts waiting, the thread waits out its three seconds and then still finds
            // remoteService set.
            synchronized (lock) {
                lock.notify();
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName className) {
            // Clearing the field makes the next getSecurityToken call bind again.
            SecurityTokenClient.this.remoteService = null;
        }
    }
}
