/*
 * Turns an untyped flow into a flow of CloseEvent by collecting the source through a
 * WalletFilterCollector that drops other values.
 */
package app.wallet.ui

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import wallet2.WalletEvent.CloseEvent

// 封装过滤和类型转换
class WalletFilterFlow(
    private val source: Flow<Any>
) : Flow<CloseEvent> {
    override suspend fun collect(collector: FlowCollector<CloseEvent>) {
        val filterCollector = WalletFilterCollector(collector)
        source.collect(filterCollector)
    }
}
