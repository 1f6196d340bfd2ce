package com.netease.loginapi.expose;

/**
 * 通用回调，所有的ursapi都仅通过此窗口回调
 * 
 */
public interface URSAPICallback {
	/**
	 * 错误回调
	 * 
	 * @param action
	 *            回调对应的API
	 * @param type
	 *            错误类型,可用URSException中定义的类型进行判断，如
	 *            type==URSException.BUSINESS_EXCEPTION
	 * @param code
	 *            错误编号
	 * @param message
	 *            信息
	 * @param result
	 *            错误时的抛出的原始数据
	 * @param tag
	 *            调用时设置的标签
	 */
	void onError(URSAPI action, int type, int code, String message,
			Object result, Object tag);

	/**
	 * 成功回调
	 * 
	 * @param act
	 *            回调对应的API
	 * @param code
	 *            返回码
	 * @param responseObj
	 *            返回解析后的数据，类型与调用API指定的对象一致
	 * @param tag
	 *            调用时设置的标签
	 */
	void onSuccess(URSAPI act, int code, Object responseObj, Object tag);

	/**
	 * 带子错误码的错误回调
	 */
	default void onError(URSAPI action, int type, int code, int subCode, String message, Object result, Object tag) {
		onError(action, type, code, message, result, tag);
	}
}
