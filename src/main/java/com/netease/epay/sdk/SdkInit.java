/*
 * Collects the business type, result callback, controller manifest and an optional response parser
 * through a Builder, and trigger copies them into static SDK state. trigger resolves the device id
 * before PacManHelper.init, because init uses that id unless BaseData.isEpayAppSetTrace selects
 * traceId. Caches are reset before CoreData.biz is set. A parser replaces HttpClient's only when
 * one was given. The database list passed to DbHelper holds only EpaySdkDb.
 */
package com.netease.epay.sdk;

import android.content.Context;

import com.netease.epay.sdk.base.core.BaseData;
import com.netease.epay.sdk.base.core.CoreData;
import com.netease.epay.sdk.base.core.SdkExitKeeper;
import com.netease.epay.sdk.base.db.Database;
import com.netease.epay.sdk.base.db.DbHelper;
import com.netease.epay.sdk.base.hybrid.Hybrid;
import com.netease.epay.sdk.base.model.EpayBiz;
import com.netease.epay.sdk.base.network.HttpClient;
import com.netease.epay.sdk.base.network.IParseCallback;
import com.netease.epay.sdk.base.util.LogUtil;
import com.netease.epay.sdk.base.util.LogicUtil;
import com.netease.epay.sdk.base.util.SharedPreferencesUtil;
import com.netease.epay.sdk.controller.ControllerRouter;
import com.netease.epay.sdk.core.EpayCallBack;
import com.netease.epay.sdk.datac.soldier.PacManHelper;
import com.netease.epay.sdk.db.EpaySdkDb;
import com.netease.epay.sdk.hybrid.handler.VerifyIdentityHandler;

import java.util.ArrayList;
import java.util.Map;
import java.util.UUID;

public class SdkInit {
    /**
     * Copied from the Builder; any field that was never set stays null.
     */
    private EpayBiz biz;
    private EpayCallBack callBack;
    private Map<String, String> ctrlManifest;
    private IParseCallback responseParser;

    public void trigger(Context context) {
        LogUtil.i("SdkInit trigger");
        initHABOUUid(context);
        PacManHelper.init(context, BaseData.isEpayAppSetTrace ? BaseData.traceId : BaseData.uuid_HABO, false);
        LogicUtil.resetCacheData();
        CoreData.biz = biz;
        SdkExitKeeper.setExitCallback(Constants.SDK_EXIT);
        ExitUtil.registerCallBack(biz,callBack);
        ControllerRouter.initCtrlManifest(ctrlManifest);
        if (responseParser != null) {
            HttpClient.setParseCallback(responseParser);
        }
        ArrayList<Database> databases = new ArrayList<>();
        databases.add(new EpaySdkDb());
        DbHelper.init(context, databases);
        initHybird();
    }

    /**
     * The persisted id is read only when none is in memory; a missing or empty id is replaced with
     * a random UUID and saved, so the same id is reused across launches.
     */
    private void initHABOUUid(Context context) {
        if (BaseData.uuid_HABO == null) {
            BaseData.uuid_HABO = SharedPreferencesUtil.readString(context, "epaysdk_habo_dev_uuid_val", "");
        }

        if (BaseData.uuid_HABO == null || "".equals(BaseData.uuid_HABO)) {
            BaseData.uuid_HABO = UUID.randomUUID().toString();
            SharedPreferencesUtil.writeString(context, "epaysdk_habo_dev_uuid_val", BaseData.uuid_HABO);
        }
    }

    private void initHybird() {
        // Registers VerifyIdentityHandler for the hybrid action verifyIdentity.
        Hybrid.addHandlerType("verifyIdentity", VerifyIdentityHandler.class);
    }

    private SdkInit(Builder builder) {
        this.biz = builder.biz;
        this.callBack = builder.callBack;
        this.ctrlManifest = builder.ctrlManifest;
        this.responseParser = builder.responseParser;
    }

    /**
     * Each setter returns this for chaining, and build hands the builder to the private
     * constructor.
     */
    public static class Builder {
        private EpayBiz biz;
        private EpayCallBack callBack;
        private Map<String, String> ctrlManifest;
        private IParseCallback responseParser;

        public Builder setBiz(EpayBiz biz) {
            this.biz = biz;
            return this;
        }

        public Builder setCallBack(EpayCallBack callBack) {
            this.callBack = callBack;
            return this;
        }

        public Builder setCtrlManifest(Map<String, String> ctrlManifest) {
            this.ctrlManifest = ctrlManifest;
            return this;
        }

        public Builder setResponseParser(IParseCallback responseParser) {
            this.responseParser = responseParser;
            return this;
        }

        public SdkInit build() {
            return new SdkInit(this);
        }
    }
}
