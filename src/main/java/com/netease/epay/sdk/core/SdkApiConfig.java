/*
 * Carries SDK-wide settings supplied by the host app, with nested value classes for app behaviour,
 * location, colors, web acceleration and password-setting warnings. Each boolean option is paired
 * with a has flag that its setter raises, so a reader can tell an explicit false from a value that
 * was never set. String and object options have no flag and use null for unset. All state is plain
 * fields behind getters and setters with no validation, so whatever the caller passes is stored as
 * is.
 */
package com.netease.epay.sdk.core;

public class SdkApiConfig {

    /**
     * Raised only by setObserveRequestPermissions; check it before trusting
     * observeRequestPermissions, whose false may just mean unset.
     */
    private boolean hasObserveRequestPermissions;
    private boolean observeRequestPermissions;
    private boolean hasAccountDetailNeedRedPaper;
    private boolean accountDetailNeedRedPaper;
    private boolean hideBalance;
    private boolean hasHideBalance;
    private boolean hasLocalPhoneEnable;
    private boolean localPhoneEnable;

    /**
     * Same paired pattern: the first field holds the value, the has field records that
     * setScreenshotFeedBack was called.
     */
    private boolean screenshotFeedBack;
    private boolean hasScreenshotFeedBack;

    /**
     * Separate from PayConfig's supportSwitchAccount; this one carries its own set flag, while
     * PayConfig's defaults to false with no way to tell it was never set.
     */
    private boolean supportSwitchAccount;
    private boolean hasSupportSwitchAccount;

    /**
     * Plain string options with no set flag; null means the caller never provided the value.
     */
    private String payAdditionalInfo;
    private String darkMode;
    private String traceId;
    private String productName;
    private String appChannel;
    /**
     * Null when no location is supplied; the nested object is held by reference, so later changes
     * made through its own setters are seen here.
     */
    private Location location;
    private ColorPair btnNormalBgColor;
    private ColorPair btnNormalTitleColor;
    private AppConfigWrapper appConfig;
    private WebTurboConfigWrapper webTurboConfig;
    private SetPwdWarmingTips setPwdWarmingTips;


    /**
     * Returns false both when explicitly set false and when never set; pair with
     * hasAccountDetailNeedRedPaper to tell the two apart.
     */
    public boolean getAccountDetailNeedRedPaper() {
        return accountDetailNeedRedPaper;
    }

    public String getAppChannel() {
        return appChannel;
    }

    public AppConfigWrapper getAppConfig() {
        return appConfig;
    }

    public ColorPair getBtnNormalBgColor() {
        return btnNormalBgColor;
    }

    public ColorPair getBtnNormalTitleColor() {
        return btnNormalTitleColor;
    }

    public boolean getLocalPhoneEnable() {
        return localPhoneEnable;
    }

    public boolean getHideBalance() {
        return hideBalance;
    }

    public Location getLocation() {
        return location;
    }

    public boolean getObserveRequestPermissions() {
        return observeRequestPermissions;
    }

    public String getPayAdditionalInfo() {
        return payAdditionalInfo;
    }

    public String getDarkMode() {
        return darkMode;
    }

    public String getProductName() {
        return productName;
    }

    public boolean getScreenshotFeedBack() {
        return screenshotFeedBack;
    }

    public SetPwdWarmingTips getSetPwdWarmingTips() {
        return setPwdWarmingTips;
    }

    public String getTraceId() {
        return traceId;

    }

    /**
     * A fresh config returns false here and false from hasSupportSwitchAccount; after
     * setSupportSwitchAccount(false) this still returns false but the has check returns true.
     */
    public boolean getSupportSwitchAccount() {
        return supportSwitchAccount;
    }

    public WebTurboConfigWrapper getWebTurboConfig() {
        return webTurboConfig;
    }

    public boolean hasAccountDetailNeedRedPaper() {
        return hasAccountDetailNeedRedPaper;
    }

    public boolean hasHideBalance() {
        return hasHideBalance;
    }

    public boolean hasLocalPhoneEnable() {
        return hasLocalPhoneEnable;
    }

    public boolean hasObserveRequestPermissions() {
        return hasObserveRequestPermissions;
    }

    public boolean hasScreenshotFeedBack() {
        return hasScreenshotFeedBack;
    }

    public boolean hasSupportSwitchAccount() {
        return hasSupportSwitchAccount;
    }

    /**
     * Records the value and marks it set in one step; nothing clears the mark back to unset once
     * called.
     */
    public void setAccountDetailNeedRedPaper(boolean accountDetailNeedRedPaper) {
        this.accountDetailNeedRedPaper = accountDetailNeedRedPaper;
        this.hasAccountDetailNeedRedPaper = true;
    }

    /**
     * No set flag is kept for this field; passing null returns it to the unset state.
     */
    public void setAppChannel(String appChannel) {
        this.appChannel = appChannel;
    }

    public void setAppConfig(AppConfigWrapper appConfig) {
        this.appConfig = appConfig;
    }

    public void setBtnNormalBgColor(ColorPair btnNormalBgColor) {
        this.btnNormalBgColor = btnNormalBgColor;
    }

    public void setBtnNormalTitleColor(ColorPair btnNormalTitleColor) {
        this.btnNormalTitleColor = btnNormalTitleColor;
    }

    public void setLocalPhoneEnable(boolean localPhoneEnable) {
        this.localPhoneEnable = localPhoneEnable;
        this.hasLocalPhoneEnable = true;
    }

    public void setHideBalance(boolean hideBalance) {
        this.hideBalance = hideBalance;
        this.hasHideBalance = true;
    }

    public void setObserveRequestPermissions(boolean observeRequestPermissions) {
        this.observeRequestPermissions = observeRequestPermissions;
        this.hasObserveRequestPermissions = true;
    }

    public void setPayAdditionalInfo(String payAdditionalInfo) {
        this.payAdditionalInfo = payAdditionalInfo;
    }

    public void setDarkMode(String darkMode) {
        this.darkMode = darkMode;
    }

    public void setScreenshotFeedBack(boolean screenshotFeedBack) {
        this.screenshotFeedBack = screenshotFeedBack;
        this.hasScreenshotFeedBack = true;
    }

    public void setSetPwdWarmingTips(SetPwdWarmingTips setPwdWarmingTips) {
        this.setPwdWarmingTips = setPwdWarmingTips;
    }

    public void setWebTurboConfig(WebTurboConfigWrapper webTurboConfig) {
        this.webTurboConfig = webTurboConfig;
    }

    public void setTraceId(String traceId) {
        this.traceId = traceId;
    }

    /**
     * Parameter name differs from the field, but it behaves like the other paired setters: store
     * the value, then mark it set.
     */
    public void setSupportSwitchAccount(boolean isSupport) {
        this.supportSwitchAccount = isSupport;
        this.hasSupportSwitchAccount = true;
    }

    public void setLocation(Location location) {
        this.location = location;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    /**
     * Two warning strings kept independently; either may be null if only one is set.
     */
    public static class SetPwdWarmingTips {
        private String firstWarning;
        private String secondWarning;

        public String getFirstWarning() {
            return firstWarning;
        }

        public String getSecondWarning() {
            return secondWarning;
        }

        public void setFirstWarning(String firstWarning) {
            this.firstWarning = firstWarning;
        }

        public void setSecondWarning(String secondWarning) {
            this.secondWarning = secondWarning;
        }
    }

    /**
     * 接入方应用配置
     */
    public static class AppConfigWrapper {
        /**
         * The only field in this class without a set flag; null means no value was given.
         */
        private String ursAppSign;
        private boolean showPayResult;
        /**
         * Flag pair for showPayResult; the same pattern repeats for full screen and fail toast
         * below.
         */
        private boolean hasShowPayResult;
        private boolean showPayFullScreen;
        private boolean hasShowPayFullScreen;
        private boolean showFailToast;
        private boolean hasShowFailToast;

        /**
         * False when unset; check hasShowFailToast first when the difference matters.
         */
        public boolean getShowFailToast() {
            return showFailToast;
        }

        public boolean getShowPayFullScreen() {
            return showPayFullScreen;
        }

        public boolean getShowPayResult() {
            return showPayResult;
        }

        public String getUrsAppSign() {
            return ursAppSign;
        }

        public boolean hasShowFailToast() {
            return hasShowFailToast;
        }

        public boolean hasShowPayFullScreen() {
            return hasShowPayFullScreen;
        }

        public boolean hasShowPayResult() {
            return hasShowPayResult;
        }

        public void setShowFailToast(boolean showFailToast) {
            this.showFailToast = showFailToast;
            this.hasShowFailToast = true;
        }

        public void setShowPayFullScreen(boolean showPayFullScreen) {
            this.showPayFullScreen = showPayFullScreen;
            this.hasShowPayFullScreen = true;
        }

        public void setShowPayResult(boolean showPayResult) {
            this.showPayResult = showPayResult;
            this.hasShowPayResult = true;
        }

        public void setUrsAppSign(String ursAppSign) {
            this.ursAppSign = ursAppSign;
        }
    }

    /**
     * 位置信息：省、市、国家、经度、纬度
     */
    public static class Location {
        private String province;
        private String city;
        private String country;
        /**
         * Boxed Double so that a missing coordinate stays null instead of becoming 0.0, which is a
         * real longitude.
         */
        private Double lon;
        private Double lat;

        public String getCity() {
            return city;
        }

        public String getCountry() {
            return country;
        }

        public Double getLat() {
            return lat;
        }

        public Double getLon() {
            return lon;
        }

        public String getProvince() {
            return province;
        }

        public void setCity(String city) {
            this.city = city;
        }

        public void setCountry(String country) {
            this.country = country;
        }

        public void setLat(Double lat) {
            this.lat = lat;
        }

        public void setLon(Double lon) {
            this.lon = lon;
        }

        public void setProvince(String province) {
            this.province = province;
        }
    }

    /**
     * 浅色、深色模式下分别使用的颜色
     */
    public static class ColorPair {
        /**
         * One color string for light mode and one for dark mode, used for the button background
         * and title colors above; values are stored as given with no format check.
         */
        private String light;
        private String dark;

        public String getDark() {
            return dark;
        }

        public String getLight() {
            return light;
        }

        public void setDark(String dark) {
            this.dark = dark;
        }

        public void setLight(String light) {
            this.light = light;
        }
    }

    /*
     * Web 页面加速配置
     * */
    public static class WebTurboConfigWrapper {
        /**
         * Each of the four switches has its own set flag, raised by its setter, so they can be
         * configured independently and unset ones told apart from explicit false.
         */
        private boolean enableWebViewPrepare;
        private boolean hasEnableWebViewPrepare;
        private boolean enableDnsPrefetch;
        private boolean hasEnableDnsPrefetch;
        private boolean enableWebResourcePreload;
        private boolean hasEnableWebResourcePreload;
        private boolean enableOfflinePkg;
        private boolean hasEnableOfflinePkg;

        public boolean getEnableDnsPrefetch() {
            return enableDnsPrefetch;
        }

        public boolean getEnableOfflinePkg() {
            return enableOfflinePkg;
        }

        public boolean getEnableWebResourcePreload() {
            return enableWebResourcePreload;
        }

        public boolean getEnableWebViewPrepare() {
            return enableWebViewPrepare;
        }

        public boolean hasEnableDnsPrefetch() {
            return hasEnableDnsPrefetch;
        }

        public boolean hasEnableOfflinePkg() {
            return hasEnableOfflinePkg;
        }

        public boolean hasEnableWebResourcePreload() {
            return hasEnableWebResourcePreload;
        }

        public boolean hasEnableWebViewPrepare() {
            return hasEnableWebViewPrepare;
        }

        /**
         * Same store-then-mark pattern as the outer class's paired setters.
         */
        public void setEnableDnsPrefetch(boolean enableDnsPrefetch) {
            this.enableDnsPrefetch = enableDnsPrefetch;
            this.hasEnableDnsPrefetch = true;
        }

        public void setEnableOfflinePkg(boolean enableOfflinePkg) {
            this.enableOfflinePkg = enableOfflinePkg;
            this.hasEnableOfflinePkg = true;
        }

        public void setEnableWebResourcePreload(boolean enableWebResourcePreload) {
            this.enableWebResourcePreload = enableWebResourcePreload;
            this.hasEnableWebResourcePreload = true;
        }

        public void setEnableWebViewPrepare(boolean enableWebViewPrepare) {
            this.enableWebViewPrepare = enableWebViewPrepare;
            this.hasEnableWebViewPrepare = true;
        }
    }

}
