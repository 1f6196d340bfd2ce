/*
 * Builds an SDK init request from device and app details, sent without encryption and without an
 * ID. onPreSerialize fails with code 2030 when the config is already initialized, then fills the
 * JsonParam fields. Product, system name, app version and unique ID are always filled, while how
 * much further device detail is collected depends on the configured PrivacyLevel.
 */
package com.netease.loginapi.library.vo;

import android.content.Context;
import android.os.Build;

import com.netease.loginapi.JsonParam;
import com.netease.loginapi.SdkConfig2;
import com.netease.loginapi.URSdk;
import com.netease.loginapi.expose.URSException;
import com.netease.loginapi.library.URSBaseParam;
import com.netease.loginapi.privacy.PrivacyLevel;
import com.netease.loginapi.util.Devices;

public class PSdkOldInit extends URSBaseParam {

    public PSdkOldInit(SdkConfig2 client) {
        super(false,client);
        disableIDCheck().setEncryptionEnabled(false).setId(null);
    }

    @Override
    public void onPreSerialize() {
        super.onPreSerialize();
        if (mConfig.checkIfInit(1)){
            throw URSException.ofRuntime(2030,"");
        }
        Context ctx = URSdk.getContext();
        this.product = mConfig.getProduct();
        this.systemName = Devices.getSystemName();
        PrivacyLevel privacy = mConfig.getPrivacyLevel();

        // PrivacyLevel is compared by ordinal. Any level above the first constant adds system
        // version, resolution and device type, and any level above the second also adds the MAC
        // address. At the lowest level these fields stay null.
        if (privacy.ordinal() > 0) {
            this.systemVersion = String.valueOf(Build.VERSION.SDK_INT);
            this.resolution = mConfig.getResolution(ctx);
            this.deviceType = Devices.getDeviceType();
        }
        if (privacy.ordinal() > 1) {
            this.mac = mConfig.getMacAddress(ctx);
        }
        this.pdtVersion = Devices.getApplicationVersion(ctx);
        this.uniqueID = mConfig.getUniqueId(ctx);
    }

    @JsonParam("product")
    public String product;
    @JsonParam("resolution")
    public String resolution;
    @JsonParam("systemName")
    public String systemName;
    @JsonParam("uniqueID")
    public String uniqueID;
    @JsonParam("pdtVersion")
    public String pdtVersion;
    @JsonParam("systemVersion")
    public String systemVersion;
    @JsonParam("deviceType")
    public String deviceType;
    @JsonParam("mac")
    public String mac;
}
