/*
 * Forwards only CloseEvent values to the downstream collector and drops every other emitted value.
 */
package app.wallet.ui

import kotlinx.coroutines.flow.FlowCollector
import wallet2.WalletEvent.CloseEvent

// 只向下游转发 CloseEvent 类型的值
class WalletFilterCollector(
    private val downstream: FlowCollector<CloseEvent>
) : FlowCollector<Any> {
    override suspend fun emit(value: Any) {
        if (value is CloseEvent) {
            downstream.emit(value)
        }
    }
}
