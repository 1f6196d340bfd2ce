/*
 * Holds the wallet screen's state and runs its network calls. Each value pushed into
 * refreshTrigger starts a parallel fetch of withdraw info and wallet detail, which is exposed as
 * LiveData. Compose state fields hold the processing, pin and record-visibility flags that the UI
 * reads. Billing records page through a Pager whose source is rebuilt with the selected trade
 * type, and whose first page writes back the trade type options. Navigation goes out as
 * WalletEvent values on a shared flow, and withdraw cancel and resume set the processing flag
 * while they run.
 */
package wallet2

import androidx.paging.Pager
import androidx.paging.PagingData
import androidx.paging.cachedIn
import android.content.Context
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.switchMap
import androidx.lifecycle.viewModelScope
import app.common.showToast
import app.config2.ConfigStorage
import app.loadable.LoadState
import app.network.AlertResult
import app.network.FailureResult
import app.network.OkResponse
import app.network.ApiResponse2 as SuccessResult
import app.paging.PagingConfigs
import app.pay2.EpayPaymentHelper
import app.pay2.PayResult
import app.player.PlayState
import app.route.WalletRouter
import app.ui.base.BaseViewModel
import androidx.compose.runtime.mutableStateOf
import com.netease.huajia.core.model.Empty
import com.netease.huajia.wallet.model.BankCard
import com.netease.huajia.wallet.model.Billing
import com.netease.huajia.wallet.model.PayAccountsPayload
import com.netease.huajia.wallet.model.TradeTypeOption
import com.netease.huajia.wallet.network.response.BankCardInfoPayload
import com.netease.huajia.wallet.network.response.BindBankCardAcquireAuthCodePayload
import com.netease.huajia.wallet.network.response.WalletDetailPayload
import com.netease.huajia.wallet.network.response.WithDrawInfoPayload
import com.netease.huajia.wallet.network.response.WithdrawPermissionPayload
import resource.Resource
import kotlin.coroutines.resume
import kotlinx.coroutines.async
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.channels.BufferOverflow
import ui.util.SingleLiveEvent
import viewmodel.ext.loadDataCompat
import wallet.BillingPagingSource
import wallet.WithdrawApi
import walletrepo.WalletRepo

class WalletViewModel : BaseViewModel() {

    companion object

    val refreshTrigger = SingleLiveEvent<Boolean>()

    /**
     * Each value pushed into refreshTrigger starts a new fetchWalletDetail load. switchMap stops
     * observing the previous inner LiveData, so only the latest load reaches observers.
     */
    val walletDetailFlow: LiveData<Resource<WalletDetailPayload?>> =
        refreshTrigger.switchMap { fetchWalletDetail() }

    val bankCard = MutableLiveData<BankCard>()

    /**
     * Private Compose state behind a read-only getter; setProcessing is the only writer.
     */
    private val processing = mutableStateOf(false)
    val isProcessing: Boolean get() = processing.value

    /**
     * Starts from the stored guide flag read at construction. setPinSet changes only this
     * in-memory value and does not write storage.
     */
    private val pinSet = mutableStateOf(ConfigStorage.GuideStorage.isShowOpenAlipayUnreadBadge())
    val isPinSet: Boolean get() = pinSet.value

    val walletDetailState = mutableStateOf<WalletDetailPayload?>(null)
    val withDrawInfoState = mutableStateOf<WithDrawInfoPayload?>(null)

    private val recordsVisible = mutableStateOf(true)
    val isRecordsVisible: Boolean get() = recordsVisible.value

    val runStatus = mutableStateOf(PlayState.RUNNING)

    /**
     * With no replay and three extra slots that drop the oldest, emit never suspends. Events
     * emitted while nothing collects are lost. A slow collector loses the oldest events once more
     * than three are queued.
     */
    val routeChannel = MutableSharedFlow<WalletEvent>(
        replay = 0,
        extraBufferCapacity = 3,
        onBufferOverflow = BufferOverflow.DROP_OLDEST
    )

    val loadState = mutableStateOf(LoadState.LOADING)

    val subtitle = mutableStateOf("")

    val errorMessage = mutableStateOf("")

    val tradeTypeOptions = mutableStateOf<List<TradeTypeOption>>(emptyList())

    val selectedTradeType = mutableStateOf<TradeTypeOption?>(null)

    val submitting = mutableStateOf(false)

    /**
     * cachedIn keeps the loaded pages for new collectors for as long as viewModelScope lives. Each
     * new source reads the current selectedTradeType.
     */
    val billingPaging: Flow<PagingData<Billing>> = Pager(
        config = PagingConfigs.createConfig(6),
        pagingSourceFactory = { createBillingSource() }
    ).flow.cachedIn(viewModelScope)

    private fun applyPayAccounts(data: PayAccountsPayload?) {
        // Keeps only the first card. A null payload, null list or empty list sets bankCard to
        // null.
        bankCard.value = data?.bankCards?.firstOrNull()
    }

    private fun applyBankCardInfo(data: BankCardInfoPayload?) {
        bankCard.value = data?.bankCard
    }

    private fun createBillingSource(): BillingPagingSource {
        // The trade type is captured when the source is created, so a new selection applies only
        // once the Pager builds a new source.
        return BillingPagingSource(
            type = selectedTradeType.value?.type,
            onPageLoaded = { page, payload ->
                if (page == 1) {
                    tradeTypeOptions.value = payload.tradeTypeOptions
                    // Reselects by type from the new list. For example, if type "a" was selected
                    // and the new options lack "a", or nothing was selected, the selection becomes
                    // null.
                    selectedTradeType.value =
                        payload.tradeTypeOptions.firstOrNull { it.type == selectedTradeType.value?.type }
                }
            }
        )
    }

    private suspend fun launchScheme(context: Context, scheme: String): PayResult {
        // Turns the payment helper's callback into a suspend call. The isActive check skips
        // resuming a continuation that was cancelled or already resumed, because resuming twice
        // throws.
        return suspendCancellableCoroutine { cont ->
            EpayPaymentHelper.payUe(context, scheme) { result ->
                if (cont.isActive) {
                    cont.resume(result)
                }
            }
        }
    }

    private fun fetchWalletDetail(): LiveData<Resource<WalletDetailPayload?>> =
        loadDataCompat<WalletDetailPayload?> {
            // coroutineScope waits for both requests to finish. If either one throws, the other is
            // cancelled and the exception reaches loadDataCompat.
            val (withDrawInfoResponse, detailResponse) = coroutineScope {
                val withDrawInfoTask = async { WalletRepo.withdrawApi.getWithdrawInfo() }
                val walletTask = async { WalletRepo.fetchWalletDetail() }
                withDrawInfoTask.await() to walletTask.await()
            }

            // The withdraw-info result only updates withDrawInfoState or errorMessage. Any other
            // response type is ignored here.
            when (withDrawInfoResponse) {
                is OkResponse -> withDrawInfoState.value = withDrawInfoResponse.data
                is AlertResult -> errorMessage.value = withDrawInfoResponse.message
            }

            // Only the detail response becomes the Resource that loadDataCompat emits.
            detailResponse
        }

    fun loadPayAccount(): LiveData<Resource<PayAccountsPayload?>> =
        loadDataCompat(
            onOK = { applyPayAccounts(it) },
            requester = { WalletRepo.fetchAccounts() }
        )

    fun queryBankInfo(cardNo: String): LiveData<Resource<BankCardInfoPayload?>> =
        loadDataCompat(
            onOK = { applyBankCardInfo(it) },
            requester = { WalletRepo.bankCardApi.getBankCardInfo(cardNo) }
        )

    fun refreshTradeRecord() {
        viewModelScope.launch {
            routeChannel.emit(WalletEvent.CloseEvent)
        }
    }

    fun cancelWithdraw(context: Context, billing: Billing) {
        // A missing order id returns before the processing flag is set, so the flag is not left
        // on.
        val orderId = billing.tradeOrderId ?: return
        setProcessing(true)
        viewModelScope.launch {
            when (val response = WithdrawApi.cancelWithdraw(orderId)) {
                is SuccessResult -> {
                    context.showToast(response.message)
                    // Refreshes the detail only after a successful cancel. A failure only shows
                    // its message.
                    WalletRepo.refreshDetail()
                }

                is FailureResult -> context.showToast(response.message)
            }
            // Runs after either branch, so the processing state clears once the call returns.
            setProcessing(false)
        }
    }

    fun resumeWithdraw(context: Context, billing: Billing) {
        val orderId = billing.tradeOrderId ?: return
        setProcessing(true)
        viewModelScope.launch {
            when (val resumeResponse = WithdrawApi.resumeWithdraw(orderId)) {
                is AlertResult -> context.showToast(resumeResponse.message)
                is OkResponse -> {
                    val schema = resumeResponse.data!!.sdkScheme
                    // Waits until the payment SDK reports back. ParseError and Failure end
                    // quietly, with no toast and no confirm.
                    when (launchScheme(context, schema)) {
                        PayResult.ParseError,
                        is PayResult.Failure -> Unit

                        PayResult.Success -> {
                            // Confirm and refresh run in sequence inside the same coroutine, so
                            // the refresh starts only after the confirm call returns.
                            WithdrawApi.confirmWithdraw(orderId)
                            WalletRepo.refreshDetail()
                        }
                    }
                }
            }
            setProcessing(false)
        }
    }

    fun routeToPage(page: String) {
        viewModelScope.launch {
            routeChannel.emit(WalletEvent.RoutePageEvent(page))
        }
    }

    fun routeToWalletTradeDetail(item: Billing) {
        viewModelScope.launch {
            routeChannel.emit(WalletEvent.WalletDetailPageEvent(item))
        }
    }

    fun setRecordsVisible(visible: Boolean) {
        recordsVisible.value = visible
    }

    fun setProcessing(processing: Boolean) {
        this.processing.value = processing
    }

    fun setPinSet(pinSet: Boolean) {
        this.pinSet.value = pinSet
    }

    fun verifyBindBank(bankCardId: Long, authCode: String): LiveData<Resource<Empty>> {
        // The Empty payload means callers only use the Resource status.
        return loadDataCompat<Empty> {
            WalletRepo.bankCardApi.verifyBankCard(bankCardId, authCode)
        }
    }

    fun bindBankCardAcquireSms(
        cardNo: String,
        cardUser: String,
        cardMobile: String,
        cardIdCard: String,
        scene: WalletRouter.BindingScene?,
    ): LiveData<Resource<BindBankCardAcquireAuthCodePayload>> {
        return loadDataCompat<BindBankCardAcquireAuthCodePayload> {
            WalletRepo.bankCardApi.acquireBindCardAuthCode(
                cardNo = cardNo,
                cardOwnerName = cardUser,
                mobileNumber = cardMobile,
                residentId = cardIdCard.trim(),
                scene = scene.takeIf { WalletRouter.BindingScene.REAL_NAME == it },
            )
        }
    }

    fun checkPersonalOrderWithdrawPermission(): LiveData<Resource<WithdrawPermissionPayload>> {
        return loadDataCompat<WithdrawPermissionPayload> {
            WithdrawApi.getWithdrawPermission()
        }
    }

    fun finishActivity() {
        viewModelScope.launch {
            // Like the other route calls, this is delivered only if a collector is active.
            routeChannel.emit(WalletEvent.BackEvent)
        }
    }
}
