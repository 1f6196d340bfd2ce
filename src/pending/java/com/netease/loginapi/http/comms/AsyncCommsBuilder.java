/*
 * Collects the options for an asynchronous API call, such as tag, progress, parallel flag,
 * protocol, URL builder, interceptor, pretasks and minimum interval. create() then builds a
 * URSHttpComms from them and wraps it in URSAsyncHttpComms. A static default builder seeds each
 * new instance through copyDefaults in the constructor, after which the constructor arguments set
 * from and interceptor. setURSAPIBuilder adds the device-id and SDK-init pretasks and takes
 * progress and interval from the URSAPIBuilder. Setters return this so calls can be chained before
 * want or create.
 */
package com.netease.loginapi.http.comms;

import com.netease.loginapi.ApiTask;
import com.netease.loginapi.CommsFactory;
import com.netease.loginapi.HttpConfig;
import com.netease.loginapi.SdkConfig2;
import com.netease.loginapi.expose.Progress;
import com.netease.loginapi.expose.URSAPI;
import com.netease.loginapi.expose.URSAPIBuilder;
import com.netease.loginapi.http.AsyncHttpComms;
import com.netease.loginapi.http.HttpComms;
import com.netease.loginapi.http.URLBuilder;
import com.netease.loginapi.http.impl.URSAsyncHttpComms;
import com.netease.loginapi.http.impl.URSHttpComms;
import com.netease.loginapi.impl.task.DeviceIdTask;
import com.netease.loginapi.impl.task.SdkInitTask;

import java.util.ArrayList;
import java.util.List;

/**
 * Builder for Async-API.
 */
@SuppressWarnings("unused")
public class AsyncCommsBuilder extends HttpCommsBuilder<AsyncHttpComms, AsyncCommsBuilder> {

    public Object tag;
    public Progress progress;
    /**
     * Read through isParallel; it stays false unless parallel() is called or the default builder
     * had it set.
     */
    public boolean parallel;

    /**
     * The httpprotocal is depends on {@link SdkConfig2#isUseHTTPS()}.
     *
     * @see #setHttpProtocal(String)
     */
    public String httpProtocol;
    public URLBuilder urlBuilder;
    public AsyncHttpComms.IUrsInterceptor interceptor;
    /**
     * Returned as the live list by getPretasks; setURSAPIBuilder appends two tasks to it.
     */
    public final List<ApiTask> pretasks = new ArrayList<ApiTask>(3);
    public int minInterval;

    /**
     * Shared by every builder; only builders constructed after setDefaultAsyncCommsBuilder see a
     * new value.
     */
    public static AsyncCommsBuilder defaultBuilder;

    public static void setDefaultAsyncCommsBuilder(AsyncCommsBuilder builder) {
        defaultBuilder = builder;
    }

    public AsyncCommsBuilder(URSAPI ursapi, AsyncHttpComms.IUrsInterceptor interceptor) {
        httpProtocol = SdkConfig2.isUseHTTPS() ? "https" : "http";
        // Runs after the HTTPS check, so the default builder's protocol wins. from and interceptor
        // are then taken from the arguments, even when the interceptor passed in is null.
        copyDefaults();
        this.from = ursapi.code;
        this.interceptor = interceptor;
    }

    public final void copyDefaults() {
        if (defaultBuilder != null) {
            this.tag = defaultBuilder.tag;
            this.from = defaultBuilder.from;
            this.interceptor = defaultBuilder.interceptor;
            this.parallel = defaultBuilder.parallel;
            this.urlBuilder = defaultBuilder.urlBuilder;
            this.httpProtocol = defaultBuilder.httpProtocol;
            // Progress, pretasks, minInterval, headers, compressor and result class are not copied
            // from the default builder.
            setAcceptCode(defaultBuilder.getAcceptCode());
            setResponseReader(defaultBuilder.getReader());
        }
    }

    public synchronized AsyncCommsBuilder addPretask(ApiTask task) {
        this.pretasks.add(task);
        return this;
    }

    /**
     * @deprecated use {@link #clearPretasks()}
     */
    @Deprecated
    public AsyncCommsBuilder clearConditions() {
        return clearPretasks();
    }

    /**
     * clear the registed pretasks. please use it carefully.
     */
    public AsyncCommsBuilder clearPretasks() {
        pretasks.clear();
        return this;
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        // Object.clone is shallow, so the copy shares the pretasks list and the header list with
        // this builder.
        return super.clone();
    }

    @Override
    public AsyncHttpComms create() {
        HttpComms comms = new URSHttpComms(this);
        // When no default config is set, the comms object keeps its own configuration.
        HttpConfig config = CommsFactory.defaultConfig;
        if (config != null) {
            comms.setHttpConfig(config);
        }
        return new URSAsyncHttpComms(comms, this);
    }

    @Override
    public int getFrom() {
        return from;
    }

    public String getHttpProtocal() {return this.httpProtocol;}

    public AsyncHttpComms.IUrsInterceptor getInterceptor() {
        return interceptor;
    }

    /**
     * @return min interval; default 0.
     */
    public int getMinInterval() {
        return minInterval;
    }

    public List<ApiTask> getPretasks() {
        return pretasks;
    }

    public Progress getProgress() {
        return progress;
    }

    public Object getTag() {
        return tag;
    }

    public URLBuilder getURLBuilder() {
        return urlBuilder;
    }

    /**
     * @return <code>true</code> if should run paralleled with other requests.
     */
    public boolean isParallel() {
        return parallel;
    }

    /**
     * request run paralleled with other request. default is <code>false</code>.
     */
    public AsyncCommsBuilder parallel() {
        this.parallel = true;
        return this;
    }

    /**
     * set the interface-api to report while api is running.
     */
    public AsyncCommsBuilder setFrom(int from) {
        this.from = from;
        return this;
    }

    /**
     * Override the http protocal while the api is run.
     *
     * @param httpProtocal "http" or "https".
     */
    public AsyncCommsBuilder setHttpProtocal(String httpProtocal) {
        // The comparison is case-sensitive: any other value, including null or "HTTPS", is ignored
        // and the current protocol stays.
        if ("http".equals(httpProtocal) || "https".equals(httpProtocal)) {
            this.httpProtocol = httpProtocal;
        }
        return this;
    }

    /**
     * Set interceptors for interfaces.
     *
     * @see AsyncHttpComms
     */
    public AsyncCommsBuilder setInterceptor(AsyncHttpComms.IUrsInterceptor interceptor) {
        this.interceptor = interceptor;
        return this;
    }

    /**
     * set min interval between two request, default is Zero.
     */
    public AsyncCommsBuilder setMinInterval(int minInterval) {
        this.minInterval = minInterval;
        return this;
    }

    public AsyncCommsBuilder setProgress(Progress progress) {
        this.progress = progress;
        return this;
    }

    public AsyncCommsBuilder setTag(Object tag) {
        this.tag = tag;
        return this;
    }

    public AsyncCommsBuilder setURLBuilder(URLBuilder builder) {
        this.urlBuilder = builder;
        return this;
    }

    @Override
    public AsyncCommsBuilder setURSAPIBuilder(URSAPIBuilder builder) {
        super.setURSAPIBuilder(builder);
        // add defaults.
        pretasks.add(new DeviceIdTask(builder.getConfig()));
        pretasks.add(new SdkInitTask(builder.getConfig()));

        // progress & interval
        progress = builder.getProgress();
        // Replaces any progress and interval set earlier with the values from the URSAPIBuilder.
        setMinInterval(builder.getMinInterval());
        return this;
    }
}
