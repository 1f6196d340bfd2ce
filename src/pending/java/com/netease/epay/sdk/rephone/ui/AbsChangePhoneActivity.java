/*
 * Base class for the phone-change screens. Before the rest of onCreate, it builds the presenter
 * named by the subclass's generic argument through reflection, and it releases that presenter on
 * destroy. Every flow result goes through deal, which finishes the screen and hands the event to
 * the modifyPhone controller. It also provides the customer service dialog that presenters open on
 * certain error codes.
 */
package com.netease.epay.sdk.rephone.ui;

import android.os.Bundle;

import com.netease.epay.sdk.base.event.BaseEvent;
import com.netease.epay.sdk.base.qconfig.ConfigQuery;
import com.netease.epay.sdk.base.qconfig.StaticUrlsConfig;
import com.netease.epay.sdk.base.ui.SdkActivity;
import com.netease.epay.sdk.base.ui.TwoButtonMessageFragment;
import com.netease.epay.sdk.base.ui.WebViewActivity;
import com.netease.epay.sdk.base.util.ExceptionUtil;
import com.netease.epay.sdk.base.util.ToastUtil;
import com.netease.epay.sdk.controller.ControllerRouter;
import com.netease.epay.sdk.rephone.ModifyPhoneController;
import com.netease.epay.sdk.rephone.R;
import com.netease.epay.sdk.rephone.presenter.AbsPresenter;

import java.lang.reflect.ParameterizedType;

public abstract class AbsChangePhoneActivity<P extends AbsPresenter> extends SdkActivity {
    /**
     * Stays null if reflection fails; subclasses call it directly.
     */
    P presenter;
    static final String SHOW_CUSTOMER_SERVICE_DIALOG = "showCustomerServiceDialog";

    protected void createPresenter() {
        try {
            // Reads the type argument of the direct generic superclass. For ChangePhoneActivity
            // extends AbsChangePhoneActivity<ChooseChangePhonePresenter>, this resolves to
            // ChooseChangePhonePresenter. A class further down the hierarchy would not find the
            // argument this way.
            ParameterizedType type = (ParameterizedType) getClass()
                    .getGenericSuperclass();
            Class pClass = (Class) type.getActualTypeArguments()[0];
            // getConstructor finds only public constructors whose parameter type is exactly the
            // runtime activity class, such as ChooseChangePhonePresenter(ChangePhoneActivity). The
            // presenters mark those constructors @Keep so shrinking does not remove them.
            Object pObj = pClass.getConstructor(getClass()).newInstance(this);
            if (pObj.getClass().isAssignableFrom(pClass)) {
                presenter = (P) pClass.cast(pObj);
            }
        } catch (Exception e) {
            // Any reflection failure is reported under EP0022_P and leaves presenter null.
            ExceptionUtil.handleException(e, "EP0022_P");
        }
    }

    void failedOnInvalidateControllerParam() {
        // Ends the flow with FC1905.
        deal(new BaseEvent("FC1905", "参数非法"));
    }

    public void deal(BaseEvent result) {
        // The screen finishes first, and then the event is tagged with it. If no controller is
        // registered under modifyPhone, the event is dropped after the screen has already closed.
        finish();
        result.activity = this;
        ModifyPhoneController controller = (ModifyPhoneController) ControllerRouter.getController("modifyPhone");
        if (controller != null)
            controller.deal(result);
    }


    public void showToast(String toast) {
        ToastUtil.show(this, toast);
    }


    /**
     * False means failures do not end the flow automatically. Only subclasses returning true let
     * presenters and dialog buttons call deal on error.
     */
    public boolean transparentPage() {
        return false;
    }


    @Override
    protected boolean isTransparentStatusBar() {
        return false;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The presenter is built before super.onCreate, so it already exists when the base
        // activity's creation work runs.
        createPresenter();
        super.onCreate(savedInstanceState);
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (presenter != null) {
            // Released and then cleared so the destroyed activity no longer holds it.
            presenter.release();
            presenter = null;
        }
    }

    /**
     * FC0000 marks a user-initiated exit, so neither button calls deal for it. Any other code
     * calls deal from either button, but only on a transparent page.
     */
    public void showCustomerServiceDialog(final String errorCode, final String errorMsg) {
        String msg = getString(R.string.epaysdk_password_phone_warn);
        TwoButtonMessageFragment
                .getInstance(new TwoButtonMessageFragment.ITwoBtnFragCallback() {
                    @Override
                    public String getMsg() {
                        return msg;
                    }

                    @Override
                    public String getCode() {
                        return errorCode;
                    }

                    @Override
                    public String getLeft() {
                        return getString(R.string.epaysdk_cancel);
                    }

                    @Override
                    public String getRight() {
                        return "在线客服";
                    }

                    @Override
                    public void leftClick() {
                        if (transparentPage() && !"FC0000".equals(errorCode)) {
                            deal(new BaseEvent(errorCode, errorMsg));
                        }
                    }

                    @Override
                    public void rightClick() {
                        StaticUrlsConfig staticUrlsConfig = new StaticUrlsConfig();
                        // The customer service address comes from the epaysdk_static_urls config
                        // under qykfUrl. The second argument is used when that key is missing.
                        ConfigQuery.getInstance().queryCfg("epaysdk_static_urls", staticUrlsConfig);
                        String url = staticUrlsConfig.queryUrl("qykfUrl", "https://support.wallet.example/qiyu/index.html");
                        WebViewActivity.launch(AbsChangePhoneActivity.this, url);

                        // The web page is launched first, and deal then finishes this screen
                        // behind it.
                        if (transparentPage() && !"FC0000".equals(errorCode)) {
                            deal(new BaseEvent(errorCode, errorMsg));
                        }
                    }
                }).show(getSupportFragmentManager(), SHOW_CUSTOMER_SERVICE_DIALOG);

    }
}
