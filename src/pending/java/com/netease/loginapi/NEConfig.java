/*
 * Configuration store contract for the SDK. It covers version constants, app id and key, session
 * values (mobile, token, SSN, flag pass, user name, account type), parent unique ids, privacy
 * level, device identifiers with their setters, and initialization-state queries. OLD_INIT_WAY and
 * NEW_INIT_WAY are the two values getInitWay is documented to return; oldInitDone, newInitDone,
 * resetInitState and checkIfInit handle the init state around them.
 */
package com.netease.loginapi;

import android.app.Activity;
import android.content.Context;

import com.netease.loginapi.expose.URSUIProcessErrorCallback;
import com.netease.loginapi.expose.vo.LoginOptions;
import com.netease.loginapi.privacy.PrivacyLevel;

public interface NEConfig {
	public static final int SDK_VERSION_CODE = 21041401;
	/**
	 * This dotted version string is what DeviceInfoUploader writes into the uploaded profile under
	 * "yv"; SDK_VERSION_CODE is a separate integer constant.
	 */
	public static final String SDK_VERSION = "2.4.9.4";

	public static final int OLD_INIT_WAY = 1;
	public static final int NEW_INIT_WAY = 2;

	public URSUIProcessErrorCallback getUrsuiProcessErrorCallback();

	public void setUrsuiProcessErrorCallback(
			URSUIProcessErrorCallback ursuiProcessErrorCallback);

	public void setDefaultErrorProcessingActivity(
			Activity defaultErrorProcessingActivity);

	public Activity getDefaultErrorProcessingActivity();
	
	public String getAppId();
	
	public String getKey();
	
	public String getMobile();
	
	public void setMobile(String mobileNo);

	public String getToken();

	public String getSSN();

	public String getFlagPass();

	public void setToken(String token);

	public void setSSN(String ssn);

	public void setFlagPass(String flagPass);

	public String getUserName();

	public void setUserName(String userName);

	/**
	 * The parent unique id and its cf variant are exposed as separate getter/setter pairs.
	 */
	public String getP_uniqueID() ;
	public void setP_uniqueID(String p_uniqueID) ;
	public String getP_uniqueID_cf() ;
	public void setP_uniqueID_cf(String p_uniqueID_cf) ;

	public void reset();

	public LoginOptions.AccountType getAccountType();

	public void setAccountType(LoginOptions.AccountType accountType);

	/**
	 * Account type can be looked up from a token or from an SSN, in addition to the stored value
	 * behind getAccountType.
	 */
	public LoginOptions.AccountType getAccountTypeByToken(String accountToken);

	public LoginOptions.AccountType getAccountTypeBySsn(String accountType);

	public void removeOld();

	public void loadOld();

	public void encrptSPData();

	public void clearLoginData();
	/**
	 * 判断初始化方式，老的 OLD_INIT_WAY = 1，新的 NEW_INIT_WAY = 2
	 */
	public int getInitWay();

	public void oldInitDone();
    public String getProduct();
	@Deprecated
	public boolean needMobInit();

	public boolean checkIfInit(int type);

	@Deprecated
	public String getId();

	public void newInitDone();

	public void resetInitState();
	
	public void setAppIdAndKey(String appid,String key);

	/**
	 * Read and written through the same PrivacyLevel enum type that DeviceInfoUploader uses to
	 * gate collection by ordinal.
	 */
	public PrivacyLevel getPrivacyLevel();

	public void setPrivacyLevel(PrivacyLevel privacyLevel);


	public String getDeviceId() ;

	public void setDeviceId(String deviceId);

	public String getURSServerPublicKey();

	public String getURSClientPrivateKey() ;

	/**
	 * The device-identifier getters take a Context, while their setters take plain strings.
	 */
	public String getUniqueId(Context context);

	public String getResolution(Context context);

	public String getSimOperatorName(Context context);

	public String getImei(Context context);

	public void setImei(String imei);

	public String getMacAddress(Context context);

	public void setMacAddress(String macAddress);

	public String getAndroidId(Context context);

	public void setAndroidId(String androidId);

	public void setSimOperatorName(String simOperatorName);

}
