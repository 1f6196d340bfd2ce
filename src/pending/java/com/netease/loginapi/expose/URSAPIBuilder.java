/*
 * Collects the options for a login API instance and passes itself to URSdkImpl in build(). At
 * construction the caller's callback is wrapped in a CommonApiCallbackHandler, which reads this
 * builder's config and ErrorReport when results arrive.
 */
package com.netease.loginapi.expose;

import android.content.Context;

import com.netease.loginapi.ErrorReport;
import com.netease.loginapi.INELoginAPI;
import com.netease.loginapi.SdkConfig2;
import com.netease.loginapi.URSdkImpl;

import java.util.concurrent.TimeUnit;

public class URSAPIBuilder {
	public URSAPICallback mCallback;
	public final Context appContext;
	public SdkConfig2 mConfig;
	public int minInterval;
	public Progress progress;
	public Object tag;
	public boolean isInterruptErrorDisallowed;

	/**
	 * 用于记录和上报错误数据
	 */
	public ErrorReport errorTraceInfo;

	public URSAPIBuilder(Context ctx, URSAPICallback callback) {
		this.appContext = ctx;
		this.mCallback = new CommonApiCallbackHandler(this, callback);
	}

	public INELoginAPI build() {
		return new URSdkImpl(appContext, this);
	}

	/**
	 * Creates a fresh ErrorReport for the given config on each call, replacing any earlier one.
	 */
	public URSAPIBuilder config(SdkConfig2 config) {
		// 初始化上报数据
		errorTraceInfo = new ErrorReport(config);
		mConfig = config;
		return this;
	}

	public URSAPIBuilder disallowInterceptError() {
		isInterruptErrorDisallowed = true;
		return this;
	}

	public URSAPICallback getCallback() {
		return mCallback;
	}

	public SdkConfig2 getConfig() {
		return mConfig;
	}

	public ErrorReport getErrorTraceInfo() {
		return errorTraceInfo;
	}

	public int getMinInterval() {
		return minInterval;
	}

	public Progress getProgress() {
		return progress;
	}

	public Object getTag() {
		return tag;
	}

	public boolean isInterruptErrorDisallowed() {
		return isInterruptErrorDisallowed;
	}

	/**
	 * Stores the callback as is, so results delivered through it skip the logging handler that the
	 * constructor added.
	 */
	public void setCallback(URSAPICallback callback) {
		mCallback = callback;
	}

	/**
	 * Stored in milliseconds, e.g. 3 with SECONDS gives 3000.
	 */
	public URSAPIBuilder setMinInterval(int time, TimeUnit unit) {
		minInterval = (int) unit.toMillis(time);
		return this;
	}

	public URSAPIBuilder setProgress(Progress progress) {
		this.progress = progress;
		return this;
	}

	public URSAPIBuilder setTag(Object tag) {
		this.tag = tag;
		return this;
	}
}
