/*
 * Static entry point that fetches the mix-push service and its observer from NIMClient's service
 * lookup; instances cannot be created.
 */
package com.netease.nimlib.sdk;

import com.netease.nimlib.sdk.mixpush.MixPushService;
import com.netease.nimlib.sdk.mixpush.MixPushServiceObserve;

/**
 * 消息推送服务SDK入口
 */
public final class NIMPushSDK {

	private NIMPushSDK() {
	}

	public static MixPushService getMixPushService() {
		return NIMClient.getService(MixPushService.class);
	}

	public static MixPushServiceObserve getMixPushServiceObserve() {
		return NIMClient.getService(MixPushServiceObserve.class);
	}

	/**
	 * Only prints a fixed greeting and touches no SDK service.
	 */
	public static void main(String[] args) {
		System.out.println("Hello, NIM Android SDK!");
	}

}
