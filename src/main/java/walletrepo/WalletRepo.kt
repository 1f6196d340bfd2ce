package walletrepo

import app.network.ApiResult
import com.netease.huajia.wallet.model.PayAccountsPayload
import com.netease.huajia.wallet.network.response.WalletDetailPayload
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import wallet.BankCardApi
import wallet.TradeHistoryApi
import wallet.WalletInfoApi
import wallet.WithdrawApi

/**
 * The wallet's services and its change signals: screens that change the wallet's detail or accounts
 * call [refreshDetail], and the open wallet screens collect [detailFlow] / [accountsFlow] to reload.
 */
object WalletRepo {
    val withdrawApi = WithdrawApi

    val bankCardApi = BankCardApi

    val billingService = TradeHistoryApi

    private val detailChanges = MutableSharedFlow<Unit>(extraBufferCapacity = 1, onBufferOverflow = BufferOverflow.DROP_OLDEST)

    private val accountChanges = MutableSharedFlow<Unit>(extraBufferCapacity = 1, onBufferOverflow = BufferOverflow.DROP_OLDEST)

    val detailFlow: SharedFlow<Unit> = detailChanges

    val accountsFlow: SharedFlow<Unit> = accountChanges

    suspend fun fetchWalletDetail(): ApiResult<WalletDetailPayload> = WalletInfoApi.getWalletDetail()

    suspend fun fetchAccounts(): ApiResult<PayAccountsPayload> = WalletInfoApi.getPayAccounts()

    fun refreshDetail() {
        detailChanges.tryEmit(Unit)
    }

    fun refreshAccounts() {
        accountChanges.tryEmit(Unit)
    }
}
