/*
 * Response message whose public fields are filled from the keys result, msg, cnMsg, btn and url
 * through SerializedKey. Besides plain accessors, it can decrypt msg with the key of the
 * SdkConfig2 passed to setConfig.
 */
package com.netease.loginapi;

import android.text.TextUtils;

import com.netease.loginapi.annotation.SerializedKey;

import java.util.List;

public class ApiResponse2 extends AbstractHttpMessage{

	@SerializedKey("result")
	public int code;

	@SerializedKey("msg")
	public String message;
	
	@SerializedKey("cnMsg")
	public String cnMsg;

	@SerializedKey("btn")
	public String btn;
	
	@SerializedKey("url")
	public String url;

    public SdkConfig2 mConfig;
	
	public String getUrl() {
		return url;
	}
	
	public void setUrl(String url) {
		this.url = url;
	}

	public void setBtn(String btn) {
		this.btn = btn;
	}
	
	public String getBtn() {
		return btn;
	}

	public int getCode() {
		return code;
	}

	public void setCode(int code) {
		this.code = code;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}
	
	public void setCnMsg(String cnMsg) {
		this.cnMsg = cnMsg;
	}

	public String getCnMsg() {
		return cnMsg;
	}
	
	public void onResponseDecoded() {

	}

	public void setResponseHeaders(List<Header> headers) {
		setHeaders(headers);
	}

    public void setConfig(SdkConfig2 config) {
        mConfig = config;
    }

    /**
     * A null or empty message is returned as is, without touching mConfig. Otherwise setConfig
     * must have been called first, because mConfig supplies the key.
     */
    public String getDecryptMessage() {
        if (TextUtils.isEmpty(getMessage()))
            return getMessage();

        return CryptoUtils.decrypt(getMessage(), mConfig.getKey());
    }
}
