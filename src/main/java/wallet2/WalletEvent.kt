/*
 * Wallet screen events: close, back, open a billing's detail, or route to a named page.
 */
package wallet2

import com.netease.huajia.wallet.model.Billing

sealed class WalletEvent {
    object CloseEvent : WalletEvent()

    object BackEvent : WalletEvent()

    data class WalletDetailPageEvent(
        val item: Billing
    ) : WalletEvent()

    data class RoutePageEvent(
        val page: String
    ) : WalletEvent()
}
