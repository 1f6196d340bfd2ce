/*
 * Runs a withdrawal screen: it loads the withdrawable amount and bank cards, tracks the entered
 * amount and chosen card, and submits the withdrawal. The state is held in a Compose mutable state
 * and read through uiState, and every change replaces it with a copy via updateState. One-off
 * toasts travel separately through eventFlow. The walletMigrated flag is set only by
 * applyWithdrawInfo, and withdraw uses it to choose between a two-step order-pay-confirm path and
 * a single submit call. Amount edits wait one second before the server is asked for the fee tip
 * and the received amount.
 */
package wallet.vm

import android.content.Context
import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.netease.huajia.wallet.model.BankCard
import com.netease.huajia.wallet.network.response.WithDrawInfoPayload
import app.ext2.launchOnIo
import kotlinx.coroutines.Job
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlin.coroutines.resume
import app.loadable.LoadState
import app.network.ApiResponse2
import app.network.OkResponse
import app.pay2.EpayPaymentHelper
import app.pay2.PayResult
import rating.RatingStore
import res.WalletStrings
import wallet.WithdrawApi
import walletrepo.WalletRepo

class PersonalOrderWithdrawViewModel : ViewModel() {
    /**
     * This is Compose state, so UI code that reads uiState recomposes whenever updateState swaps
     * in a new copy.
     */
    private val stateFlow = mutableStateOf(PersonalOrderWithdrawUIState())
    /**
     * With no replay and a buffer of 5, emit never suspends. A toast sent while nothing collects
     * is lost, and a sixth pending toast pushes out the oldest one.
     */
    private val eventChannel = MutableSharedFlow<WithdrawEvent>(
        extraBufferCapacity = 5,
        onBufferOverflow = BufferOverflow.DROP_OLDEST
    )
    val eventFlow: SharedFlow<WithdrawEvent> = eventChannel.asSharedFlow()

    /**
     * Holds the pending delayed fee calculation, so each new input can cancel the one before it.
     */
    private var amountJob: Job? = null

    val uiState: PersonalOrderWithdrawUIState
        get() = stateFlow.value

    init {
        // Starts the first load when the object is created. Until that load succeeds,
        // walletMigrated and the card list keep their default values.
        loadWithdrawInfo()
    }

    // Creates the order, lets the payment SDK handle it, then confirms on success
    private suspend fun withdrawFlow(context: Context, bankCardId: Long) {
        // The amount is read from state at call time, so it is the value the last
        // updateWithdrawAmount call stored.
        val result = WithdrawApi.createWithdrawOrder(
            bankCardId = bankCardId,
            withdrawAccountCents = uiState.bankCardUIState.withdrawAmountCents
        )
        if (result !is OkResponse) {
            emitError(result.message)
            return
        }
        WalletRepo.refreshDetail()
        // openScheme suspends until the payment SDK calls back. Any result other than Success
        // skips confirmation and reloads withdraw info, so the screen shows fresh balance and card
        // data.
        when (openScheme(context, result.data.sdkScheme)) {
            PayResult.Success -> {
                // Confirmation runs only after the SDK reports success. The screen is marked
                // finished only when the confirmation succeeds.
                val confirmResult = WithdrawApi.confirmWithdraw(result.data.withdrawId)
                if (confirmResult is ApiResponse2<*>) {
                    finishWithdraw()
                } else {
                    emitError(confirmResult.message)
                }
            }
            else -> refreshWithdrawInfo()
        }
    }

    private suspend fun withdrawFlowBeforeWalletMigration(bankCardId: Long) {
        val result = WithdrawApi.submitC2cWithdraw(
            bankCardId = bankCardId,
            withdrawAccountCents = uiState.bankCardUIState.withdrawAmountCents
        )
        if (result is ApiResponse2<*>) {
            finishWithdraw()
        } else {
            emitError(result.message)
        }
    }

    /**
     * Uses the amount stored when the delay ends and picks the tip and received-amount fields by
     * walletMigrated. For example, a migrated wallet shows receivedAmountCents. On failure it
     * shows a toast and leaves the loading tip in place.
     */
    private suspend fun calculateActualReceivedAmount() {
        val amountCents = uiState.bankCardUIState.withdrawAmountCents
        val result = WithdrawApi.calculateC2cWithdraw(amountCents)
        if (result is OkResponse) {
            val calculateResult = result.data.result
            val withdrawTips = if (uiState.walletMigrated) {
                calculateResult.bankWithdrawTip
            } else {
                calculateResult.bankWithdrawTipBeforeWalletMigration
            }
            val actualReceivedAmount = if (uiState.walletMigrated) {
                calculateResult.receivedAmountCents
            } else {
                calculateResult.receivedAmountCentsBeforeWalletMigration
            }
            updateState {
                it.copy(
                    bankCardUIState = uiState.bankCardUIState.copy(
                        withdrawTips = withdrawTips,
                        actualWithdrawAmountCents = actualReceivedAmount
                    )
                )
            }
        } else {
            emitError(result.message)
        }
    }

    private suspend fun emitError(msg: String) {
        eventChannel.emit(WithdrawEvent.SendToast(msg))
    }

    private fun updateState(reducer: (PersonalOrderWithdrawUIState) -> PersonalOrderWithdrawUIState) {
        stateFlow.value = reducer(stateFlow.value)
    }

    /**
     * Turns the SDK callback into a suspension. The isActive check stops a callback that arrives
     * after cancellation, or a second time, from resuming the continuation again.
     */
    private suspend fun openScheme(context: Context, scheme: String): PayResult = suspendCancellableCoroutine { cont ->
        EpayPaymentHelper.payUe(context, scheme) { result ->
            if (cont.isActive) cont.resume(result)
        }
    }

    /**
     * Treats a null canBindCard as false. If there is no current selection and the card list is
     * empty, selectedBankCard stays null, and withdraw then only shows the select-card hint.
     */
    private fun applyWithdrawInfo(withdrawInfo: WithDrawInfoPayload) {
        // Keep the current selection, otherwise fall back to the first card
        val selectedCard = uiState.bankCardUIState.selectedBankCard
            ?: withdrawInfo.banksCards.firstOrNull()
        updateState {
            it.copy(
                bankCardUIState = uiState.bankCardUIState.copy(
                    withdrawableAmountCents = withdrawInfo.toCBankWithdrawMoneyCents,
                    bankCards = withdrawInfo.banksCards,
                    selectedBankCard = selectedCard,
                    canBindCard = withdrawInfo.canBindCard == true
                ),
                walletMigrated = withdrawInfo.walletMigrated,
            )
        }
    }

    /**
     * Marks the screen as submitted through withdrawInfoSubmitted, refreshes the wallet detail,
     * and adds 50 to RatingStore.
     */
    private fun finishWithdraw() {
        WalletRepo.refreshDetail()
        updateState { it.copy(withdrawInfoSubmitted = true) }
        RatingStore.addScore(50)
    }

    /**
     * Runs in the caller's coroutine. The loading dialog covers the whole chosen path, but a
     * missing card returns before the dialog is shown.
     */
    suspend fun withdraw(context: Context) {
        val bankCardId = uiState.bankCardUIState.selectedBankCard?.id
        if (bankCardId == null) {
            emitError(context.getString(WalletStrings.selectBankCardHint))
            return
        }
        setLoading(true)
        if (uiState.walletMigrated) {
            withdrawFlow(context, bankCardId)
        } else {
            withdrawFlowBeforeWalletMigration(bankCardId)
        }
        setLoading(false)
    }

    /**
     * Drives the page-level load state, which allows a retry on error. refreshWithdrawInfo instead
     * uses the loading dialog and reports errors as a toast.
     */
    fun loadWithdrawInfo() {
        launchOnIo(viewModelScope) {
            setLoadableState(LoadState.LOADING)
            val result = WithdrawApi.getWithdrawInfo()
            if (result is OkResponse) {
                applyWithdrawInfo(result.data)
                setLoadableState(LoadState.LOADED)
            } else {
                setLoadableState(LoadState.ERROR_CAN_BE_RETRIED, result.message)
            }
        }
    }

    /**
     * The dialog is turned on right away on the calling thread and turned off inside the IO
     * coroutine after the request finishes.
     */
    fun refreshWithdrawInfo() {
        setLoading(true)
        launchOnIo(viewModelScope) {
            val result = WithdrawApi.getWithdrawInfo()
            if (result is OkResponse) {
                applyWithdrawInfo(result.data)
            } else {
                emitError(result.message)
            }
            setLoading(false)
        }
    }

    fun setLoading(shouldShow: Boolean) {
        updateState { it.copy(showLoadingDialog = shouldShow) }
    }

    fun setPromptVisible(shouldShow: Boolean) {
        updateState { it.copy(showSelectorBankCardDialog = shouldShow) }
    }

    /**
     * Calls without an error message reset loadableErrorMsg to an empty string.
     */
    fun setLoadableState(loadableState: LoadState, errMsg: String = "") {
        updateState { it.copy(loadableState = loadableState, loadableErrorMsg = errMsg) }
    }

    /**
     * Only changes the selection. The fee calculation is not started again, because it depends
     * only on the amount.
     */
    fun selectBankCard(bankCard: BankCard) {
        updateState {
            it.copy(
                bankCardUIState = uiState.bankCardUIState.copy(
                    selectedBankCard = bankCard
                )
            )
        }
    }

    fun updateWithdrawAmount(amount: String) {
        // Returning on identical input keeps a repeated value from restarting the one-second wait.
        if (amount == uiState.bankCardUIState.withdrawAmountCentsStr) return
        updateState { it.copy(bankCardUIState = uiState.bankCardUIState.copy(withdrawAmountCentsStr = amount)) }
        // Checks the value just stored. For example, changing "12" to "" clears the tip and
        // cancels the pending job, and no request is sent.
        val shouldClearResult = uiState.bankCardUIState.withdrawAmountCentsStr.isBlank()
        updateState {
            it.copy(
                bankCardUIState = uiState.bankCardUIState.copy(
                    withdrawTips = if (shouldClearResult) {
                        ""
                    } else {
                        "手续费详情获取中···"
                    }
                )
            )
        }
        // Cancelling before scheduling means that for quick edits such as "1", "12", "120", only
        // the last value reaches the server, one second after the last change.
        amountJob?.cancel()
        if (!shouldClearResult) {
            // Debounce input before asking the server for the received amount
            amountJob = launchOnIo(viewModelScope) {
                delay(1000L)
                calculateActualReceivedAmount()
            }
        }
    }

}
