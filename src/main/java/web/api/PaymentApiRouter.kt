/*
 * Routes payment-related web calls to the ApiContract: pay, customer service info, theme change
 * and VIP status change. Any other name goes to an internal AppApiRouter built on the same
 * contract. Handlers are kept as functions of the params string and the contract, and getHandler
 * binds this router's contract to the match. Handlers with parameters parse JSON into a params
 * class and return badRequestResponse if that fails; the rest call the contract directly and
 * report OK.
 */
package web.api

import com.netease.huajia.web.util.api.model.ApiResponse
import com.netease.huajia.web.util.api.model.CallPayParams
import com.netease.huajia.web.util.api.model.CustomerServiceInfo
import com.netease.huajia.web.util.api.model.NotDataResponse
import com.netease.huajia.web.util.api.model.VipStatusChangedParams
import app.json.JsonHelper

/**
 * 支付相关 API 实现
 */
class PaymentApiRouter(private val contract: ApiContract) : ApiRouter {
    //region 具体 Handler 实现

    private val fallbackRouter = AppApiRouter(contract)

    /** 主题变更 */
    private val themeChangeHandler: (String, ApiContract) -> ApiResponse = { _, api ->
        handleThemeChange(api)
    }

    /** 支付 */
    private val payHandler: (String, ApiContract) -> ApiResponse = { params, api ->
        handlePay(params, api)
    }

    /** 获取客服信息 */
    private val customerServiceHandler: (String, ApiContract) -> ApiResponse = { _, api ->
        getCustomerServiceInfo(api)
    }

    /** VIP 状态改变 */
    private val vipStatusHandler: (String, ApiContract) -> ApiResponse = { params, api ->
        handleVipStatusChanged(params, api)
    }

    //endregion

    /** API 到具体 Handler 的映射 */
    private val handlers: Map<String, (String, ApiContract) -> ApiResponse> = mapOf(
        "pay" to payHandler,
        "get_customer_service_info" to customerServiceHandler,
        "theme_change" to themeChangeHandler,
        "vip_status_changed" to vipStatusHandler
    )

    /**
     * A name in both maps is served here, since this router's own map is checked first. A name in
     * neither map gets null from the fallback; for example, close_page reaches AppApiRouter.
     */
    override fun getHandler(api: String): ((String) -> ApiResponse)? {
        // 优先从支付接口中获取
        handlers[api]?.let { handler -> return { invokeHandler(handler, this, it) } }
        // 交给通用路由处理
        return fallbackRouter.getHandler(api)
    }

    // region 具体 Handler 实现

    /** 主题变更 */
    private fun handleThemeChange( contract: ApiContract): NotDataResponse {
        contract.notifyThemeChanged()
        return ApiResponse.okResponse
    }

    /**
     * 获取客服信息
     */
    private fun getCustomerServiceInfo( contract: ApiContract): CustomerServiceInfo {
        // The response carries only the user id taken from the contract, with status OK.
        return CustomerServiceInfo(
            "OK",
            data = CustomerServiceInfo.Info(contract.userId)
        )
    }

    /** 统一入口：以当前路由的 contract 调用处理器 */
    private fun invokeHandler(
        handler: (String, ApiContract) -> ApiResponse,
        router: PaymentApiRouter,
        params: String
    ): ApiResponse = handler(params, router.contract)

    /** 支付 */
    private fun handlePay(paramsStr: String, contract: ApiContract): NotDataResponse {
        val params = JsonHelper.fromString(data = paramsStr, type = CallPayParams::class.java)
            ?: return ApiResponse.badRequestResponse
        // A parsed request without a payment channel is rejected; the element fields may all be
        // null and are forwarded as they are.
        if (params.payMethodType == null) {
            return ApiResponse.badRequestResponse
        }
        contract.startPay(
            params.payMethodType,
            params.wxPayElement,
            params.aliPayElement,
            params.ePayH5Element,
            params.ePayBalanceH5Element
        )
        return ApiResponse.okResponse
    }

    /** VIP 状态改变 */
    private fun handleVipStatusChanged(paramsStr: String, contract: ApiContract): NotDataResponse {
        val params = JsonHelper.fromString(
            paramsStr,
            VipStatusChangedParams::class.java,
            false,
            JsonHelper.defaultMoshi
        ) ?: return ApiResponse.badRequestResponse
        // A null vipStatus is still accepted and passed on to the contract.
        contract.onVipStatusChanged(params.vipStatus)
        return ApiResponse.okResponse
    }

    // endregion
}
