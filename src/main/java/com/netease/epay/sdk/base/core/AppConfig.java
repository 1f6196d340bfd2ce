/*
 * Holds payment UI options as an immutable snapshot made through the nested Builder. Callers chain
 * its setters and call build, which copies the builder's current values into a new AppConfig
 * through the private constructor. Options never set stay false, and ursAppSign stays null.
 */
package com.netease.epay.sdk.base.core;

/**
 * 所有需要在发起支付前设置的控制选项的config
 *
 */
public class AppConfig {
    private boolean showFailToast;
    private boolean showPayFullScreen;
    private boolean showPayResult;
    private String ursAppSign;

    /**
     * Because values are copied here, changing the builder after build does not alter configs
     * already built, and one builder can produce several configs.
     */
    private AppConfig(Builder builder) {
        this.showFailToast = builder.showFailToast;
        this.showPayResult = builder.showPayResult;
        this.showPayFullScreen = builder.showPayFullScreen;
        this.ursAppSign = builder.ursAppSign;
    }

    public String getUrsAppSign() {
        return ursAppSign;
    }

    public boolean isShowFailToast() {
        return showFailToast;
    }

    public boolean isShowPayFullScreen() {
        return showPayFullScreen;
    }

    public boolean isShowPayResult() {
        return showPayResult;
    }

    /**
     * Fields start at the Java defaults, so build() on a fresh Builder turns every option off.
     */
    public static class Builder {
        //支付未成功时是否自动弹Toast
        private boolean showFailToast;
        //是否全屏
        private boolean showPayFullScreen;
        //是否展示epay的支付结果
        private boolean showPayResult;
        private String ursAppSign;

        /**
         * 是否显示支付失败的toast
         */
        public Builder showFailToast(boolean showFailToast) {
            this.showFailToast = showFailToast;
            return this;
        }

        /**
         * 设置是否全屏模式
         */
        public Builder showPayFullScreen(boolean showPayFullScreen) {
            this.showPayFullScreen = showPayFullScreen;
            return this;
        }

        /**
         * 是否显示支付结果页
         */
        public Builder showPayResult(boolean showPayResult) {
            this.showPayResult = showPayResult;
            return this;
        }

        /**
         * 设置ursAppSign
         */
        public Builder ursAppSign(String ursAppSign) {
            this.ursAppSign = ursAppSign;
            return this;
        }

        /**
         * 构建此build
         */
        public AppConfig build() {
            return new AppConfig(this);
        }
    }
}
