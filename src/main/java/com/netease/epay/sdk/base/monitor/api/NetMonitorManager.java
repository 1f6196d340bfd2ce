/*
 * Gives callers one static entry point for network monitoring: startWithConfig passes the context,
 * config and callback to the shared NetMonitorOrchestrator instance and returns the string it
 * produces. The nested callback interface and result class define how an outcome reaches the
 * caller, either as a filled NetMonitorResult or as an error code and message.
 */
package com.netease.epay.sdk.base.monitor.api;

import android.content.Context;

import androidx.annotation.Keep;

import com.netease.epay.sdk.base.monitor.config.NetMonitorConfig;
import com.netease.epay.sdk.base.monitor.impl.NetMonitorOrchestrator;
import com.netease.epay.sdk.base.util.ModuleUtils;

import java.util.Map;

/**
 * 网络监控管理器
 * 对外接口，提供网络监控功能的统一入口
 *
 */
@Keep
public class NetMonitorManager {


    /**
     * 启动网络监控（使用配置对象）
     *
     * @param config 网络监控配置
     */
    @Keep
    public static String startWithConfig(Context context, NetMonitorConfig config, NetMonitorCallback callback) {
        // 未传入 context 时使用模块全局 Context
        if (context == null) {
            // A null context is replaced by the one ModuleUtils supplies, so callers without a
            // context of their own may pass null; a non-null context is passed on unchanged.
            context = ModuleUtils.getContext();
        }
        // 统一使用单一的 NetMonitorOrchestrator 进行编排
        return NetMonitorOrchestrator.getInstance().orchestrate(context, config, callback);
    }
    
    /**
     * 网络监控回调接口
     */
    @Keep
    public interface NetMonitorCallback {
        /**
         * 监控成功
         *
         * @param result 监控结果
         */
        void onSuccess(NetMonitorResult result);
        
        /**
         * 监控失败
         *
         * @param errorCode 错误码
         * @param errorMsg 错误消息
         */
        void onFailure(int errorCode, String errorMsg);
    }
    
    /**
     * 网络监控结果
     */
    @Keep
    public static class NetMonitorResult {
        /**
         * 诊断任务ID
         */
        public String taskId;

        /**
         * 诊断类型标识
         */
        public String kind;

        /**
         * 诊断耗时（毫秒）
         */
        public long latencyMs;

        /**
         * 诊断状态码
         */
        public int statusCode;

        /**
         * 诊断附加数据
         */
        public Map<String, String> diagnostics;
    }



}
