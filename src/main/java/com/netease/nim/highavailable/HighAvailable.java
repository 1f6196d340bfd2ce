/*
 * Wraps a native library that supplies link addresses and an LBS response, driving it through JNI
 * calls. The static block loads the library when the class loads. The constructor stores the
 * caller's callback and starts the native environment. Only if that start succeeds does it
 * validate and trim the LBS settings in fixSettings, hand them to nativeInit and record the
 * outcome in isInitSuccess. Native code reports back through nativeCallback, which forwards to the
 * stored HighAvailableCallback. The other public methods are thin pass-throughs that convert
 * AddressFamily to its ordinal or fill a new HighAvailableAddress.
 */
package com.netease.nim.highavailable;

import android.text.TextUtils;

import java.util.LinkedList;
import java.util.List;

public class HighAvailable {

    /**
     * Length limits below are counted in Java chars, as checked with String.length(), and the
     * COUNT constants cap how many list entries are kept.
     */
    private static final int LBS_ADDR_LENGTH = 512;
    private static final int LBS_BACKUP_ADDR_COUNT = 5;
    private static final String LIB_NAME = "high_available_android";
    private static final int LINK_ADDR_COUNT = 10;
    private static final int LINK_ADDR_LENGTH = 128;
    private static final int LINK_IPV6_ADDR_LENGTH = 128;
    private static final String TAG = "high_available";
    /**
     * Written only by the static initializer; false means loadLibrary threw, yet the class still
     * loads because the Throwable is caught.
     */
    private static boolean isLoadLibSuccess;
    private HighAvailableCallback highAvailableCallback;
    private boolean isInitSuccess = false;
    /**
     * Handed to native startup, and each call goes on to highAvailableCallback; init assigns that
     * field before starting the environment, so it is set before this object reaches native code.
     */
    private HighAvailableNativeCallback nativeCallback = new HighAvailableNativeCallback() {
        @Override
        public String getAccid() {
            return highAvailableCallback.getAccid();
        }

        @Override
        public void onLog(String info) {
            highAvailableCallback.onLog(info);
        }

        @Override
        public void reportError(int type, String domain, String icmp, String candidates) {
            highAvailableCallback.reportError(type, domain, icmp, candidates);
        }
    };

    static {
        // Catching Throwable stops an UnsatisfiedLinkError from failing class initialization;
        // callers can check isLoadLibSuccess instead.
        try {
            System.loadLibrary(LIB_NAME);
            isLoadLibSuccess = true;
        } catch (Throwable t) {
            isLoadLibSuccess = false;
            LogUtils.e(TAG, "load library " + LIB_NAME + " failed", t);
        }

    }

    /**
     * Can throw IllegalArgumentException from fixSettings when the environment starts but the LBS
     * settings are invalid; a native failure instead leaves isInitSuccess false.
     */
    public HighAvailable(HighAvailableEnvironmentSettings environment, HighAvailableLBSSettings lbsSettings, HighAvailableCallback callback) {
        this.init(environment, lbsSettings, callback);
    }

    /**
     * Builds a checked copy without changing the input. lbsMain and defaultLink must be non-empty
     * and within their limits, defaultLinkIpv6 may be null, and addressFamily must be non-null, or
     * IllegalArgumentException is thrown. The backup and link lists are filtered instead: empty or
     * over-long entries are dropped and the rest are kept in order up to the cap. Example: seven
     * backups where the second is empty keep entries 1, 3, 4, 5 and 6.
     */
    private HighAvailableLBSSettings fixSettings(HighAvailableLBSSettings settings) {
        HighAvailableLBSSettings fixedLbsSettings = new HighAvailableLBSSettings();
        fixedLbsSettings.usingPrivate = settings.usingPrivate;
        if (TextUtils.isEmpty(settings.lbsMain)) {
            throw new IllegalArgumentException("lbsMain is empty");
        }
        if (settings.lbsMain.length() > LBS_ADDR_LENGTH) {
            throw new IllegalArgumentException(String.format("lbsMain %s is too long", settings.lbsMain));
        }
        fixedLbsSettings.lbsMain = settings.lbsMain;
        // A null input list yields an empty list, so initLbs can call toArray without a null
        // check.
        fixedLbsSettings.lbsBackup = new LinkedList<>();
        if (settings.lbsBackup != null) {
            for (String backup : settings.lbsBackup) {
                if (!TextUtils.isEmpty(backup) && backup.length() <= LBS_ADDR_LENGTH) {
                    fixedLbsSettings.lbsBackup.add(backup);
                    // The size is checked after each add, so the loop stops as soon as the fifth
                    // valid entry is in.
                    if (fixedLbsSettings.lbsBackup.size() >= LBS_BACKUP_ADDR_COUNT) {
                        break;
                    }
                }
            }
        }

        if (TextUtils.isEmpty(settings.defaultLink)) {
            throw new IllegalArgumentException("defaultLink is empty");
        }
        if (settings.defaultLink.length() > LINK_ADDR_LENGTH) {
            throw new IllegalArgumentException(String.format("defaultLink %s is too long", settings.defaultLink));
        }
        fixedLbsSettings.defaultLink = settings.defaultLink;

        // defaultLinkIpv6 is optional and a null value is treated as an empty string; the short
        // constructor passes an empty string.
        String defaultLinkIpv6 = settings.defaultLinkIpv6 == null ? "" : settings.defaultLinkIpv6;
        if (defaultLinkIpv6.length() > LINK_IPV6_ADDR_LENGTH) {
            throw new IllegalArgumentException(String.format("defaultLinkIpv6 %s is too long", defaultLinkIpv6));
        }
        fixedLbsSettings.defaultLinkIpv6 = defaultLinkIpv6;

        fixedLbsSettings.linkList = new LinkedList<>();
        if (settings.linkList != null) {
            for (String linkItem : settings.linkList) {
                if (!TextUtils.isEmpty(linkItem) && linkItem.length() <= LINK_ADDR_LENGTH) {
                    fixedLbsSettings.linkList.add(linkItem);
                    // Same cap pattern: at most ten valid links are kept, in input order.
                    if (fixedLbsSettings.linkList.size() >= LINK_ADDR_COUNT) {
                        break;
                    }
                }
            }
        }
        // addressFamily is checked last, so when several fields are bad, the message from an
        // earlier check is the one thrown.
        if (settings.addressFamily == null) {
            throw new IllegalArgumentException("addressFamily is null");
        }
        fixedLbsSettings.addressFamily = settings.addressFamily;
        return fixedLbsSettings;
    }

    /**
     * The LBS step runs only after the environment starts, so isInitSuccess is true only when both
     * native calls return true.
     */
    private void init(HighAvailableEnvironmentSettings environment, HighAvailableLBSSettings lbsSettings, HighAvailableCallback callback) {
        this.highAvailableCallback = callback;
        this.isInitSuccess = startHighAvailableEnvironment(environment);
        if (!this.isInitSuccess) {
            return;
        }
        this.isInitSuccess = initLbs(lbsSettings);
    }

    private boolean initLbs(HighAvailableLBSSettings lbsSettings) {
        // The lists become arrays because nativeInit takes String[]; the address family crosses as
        // its ordinal.
        HighAvailableLBSSettings fixedLbsSettings = fixSettings(lbsSettings);
        String[] backupLbsArray = new String[fixedLbsSettings.lbsBackup.size()];
        fixedLbsSettings.lbsBackup.toArray(backupLbsArray);
        String[] linkListArray = new String[fixedLbsSettings.linkList.size()];
        fixedLbsSettings.linkList.toArray(linkListArray);
        boolean success = nativeInit(fixedLbsSettings.usingPrivate, fixedLbsSettings.lbsMain, backupLbsArray, fixedLbsSettings.defaultLink, fixedLbsSettings.defaultLinkIpv6, linkListArray, fixedLbsSettings.addressFamily.ordinal());
        LogUtils.i(TAG, String.format("init %s", success));
        return success;
    }

    public static boolean isLoadLibSuccess() {
        return isLoadLibSuccess;
    }

    /**
     * Passes each settings field to native code in constructor order; logPath may be null here
     * because the settings constructor allows it.
     */
    private boolean startHighAvailableEnvironment(HighAvailableEnvironmentSettings settings) {
        boolean success = nativeStartHighAvailableEnvironment(settings.enableHttpDns, settings.businessType, settings.businessToken, settings.businessPublicVersion, settings.internalVersion, settings.protocolVersion, settings.clientType, settings.appdataPath, settings.logPath, nativeCallback);
        LogUtils.i(TAG, String.format("startHighAvailableEnvironment %s", success));
        return success;
    }

    public void exit() {
        nativeExitHighAvailableEnvironment();
    }

    /**
     * The success flag is only logged and the address is returned either way. Any field the native
     * call leaves unset keeps its Java default: ip null, port 0, and family 0, which reads back as
     * kUnknown.
     */
    public HighAvailableAddress getCurrentLinkAddress() {
        HighAvailableAddress address = new HighAvailableAddress();
        boolean success = nativeGetCurrentLinkAddress(address);
        LogUtils.i(TAG, String.format("getCurrentLinkAddress %s", success));
        return address;
    }

    public String getLBSResponse() {
        return nativeGetLBSResponse();
    }

    /**
     * Same pattern as getCurrentLinkAddress, but for the requested family; a null family throws
     * NullPointerException at ordinal().
     */
    public HighAvailableAddress getLinkAddress(AddressFamily family) {
        HighAvailableAddress address = new HighAvailableAddress();
        boolean success = nativeGetLinkAddress(family.ordinal(), address);
        LogUtils.i(TAG, String.format("nativeGetLinkAddress %s", success));
        return address;
    }

    public int getLinkCount() {
        return nativeGetLinkCount();
    }

    /**
     * False when either native startup call returned false; the field is assigned only during
     * construction.
     */
    public boolean isInitSuccess() {
        return this.isInitSuccess;
    }

    public void onCurrentLinkConnectSucceed(String ip, int port) {
        nativeOnCurrentLinkConnectSucceed(ip, port);
    }

    public void releaseLBSService() {
        nativeReleaseLBSService();
    }

    public void setNetworkChanged(AddressFamily family) {
        nativeSetNetworkChanged(family.ordinal());
    }

    public void update(AddressFamily family) {
        nativeUpdate(family.ordinal());
    }

    public void updateAppKey(String newAppKey) {
        nativeUpdateBusinessToken(newAppKey);
    }

    private native void nativeExitHighAvailableEnvironment();

    private native boolean nativeGetCurrentLinkAddress(HighAvailableAddress address);

    private native String nativeGetLBSResponse();

    private native boolean nativeGetLinkAddress(int addressFamily, HighAvailableAddress address);

    private native int nativeGetLinkCount();

    private native void nativeGetMessageDelayStaticsInfo(MessageDelayStaticsInfo statics);

    private native boolean nativeInit(boolean privateCloud, String lbs, String[] backupAddresses, String defaultAddress, String defaultIpv6Address, String[] candidates, int addressFamily);

    private native void nativeOnCurrentLinkConnectSucceed(String connectedIp, int connectedPort);

    private native void nativeReleaseLBSService();

    private native void nativeSetNetworkChanged(int addressFamily);

    private native boolean nativeStartHighAvailableEnvironment(int enableHttpDns, String appType, String appKey, String sdkVersion, int australisVersion, int tcpVersion, int osType, String dataPath, String logPath, HighAvailableNativeCallback callback);

    private native void nativeUpdate(int addressFamily);

    private native void nativeUpdateBusinessToken(String appKey);

    /**
     * Result holder passed to native lookups. ip and port have no Java setter, and addressFamily
     * is kept as a raw int that is mapped to the enum on read.
     */
    public static class HighAvailableAddress {
        private int addressFamily;
        private String ip;
        private int port;

        @Override
        public String toString() {
            return "HighAvailableAddress{" +
                    "ip='" + ip + '\'' +
                    ", port=" + port +
                    ", addressFamily=" + getAddressFamily() +
                    '}';
        }

        /**
         * An int outside 0..2 reads back as kUnknown.
         */
        public AddressFamily getAddressFamily() {
            return AddressFamily.getAddressFamily(addressFamily);
        }

        public String getIp() {
            return ip;
        }

        public int getPort() {
            return port;
        }

        public void setAddressFamily(int addressFamily) {
            this.addressFamily = addressFamily;
        }
    }

    /**
     * Immutable startup parameters, checked in the constructor, with length limits counted in
     * chars.
     */
    public static class HighAvailableEnvironmentSettings {
        private static final int BUSINESS_PUBLIC_VERSION_LENGTH = 128;
        private static final int BUSINESS_TOKEN_LENGTH = 128;
        private static final int BUSINESS_TYPE_LENGTH = 32;
        private static final int DATA_PATH_LENGTH = 1024;
        private static final int LOG_PATH_LENGTH = 1024;
        private final String businessPublicVersion;
        private final String businessToken;
        private final String businessType;
        private final int clientType;
        private final String appdataPath;
        private final int internalVersion;
        private final String logPath;
        private final int enableHttpDns;
        private final int protocolVersion;

        /**
         * Every string except logPath must be non-null and within its limit, or an
         * IllegalArgumentException names the bad value; logPath may be null. Example: a 33-char
         * businessType exceeds the 32 limit and throws. The int arguments are not checked.
         */
        public HighAvailableEnvironmentSettings(int enableHttpDns, String businessType, String businessToken, String businessPublicVersion, int internalVersion, int protocolVersion, int clientType, String appdataPath, String logPath) {
            if (businessType == null || businessType.length() > BUSINESS_TYPE_LENGTH) {
                throw new IllegalArgumentException("businessType length invalid: " + businessType);
            }
            if (businessToken == null || businessToken.length() > BUSINESS_TOKEN_LENGTH) {
                throw new IllegalArgumentException("businessToken length invalid: " + businessToken);
            }
            if (businessPublicVersion == null || businessPublicVersion.length() > BUSINESS_PUBLIC_VERSION_LENGTH) {
                throw new IllegalArgumentException("businessPublicVersion length invalid: " + businessPublicVersion);
            }
            if (appdataPath == null || appdataPath.length() > DATA_PATH_LENGTH) {
                throw new IllegalArgumentException("appdataPath length invalid: " + appdataPath);
            }
            if (logPath != null && logPath.length() > LOG_PATH_LENGTH) {
                throw new IllegalArgumentException("logPath length invalid: " + logPath);
            }
            this.enableHttpDns = enableHttpDns;
            this.businessType = businessType;
            this.businessToken = businessToken;
            this.businessPublicVersion = businessPublicVersion;
            this.internalVersion = internalVersion;
            this.protocolVersion = protocolVersion;
            this.clientType = clientType;
            this.appdataPath = appdataPath;
            this.logPath = logPath;
        }

        /**
         * Values for the enableHttpDns argument; the constructor does not check the argument
         * against them.
         */
        public interface HttpDnsState {
            int DISABLE = -1;
            int ENABLE = 1;
            int UNDEFINE = 0;
        }
    }

    /**
     * Raw LBS input that fixSettings validates later, so these constructors accept anything,
     * including nulls.
     */
    public static class HighAvailableLBSSettings {
        private AddressFamily addressFamily;
        private String defaultLink;
        private String defaultLinkIpv6;
        private List<String> lbsBackup;
        private String lbsMain;
        private List<String> linkList;
        private boolean usingPrivate;

        /**
         * Used by fixSettings, which overwrites all seven fields.
         */
        private HighAvailableLBSSettings() {
            this(false, "", "", AddressFamily.kIPV4);
        }

        /**
         * Leaves both lists null and the IPv6 link empty; fixSettings turns the null lists into
         * empty ones.
         */
        public HighAvailableLBSSettings(boolean usingPrivate, String lbsMain, String defaultLink, AddressFamily addressFamily) {
            this(usingPrivate, lbsMain, null, defaultLink, "", null, addressFamily);
        }

        public HighAvailableLBSSettings(boolean usingPrivate, String lbsMain, List<String> lbsBackup, String defaultLink, String defaultLinkIpv6, List<String> linkList, AddressFamily addressFamily) {
            this.usingPrivate = usingPrivate;
            this.lbsMain = lbsMain;
            this.lbsBackup = lbsBackup;
            this.defaultLink = defaultLink;
            this.defaultLinkIpv6 = defaultLinkIpv6;
            this.linkList = linkList;
            this.addressFamily = addressFamily;
        }
    }

    /**
     * The ordinals are the ints exchanged with native code (kUnknown 0, kIPV4 1, kIPV6 2), so
     * reordering or inserting constants changes what native code receives.
     */
    public enum AddressFamily {
        kUnknown,
        kIPV4,
        kIPV6;

        /**
         * Linear search over the ordinals; any unmatched int, such as -1 or 3, falls back to
         * kUnknown.
         */
        public static AddressFamily getAddressFamily(int i) {
            for (AddressFamily family : values()) {
                if (family.ordinal() == i) {
                    return family;
                }
            }
            return kUnknown;
        }
    }

    /**
     * Holds a name and a ttl; this class offers no way to read them back.
     */
    public static class HighAvailableUploadTag {
        private String name;
        private long ttl;

        public HighAvailableUploadTag(String name, long ttl) {
            this.name = name;
            this.ttl = ttl;
        }
    }

    public static class MessageDelayStaticsInfo {
        private String api;
        private String desc;
        private boolean enable;
        private String host;

        public String getApi() {
            return api;
        }

        public String getDesc() {
            return desc;
        }

        public String getHost() {
            return host;
        }

        public boolean isEnable() {
            return enable;
        }

        @Override
        public String toString() {
            return "MessageDelayStaticsInfo{enable=" + enable + ", host='" + host + '\'' + ", api='" + api + '\'' + ", desc='" + desc + '\'' + '}';
        }
    }
}
