package web.api

import com.netease.huajia.web.util.api.model.ApiResponse

/**
 * 扩展 API 路由实现
 *
 * 在 [AppApiRouter] 的基础上添加扩展接口
 */
class ExtendedApiRouter(private val contract: ApiContract) : ApiRouter {

    /** App 通用路由 */
    private val appRouter = AppApiRouter(contract)

    /** API 到具体 Handler 的映射 */
    private val handlers: Map<String, (String, ApiContract) -> ApiResponse> = mapOf(
    )

    /**
     * Extended handlers take priority, so a name defined here hides the same name in AppApiRouter.
     * The map is empty, so every call currently falls through.
     */
    override fun getHandler(api: String): ((String) -> ApiResponse)? {
        // 优先从扩展接口中获取
        handlers[api]?.let { handler -> return { invokeHandler(handler, this, it) } }
        // 交给通用路由处理
        return appRouter.getHandler(api)
    }
    /** 统一入口：以当前路由的 contract 调用处理器 */
    private fun invokeHandler(
        handler: (String, ApiContract) -> ApiResponse,
        router: ExtendedApiRouter,
        params: String
    ): ApiResponse = handler(params, router.contract)

}
