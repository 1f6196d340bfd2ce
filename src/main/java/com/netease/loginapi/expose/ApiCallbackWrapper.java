/*
 * Base for callbacks that forward each result to a wrapped URSAPICallback; subclasses add work
 * around the forwarding by calling super, and a null wrapped callback makes each forward a no-op.
 */
package com.netease.loginapi.expose;

public abstract class ApiCallbackWrapper implements URSAPICallback {
	public final URSAPICallback originalCallback;

	public ApiCallbackWrapper(URSAPICallback originalCallback) {
		this.originalCallback = originalCallback;
	}

	@Override
	public void onError(URSAPI api, int type, int code, String msg, Object response,
						Object tag) {
		if (originalCallback!=null) {
			originalCallback.onError(api, type, code, msg, response, tag);
		}
	}

	@Override
	public void onSuccess(URSAPI act, int code, Object responseObj, Object tag) {
		if (originalCallback!=null) {
			originalCallback.onSuccess(act, code, responseObj, tag);
		}
	}

	/**
	 * Forwards straight to the wrapped sub-code overload rather than through the six-argument
	 * onError, so a subclass that overrides only that one never sees these calls.
	 */
	@Override
	public void onError(URSAPI api, int type, int code, int subCode, String msg, Object response,
						Object tag) {
		if (originalCallback != null) {
			originalCallback.onError(api, type, code, subCode, msg, response, tag);
		}
	}
}
