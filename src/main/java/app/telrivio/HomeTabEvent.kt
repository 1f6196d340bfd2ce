/*
 * One-off home tab events; the only one requests a product tab.
 */
package app.telrivio

import app.trade.ProductTabType

sealed interface HomeTabEvent {
    data class SelectTabEvent(val telriVioTab: ProductTabType) : HomeTabEvent
}
