package web.api

import com.netease.huajia.web.util.api.model.ApiResponse

/**
 * The routers' shared dispatch (written from [ApiRouter.invoke]): an API the router has no handler for is
 * answered Not Found; a check only answers OK for one it has; else the handler answers.
 */
object ActionCallback {
    fun invoke(router: ApiRouter, api: String, checkOnly: Boolean, params: String): ApiResponse {
        val handler = router.getHandler(api) ?: return ApiResponse.notFoundResponse
        if (checkOnly) {
            return ApiResponse.okResponse
        }
        return handler(params)
    }
}
