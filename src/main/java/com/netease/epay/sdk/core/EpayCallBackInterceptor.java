/*
 * Wraps a caller's callback so failed results are normalized before delivery: the guide link is
 * erased from the description, a standard code is appended if needed, and the code is mapped. The
 * crypto proxy is quit after delivery, and only when a wrapped callback exists.
 */
package com.netease.epay.sdk.core;

import com.netease.epay.sdk.base.crypto.CryptoProxy;
import com.netease.epay.sdk.base.error.ErrorCodeUtil;
import com.netease.epay.sdk.base.error.MappingErrorManager;
import com.netease.epay.sdk.base.event.EpayEvent;

/**
 * 内部使用，拦截器，用于统一处理失败结果
 */
public class EpayCallBackInterceptor implements EpayCallBack {

    private EpayCallBack rawCallback;

    public EpayCallBackInterceptor(EpayCallBack rawCallback){
        this.rawCallback = rawCallback;
    }

    private void optimizeFailureInfo(EpayEvent event) {
        // 1. 擦除错误信息中的跳转链接
        String content = ErrorCodeUtil.eraseGuideLink(event.desp);
        // 2. 按需追加统一的标准化码
        event.desp = ErrorCodeUtil.appendStdCodeIfNeed(event.code,content);

        // 3. 错误码做一层映射
        event.code = MappingErrorManager.getInstance().getMappingCode(event.code);
    }

    @Override
    public void result(EpayEvent epayEvent) {
        //拦截所有的失败结果和错误码做统一处理
        if(rawCallback!=null){
            // Null or successful events reach the wrapped callback unchanged.
            if(epayEvent!=null && !epayEvent.isSucc){
                optimizeFailureInfo(epayEvent);
            }
            // Quit runs only after this call returns, so an exception thrown here skips it.
            rawCallback.result(epayEvent);
            // 回调结束后退出加密代理
            CryptoProxy.getProxy().quit();
        }
    }

}
