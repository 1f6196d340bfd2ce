/*
 * One-shot signals the Alipay view model emits for its screen to act on.
 */
package app.wallet.alipay

sealed interface AlipayEvent {
    object Finish: AlipayEvent

    object Submitted: AlipayEvent

    object RouteToAlipay: AlipayEvent
}
