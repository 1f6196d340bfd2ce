/*
 * Keeps the SDK's process-wide state in public static fields that other classes read and write
 * directly, with a few helpers layered on top. Two reset methods mark its lifetimes: resetInitData
 * clears values supplied at launch and restores their defaults, while resetCacheData clears
 * account, order and card data; several fields are cleared by both. getAppMeta and getDeviceInfo
 * assemble request JSON from the current fields, and the fingerprint methods cache values computed
 * by DevIdWrap. Apart from getNewFp nothing here is synchronized, and the fingerprint cache fields
 * are volatile.
 */
package com.netease.epay.sdk.base.core;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.netease.epay.brick.shareid.DevIdWrap;
import com.netease.epay.brick.shareid.SharedId;
import com.netease.epay.sdk.base.model.Card;
import com.netease.epay.sdk.base.model.CustomerDataBus;
import com.netease.epay.sdk.base.model.DemoteCfgData;
import com.netease.epay.sdk.base.model.GeneralAgreementInfos;
import com.netease.epay.sdk.base.model.H5cRoute;
import com.netease.epay.sdk.base.model.IdentityInfo;
import com.netease.epay.sdk.base.model.QueryIdentityInfo;
import com.netease.epay.sdk.base.model.SignAgreementInfo;
import com.netease.epay.sdk.base.simpleimpl.EpayPermissionCallBack;
import com.netease.epay.sdk.base.util.ExceptionUtil;
import com.netease.epay.sdk.base.util.LogicUtil;
import com.netease.epay.sdk.base.util.RiskUtils;
import com.netease.epay.sdk.controller.ControllerRouter;
import com.netease.epay.sdk.h5c.AbsWebTurbo;
import com.netease.epay.sdk.h5c.WebTurboConfig;
import com.netease.epay.sdk.model.EmulatorInfo;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.cache2.StringCache;

/**
 * sdk全局需要用的到的数据
 */
public class BaseData {
    //随机生成的uuid，每次冷启动都会刷新。
    public static final String uuidSoldier = UUID.randomUUID().toString();

    // 风控信息
    public static JSONObject riskInfo;
    /**
     * Cleared by resetCacheData, unlike riskInfo above, which neither reset touches.
     */
    public static JSONArray riskTouchArray = null;

    // init参数集中存储
    private static CustomerDataBus dataBus;
    public static AppConfig appConfig;

    public static JSONObject payAdditionalInfo;
    public static String payType;
    // 请求中appMeta的基础信息
    public static String appId;
    public static String appNameFromSelf;
    public static String appVersionFromSelf;
    public static String appVersionCodeFromSelf;
    /**
     * getAppMeta reports canUseFaceTracker as true only when this is exactly 1, so any other
     * value, such as 0 or 2, turns it off.
     */
    public static int includeFaceFlag = 1;
    public static String productName = "Epay";    //产品名

    public static String appType;

    public static AbsWebTurbo h5cWebTurbo;

    //语言
    public static String language = "zh-cn";

    /**
     * resetInitData puts this back to 1, the same as its initial value.
     */
    public static int screenOrientation = 1;

    public static String crosId;
    public static String screenMode;
    public static String subBizType;
    public static String faceRoutingBizType;
    public static String suggestAttach;
    //内部路由配置
    public static String internalRouteConfig;

    public static boolean isPreviousEPayCookieUnset = false;

    /**
     * resetInitData restores both flags to these starting values, false and true.
     */
    public static boolean invokeByH5 = false;
    public static boolean invokeByEpay = true;
    public static boolean isEpayAppSetTrace;

    // 获取隐私权限申请时机控制参数
    public static String privacyPermissions;
    // 获取隐私权限申请时机控制
    public static boolean openReqPermission = false;
    // 隐私权限回调
    public static EpayPermissionCallBack permissionCallBack;

    public static String uuid_HABO;
    //设备id
    public static String deviceId;
    //账户Id
    public static String accountId;
    //账户手机号
    public static String accountMobile;
    //账户状态
    public static String accountState;
    //经过认证的真实姓名
    public static String userName;
    public static Map<String, String> secretMap;
    //设置密码提示
    public static String[] setPassWordTips;
    //是否有短支付密码
    public static boolean hasShortPwd;
    public static String payReturnCouponDesc;
    //实际支付金额
    public static BigDecimal orderAmount;
    //订单原价
    public static BigDecimal originalAmount;
    public static String amountDesc;

    //埋点
    public static Map<String, Object> eventTrackingMap;

    //来自于前端配置的配置map类
    public static FrontConfigMap frontConfigMap;

    public static boolean hasRejectFreePay;
    public static boolean needValidateFree;
    public static boolean disableSinglePasswdFreePay;

    /**
     * Boxed so that null can mean not yet decided; resetInitData puts it back to null.
     */
    public static Boolean pvSampled;

    //余额抵扣金额
    public static String balanceDeductionAmount;
    public static String cbgDeductionType;
    //余额抵扣的描述内容
    public static String balanceDeductDesc;
    //余额抵扣总金额
    public static String balanceDeductAmount;
    //余额抵扣的标题内容
    public static String balanceDeductTitle;


    /**
     * Kept as a primitive, so resetCacheData sets it to 0 rather than null, while the server
     * timestamp and close time below are boxed and reset to null.
     */
    public static long localTimestampWhenGetPayMethods;
    //服务端下发的下单时间戳。
    public static Long serverTimestampWhenGetPayMethods;
    // 订单的关闭时间
    public static Long orderCloseTime;
    public static String bizScene;

    // 开关配置结果缓存
    public static DemoteCfgData sCfgData;

    // 银行卡信息
    public static ArrayList<Card> cardInfos;

    //支持的银行列表
    public static String supportBanksJsonEnCodes;

    //代扣协议
    public static List<SignAgreementInfo> deductionAggrements;
    //免密支付使用的协议
    public static List<SignAgreementInfo> passwdFreePayAgreements;
    //大协议信息
    public static GeneralAgreementInfos generalAgreementInfos;

    // 订单优惠描述
    public static String orderCouponDesc;

    public static boolean queryRetentionCouponFlag;
    // 挽留优惠券描述
    public static String retentionCouponAmount;
    public static String retentionCouponDesc;


    /**
     * True only when both cached identity values are non-null and non-empty; resetCacheData clears
     * both.
     */
    public static boolean hasCacheIdentify() {
        return !TextUtils.isEmpty(cacheInputName) && !TextUtils.isEmpty(cacheInputCertNo);
    }

    //身份证缓存name，用于输入界面的预置name
    public static String cacheInputName;
    //身份证缓存certNo，用于输入界面的预置certNo
    public static String cacheInputCertNo;

    public static IdentityInfo identityInfo;

    public static QueryIdentityInfo queryIdentityInfo;

    // 自动勾选协议
    public static boolean autoChooseAgreement;

    public static String queryCardGuideUrl;
    public static String epayAppDownloadURL;
    public static String couponType;
    public static List<String> couponIdList;

    public static String coun;
    public static String prov;

    public static String appChannel;


    public static String dataFromH5c;

    public static String currentAccountId;

    public static String networkType;

    //宿主app的cookie
    public static Map<String, String> hostAppCookieMap;

    public static String extraH5Data;

    public static String ct;

    public static String traceId;

    public static String firstLaunchSdkTime;
    /**
     * Default 0.0; the fingerprint methods pass these as text, so an unset location goes out as
     * "0.0".
     */
    public static double lat1, lon1;

    public static EmulatorInfo emulatorInfo;

    public static String sentryURL;
    //在线客服url
    public static String onlineCustomerServiceUrl;
    //帮助url
    public static String helpMainUrl, servicePhone;

    public static List<H5cRoute> h5cRoutes;
    public static WebTurboConfig h5cWebTurboConfig;

    /**
     * Starts true, and resetCacheData sets it back to true, not false.
     */
    public static boolean firstQueryCombinationEpayOrder = true;

    //埋点事件信息
    public static String dataEventInfo;

    /**
     * Created on first write by initCollectData and dropped by resetInitData, not by
     * resetCacheData.
     */
    private static CollectData collectData;

    /**
     * The event info lives as a JSON string: each call parses it, adds the key and writes the
     * whole object back. Example: from null, setting ("a","1") stores {"a":"1"}, and then setting
     * ("b","2") keeps a alongside b. An unparsable stored string is discarded, reported through
     * ExceptionUtil.uploadSentry with its text, and replaced by a fresh object holding only the
     * new key.
     */
    public static void setDataEventInfo(String key, String value) {
        JSONObject root;
        if (dataEventInfo == null) {
            root = new JSONObject();
        } else {
            try {
                root = new JSONObject(dataEventInfo);
            } catch (JSONException e) {
                root = new JSONObject();
                ExceptionUtil.uploadSentry("EP01F8", dataEventInfo);
            }
        }
        LogicUtil.jsonPut(root, key, value);
        dataEventInfo = root.toString();
    }
    /**
     * The first call stores the passed object itself as the bus; later calls merge into that
     * stored object through updateParams, so the first caller's instance keeps receiving changes.
     */
    public static void updateDataBus(CustomerDataBus customerDataBus){
        if(dataBus==null){
            dataBus=customerDataBus;
        }else {
            dataBus.updateParams(customerDataBus);
        }
    }

    /**
     * Use this to test whether init data arrived, because getBus, and getCrosId through it, create
     * an empty bus whenever none exists.
     */
    public static boolean dataBusNull(){
        return dataBus == null;
    }
    public static CustomerDataBus getBus() {
        if(dataBus == null){
            dataBus = new CustomerDataBus();
        }
        return dataBus;
    }


    /**
     * Null or empty names are ignored, so this never clears a known name; only resetCacheData
     * does.
     */
    public static void setUserName(String newUserName) {
        if (!TextUtils.isEmpty(newUserName)) {
            userName = newUserName;
        }
    }

    public static boolean isRealName() {
        return !TextUtils.isEmpty(userName);
    }

    /**
     * The callback is kept only while requests are enabled; passing false also drops any callback
     * set earlier.
     */
    public static void observeRequestPermissions(boolean openReqPermission, EpayPermissionCallBack callBack) {
        BaseData.openReqPermission = openReqPermission;
        permissionCallBack = openReqPermission ? callBack : null;
    }

    //取appMeta字段
    public static JSONObject getAppMeta() throws JSONException {
        JSONObject appMeta = new JSONObject();
        appMeta.put("appId", appId);
        appMeta.put("appName", appNameFromSelf);
        appMeta.put("appVersion", appVersionFromSelf);
        appMeta.put("canUseFaceTracker", includeFaceFlag == 1);
        appMeta.put("appChannel", appChannel);
        return appMeta;
    }

    //取deviceInfo字段
    public static JSONObject getDeviceInfo() throws JSONException {
        JSONObject deviceInfo = new JSONObject();
        deviceInfo.put("deviceId", deviceId);
        // Without risk info the value is the two-character string {}, not an empty JSON object.
        deviceInfo.put("antiSpamInfo", riskInfo == null ? "{}" : riskInfo);
        deviceInfo.put("model", BaseConstants.PHONE_MODEL_NAME);
        deviceInfo.put("modelType", Build.MODEL);
        deviceInfo.put("systemVersion", String.valueOf(Build.VERSION.SDK_INT));
        // getFp stamps a fresh ct time on the cached fingerprint; a null fingerprint or newFp,
        // like any null here, leaves its key out.
        deviceInfo.put("fingerprint", getFp());
        deviceInfo.put("newFingerprint", newFp);
        return deviceInfo;
    }

    /**
     * Clears data supplied at launch and restores defaults such as productName Epay and
     * invokeByEpay true; account and amount fields such as accountId and orderAmount are left to
     * resetCacheData.
     */
    public static void resetInitData() {
        dataBus = null;
        payAdditionalInfo = null;
        setPassWordTips = null;
        hostAppCookieMap = null;
        productName = "Epay";
        appType = null;
        payType = null;
        invokeByH5 = false;
        invokeByEpay = true;
        screenOrientation = 1;
        dataEventInfo = null;
        appConfig = null;
        h5cRoutes = null;
        h5cWebTurboConfig = null;
        h5cWebTurbo = null;
        isPreviousEPayCookieUnset = false;
        eventTrackingMap = null;
        frontConfigMap = null;
        crosId = null;
        dataFromH5c = null;
        emulatorInfo = null;
        screenMode = null;
        subBizType = null;
        pvSampled = null;
        faceRoutingBizType = null;
        suggestAttach = null;
        internalRouteConfig = null;
        cbgDeductionType = null;
        balanceDeductDesc = null;
        balanceDeductAmount = null;
        balanceDeductionAmount = null;
        balanceDeductTitle = null;
        collectData = null;
    }


    /**
     * Clears account, card, order and coupon state; appConfig, dataBus and collectData survive it
     * and are cleared only by resetInitData.
     */
    public static void resetCacheData() {
        accountMobile = null;
        accountState = null;
        cardInfos = null;
        userName = null;
        hasShortPwd = false;
        accountId = null;
        originalAmount = null;
        orderAmount = null;
        amountDesc = null;
        supportBanksJsonEnCodes = null;
        riskTouchArray = null;
        autoChooseAgreement = false;
        extraH5Data = null;
        hostAppCookieMap = null;
        secretMap = null;
        sCfgData = null;
        serverTimestampWhenGetPayMethods = null;
        orderCloseTime = null;
        localTimestampWhenGetPayMethods = 0L;
        couponScene = null;
        hasRejectFreePay = false;
        firstQueryCombinationEpayOrder = true;
        bizScene = null;
        queryIdentityInfo = null;
        cacheInputName = null;
        cacheInputCertNo = null;
        eventTrackingMap = null;
        currentAccountId = null;
        frontConfigMap = null;
        crosId = null;
        needValidateFree = false;
        disableSinglePasswdFreePay = false;
        couponIdList = null;
        couponType = null;
        dataFromH5c = null;
        certificateProvider = null;
        queryRetentionCouponFlag = false;
        emulatorInfo = null;
        screenMode = null;
        subBizType = null;
        faceRoutingBizType = null;
        suggestAttach = null;
        internalRouteConfig = null;
        cbgDeductionType = null;
        balanceDeductDesc = null;
        balanceDeductAmount = null;
        balanceDeductionAmount = null;
        balanceDeductTitle = null;
    }

    /**
     * The StringCache counter seen when the fingerprint was last built; a different counter means
     * the cache changed, and initFp then rebuilds.
     */
    private static volatile int fpLocalSeepVersion = 0;
    private static volatile JSONObject fingerprint;

    /**
     * Writes the current time in milliseconds into the shared cached object under ct on every
     * call, so all holders of that object see the newest stamp; returns null until initFp has run.
     */
    public static final JSONObject getFp() {
        if (fingerprint != null) {
            try {
                fingerprint.put("ct", String.valueOf(System.currentTimeMillis()));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return fingerprint;
    }

    public static boolean isFpEmpty() {
        return fingerprint == null;
    }

    // 尚未获取或缓存版本变化时重新获取指纹
    public static final void initFp(Context context) {
        if (fingerprint == null || fpLocalSeepVersion != StringCache.getCounter()) {
            String multiOpen = StringCache.lookup("multiOpen");
            Map<String, Object> fpExtendedInfo = null;
            // The extended info is sent only when multiOpen is cached; Boolean.valueOf yields true
            // only from the text true, ignoring case, and false from anything else.
            if (multiOpen != null) {
                fpExtendedInfo = new HashMap<>();
                fpExtendedInfo.put("multiOpen", Boolean.valueOf(multiOpen));
                fpExtendedInfo.put("mainAppHash", StringCache.lookup("mainAppHash"));
            }
            fingerprint = DevIdWrap.getFp(context, String.valueOf(lat1), String.valueOf(lon1), fpExtendedInfo);
            // Recording the counter after building lets the next initFp skip work until
            // StringCache changes.
            fpLocalSeepVersion = StringCache.getCounter();
        }
    }

    public static JSONObject newFp;

    /**
     * Computes only when nothing is cached or flush is set, and only if the named code switch
     * allows it; otherwise the cached value, possibly null, is returned. The first computed value
     * is kept for good: flush returns a new value without replacing it. Example: a first call
     * without flush caches and returns A, then a flush call builds and returns B while newFp stays
     * A.
     */
    public synchronized static JSONObject getNewFp(Context context, boolean flush) {
        if ((newFp == null || flush) && LogicUtil.canExecuteCodeByName("epaysdk_fp_protection_code", context)) {
            Map<String, JSONObject> businessDataMap = new HashMap<>();
            JSONObject oMap = new JSONObject();
            // The o map carries first launch time, longitude, latitude and battery level under
            // keys o1 to o4.
            LogicUtil.jsonPut(oMap, "o1", firstLaunchSdkTime);
            LogicUtil.jsonPut(oMap, "o2", String.valueOf(lon1));
            LogicUtil.jsonPut(oMap, "o3", String.valueOf(lat1));
            LogicUtil.jsonPut(oMap, "o4", String.valueOf(RiskUtils.getBatteryLevel(context)));
            businessDataMap.put("o", oMap);
            JSONObject newJson = DevIdWrap.getFpV2(context, businessDataMap);
            if (newFp == null) {
                newFp = newJson;
            }
            if (flush) {
                return newJson;
            }
        }
        return newFp;
    }


    /**
     * A null or empty servicePhone falls back to the fixed number below.
     */
    public static String getSerivcePhone() {
        if (servicePhone != null && servicePhone.length() > 0) {
            return servicePhone;
        }
        return "400-0000000";
    }

    /**
     * Test URLs use the fixed string below; otherwise the value comes from SharedId.
     */
    public static String getPK() {
        if (SdkConfig.isTestUrl()) {
            return "MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEAt+I71vy0ZAnOUxsyQzN6NWknu4Qc7BKZ4Dq4DF4nO535vsRZBHDCE3VW2cV5tkQM8USTNRjsYc6ecrv+1896YK5rnuIo/tcqGpbUVYFcI/9xmz6Io5krFa/btxyvTjWyOhz0j9urKtkIiVR4dJjWWZ6/ed445Oes8MUykCbBYHrk5XZ1+urhPglYNSOXFjWTI7yfBGzSb8tY771NcOgbXrNguaY1qD71d2jn0FgS25ojmBhm6xHv/bSyNaKlFhLooQ8bFGc57SR12mjYlk6lkiCrR4z6+JoL7Q3ccnIGvSmeXmXpa1yWeRE77J3R+0p9XgmlK86ctztum02BUt5Z4QIDAQAB";
        } else {
            return SharedId.getPk();
        }
    }

    public static String couponScene;

    /**
     * Raw value; getCertificateProvider supplies CFCA when it is null or empty, while
     * ErrorMsgReportBiz reports this raw field.
     */
    public static String certificateProvider;

    @Deprecated
    public static void callExit(String lastError, String errorDesc) {
        // Only forwards to SdkExitKeeper.callExitFailed.
        SdkExitKeeper.callExitFailed(lastError, errorDesc);
    }

    public static void setColloctDataOrderAmount(String orderAmount){
        // Creates the holder on demand, so this still works after resetInitData has dropped it.
        initCollectData();
        collectData.orderAmount = orderAmount;
    }

    public static String getCbgPayAmount(){
        // String.valueOf turns a null orderAmount into the text null.
        String cbgPayAmount = String.valueOf(orderAmount);
        // The collected amount replaces it only while ControllerRouter finds the named card
        // controller and collectData exists; that amount may still be null if it was never set.
        boolean isSendMessage = ControllerRouter.getController("com.netease.epay.sdk.card.AddOrVerifyCardController") != null;
        if (isSendMessage && collectData != null) {
            cbgPayAmount = collectData.orderAmount;
        }
        return cbgPayAmount;
    }

    private static void initCollectData(){
        if (collectData == null){
            collectData = new CollectData();
        }
    }

    public static class CollectData{
        public String orderAmount;
    };

    public static String getCertificateProvider() {
        if (TextUtils.isEmpty(certificateProvider)) {
            return "CFCA";
        } else {
            return certificateProvider;
        }
    }

    /**
     * Caches the bus value in crosId on first use. Because getBus creates a bus if one is missing,
     * calling this can make dataBusNull false. Both resets clear crosId, so the next call reads
     * the bus again.
     */
    public static String getCrosId() {
        if (!TextUtils.isEmpty(crosId)) {
            return crosId;
        }
        crosId = getBus().crosId;

        return crosId;
    }

    /**
     * Prefers currentAccountId when non-empty, otherwise falls back to accountId, which may be
     * null.
     */
    public static String getCurrentAccountId() {
        if (!TextUtils.isEmpty(currentAccountId)) {
            return currentAccountId;
        }
        return accountId;
    }
}
