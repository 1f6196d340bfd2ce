/*
 * Holds a Compose-observable bank card, which is null until set, and a BindBankCard event type
 * carrying withdraw orders and a session string that defaults to empty.
 */
package wallet2

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import com.netease.huajia.wallet.model.BankCard
import com.netease.huajia.wallet.model.WithdrawOrder

class BankCardState {

    data class BindBankCard(
        val orders: List<WithdrawOrder>,
        val launchedSession: String = ""
    ): DownloadEvent

    val bankCard: MutableState<BankCard?> = mutableStateOf(null)
}
