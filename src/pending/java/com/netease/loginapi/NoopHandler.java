/*
 * Response interceptor that handles nothing: handleResult returns false for every input.
 */
package com.netease.loginapi;

import com.netease.loginapi.expose.URSAPIBuilder;

public class NoopHandler extends UrsResponseInterceptor {

	@Override
	public boolean handleResult(Object result, URSAPIBuilder builer, int errorCode, Object callback) {
		return false;
	}
}
