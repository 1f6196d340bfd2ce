package web.api

import com.netease.huajia.web.util.api.model.ApiResponse

/**
 * API 路由接口
 *
 * @see AppApiRouter APP 通用 API 实现
 * @see PaymentApiRouter 支付相关 API 实现
 * @see ExtendedApiRouter 页面扩展 API 实现
 */
interface ApiRouter : ApiInvoker {
    /**
     * 根据名称获取对应的处理器
     *
     * @param api 接口指令名
     * @return 对应的处理器 `(params: String) -> ApiResponse`，未找到时返回 `null`
     */
    fun getHandler(api: String): ((String) -> ApiResponse)?

    /**
     * 调用 API
     *
     * @param api 接口指令名
     * @param checkOnly 是否仅检查接口是否存在
     * @param params 调用 API 传递的参数
     * @return 调用结果
     */
    override fun invoke(api: String, checkOnly: Boolean, params: String): ApiResponse {
        // Existence checks and dispatch are shared through ActionCallback, so every router
        // resolves names only via getHandler.
        return ActionCallback.invoke(this, api, checkOnly, params)
    }
}
