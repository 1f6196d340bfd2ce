package web.api

import com.netease.huajia.web.util.api.model.ApiResponse

/**
 * 为 Web 调用提供的 API 调用接口，
 * web回调 native
 */
interface ApiInvoker {
    /**
     * 调用 API
     *
     * @param api
     *   接口指令名
     * @param checkOnly
     *   是否仅检查接口是否存在
     * @param params 接口参数
     */
    fun invoke(api: String, checkOnly: Boolean, params: String): ApiResponse
}
