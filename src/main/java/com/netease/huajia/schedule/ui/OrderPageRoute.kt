/*
 * Route events: a third-party order detail chosen by orderId, or the bare order page.
 */
package com.netease.huajia.schedule.ui

sealed interface OrderPageRoute {
    data class RouteToThirdPartyOrderDetail(val orderId: String) : OrderPageRoute
    object BareOrderPageRoute : OrderPageRoute
}
