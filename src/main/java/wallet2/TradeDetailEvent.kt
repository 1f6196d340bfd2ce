/*
 * One-shot events for the trade detail screen; finishing it is the only one.
 */
package wallet2

sealed interface TradeDetailEvent {
    object FinishActivity : TradeDetailEvent
}
