/*
 * Routes web-to-native API calls by name to handlers that act on the injected ApiContract. Each
 * handler is stored as a function of the raw parameter string and the contract. getHandler looks
 * up the name and wraps the match in a one-argument function that supplies this router's contract.
 * Handlers that take parameters parse the JSON string first and answer with a bad-request response
 * when parsing fails; otherwise they call the contract and answer OK.
 */
package web.api

import com.netease.huajia.web.util.api.model.ApiResponse
import com.netease.huajia.web.util.api.model.AppInfoResponse
import com.netease.huajia.web.util.api.model.NotDataResponse
import com.netease.huajia.web.util.api.model.PickImageParams
import com.netease.huajia.web.util.api.model.ShowTopBarParams
import app.json.JsonHelper

/**
 * 应用通用 API 实现
 */
class AppApiRouter(private val contract: ApiContract) : ApiRouter {
    //region 具体 Handler 实现

    /** 关闭页面 */
    private val closePageHandler: (String, ApiContract) -> ApiResponse = { _, api ->
        handleClosePage(api)
    }

    /** 设置顶栏 */
    private val showTopBarHandler: (String, ApiContract) -> ApiResponse = { params, api ->
        handleShowTopBar(params, api)
    }

    /** 获取 App 信息 */
    private val appInfoHandler: (String, ApiContract) -> ApiResponse = { _, api ->
        handleGetAppInfo(api)
    }

    /** 选择图片 */
    private val pickImageHandler: (String, ApiContract) -> ApiResponse = { params, api ->
        handlePickImage(params, api)
    }

    //endregion

    /** API 到具体 Handler 的映射 */
    private val handlers: Map<String, (String, ApiContract) -> ApiResponse> = mapOf(
        "close_page" to closePageHandler,
        "show_top_bar" to showTopBarHandler,
        "get_app_info" to appInfoHandler,
        "pick_image" to pickImageHandler,
    )

    override fun getHandler(api: String): ((String) -> ApiResponse)? {
        // An unknown name gives null; for example, "pick_image" returns a lambda that, given a
        // params string, calls handlePickImage with that string and this router's contract.
        return handlers[api]?.let { handler -> { invokeHandler(handler, this, it) } }
    }

    //region 具体 Handler 实现

    /** 关闭页面 */
    private fun handleClosePage( contract: ApiContract): NotDataResponse {
        contract.closePage()
        return ApiResponse.okResponse
    }

    /** 获取 App 信息
     * 返回 App 信息
     */
    private fun handleGetAppInfo( contract: ApiContract): AppInfoResponse {
        // The app info may be null, in which case the response still has status OK and carries
        // null data.
        return AppInfoResponse("OK", data = contract.appInfo)
    }

    /** 统一入口：以当前路由的 contract 调用处理器 */
    private fun invokeHandler(
        handler: (String, ApiContract) -> ApiResponse,
        router: AppApiRouter,
        params: String
    ): ApiResponse = handler(params, router.contract)

    /** 选择图片 */
    private fun handlePickImage(paramsStr: String, contract: ApiContract): NotDataResponse {
        // A null parse result turns into badRequestResponse before the contract is touched.
        val params = JsonHelper.fromString(data = paramsStr, type = PickImageParams::class.java)
            ?: return ApiResponse.badRequestResponse
        contract.pickImage(params.type)
        return ApiResponse.okResponse
    }

    /** 设置顶栏 */
    private fun handleShowTopBar( paramsStr: String,  contract: ApiContract): NotDataResponse {
        val params = JsonHelper.fromString(data = paramsStr, type = ShowTopBarParams::class.java)
            ?: return ApiResponse.badRequestResponse
        // A missing mode is rejected even when the JSON itself parsed.
        if (params.mode == null) {
            return ApiResponse.badRequestResponse
        }
        contract.showTopBar(params.mode, params.actionText, params.action, params.backgroundType)
        return ApiResponse.okResponse
    }

    //endregion
}
