package com.netease.epay.sdk.train;

import com.netease.epay.sdk.base.network.HttpClient;
import com.netease.epay.sdk.base.util.LogicUtil;
import com.netease.epay.sdk.model.JsonBuilder;

import org.json.JSONObject;

/**
 * One request of a {@link Train}: its service name, body and the class its answer is parsed into.
 */
public abstract class BaseTicket {
    protected final Class responseClass;
    protected boolean isHome;
    protected int loadMsg;
    protected int loadingConfig = HttpClient.LOADING_SHOW;

    public BaseTicket(Class responseClass) {
        this.responseClass = responseClass;
    }

    public BaseTicket loadingConfig(int loadingConfig) {
        this.loadingConfig = loadingConfig;
        return this;
    }

    protected abstract String url();

    /**
     * The ticket's own fields; null adds none.
     */
    protected abstract JSONObject buildJson();

    /**
     * A Train of its own that takes over the results of the car before it; null for a plain car.
     */
    protected abstract Train getTargetTrain();

    /**
     * The request: the SDK's common fields with the ticket's own fields added.
     */
    protected JSONObject getReq() {
        JSONObject req = new JsonBuilder().build();
        LogicUtil.jsonPutAll(req, buildJson());
        return req;
    }
}
