/*
 * Holds the form and progress state for binding or changing an Alipay income account, and updates
 * it from AlipayApi results. getAlipayInfo loads the current details, fills the name and ID fields
 * and, outside update mode, moves stage to match the server status. bindAlipay or updateAlipay
 * then submit the fields and advance stage to SUBMITTED. Outcomes that happen once go out through
 * events, which the screen must be collecting. accountType must be set before getAlipayInfo runs.
 */
package app.wallet.alipay

import android.content.Context
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.common.showToast
import app.loadable.LoadState
import app.network.AlertResult
import app.network.OkResponse
import app.repository2.LoginManager
import res.FilterState
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.launch
import merchant.onboarding.AccountAction
import merchant.onboarding.EditableStep
import com.netease.huajia.wallet.model.AlipayInfoPayload
import com.netease.huajia.wallet.model.RealNameAuthInfo
import wallet.AlipayApi

class OpenAlipayIncomeViewModel: ViewModel() {

    var realNameAuthInfo: RealNameAuthInfo? = null
        private set

    var accountId: String? = null
        private set

    /**
     * derivedStateOf tracks the stage state read inside it, so this is recomputed whenever stage
     * changes; only INTRO gets the intro title.
     */
    val titleResId: State<Int> = derivedStateOf {
        when (stage) {
            EditableStep.INTRO -> FilterState.introTitle
            else -> FilterState.defaultTitle
        }
    }

    var isOverseasPhone = true
        private set

    var stage by mutableStateOf(EditableStep.INTRO)

    /**
     * Only getAlipayInfo reads this: UPDATE_ACCOUNT just records accountId, and any other value
     * syncs stage with the server status.
     */
    var accountType = AccountAction.ADD_NEW_ACCOUNT

    val errorMessage = mutableStateOf<String?>(null)

    val loadState: MutableState<LoadState> = mutableStateOf(LoadState.LOADING)

    val realName = mutableStateOf("")
    val idCard = mutableStateOf("")
    val phone = mutableStateOf("")
    val alipayAccount = mutableStateOf("")

    /**
     * With replay 0, events emitted while nothing collects are lost; three extra slots with
     * DROP_OLDEST keep emit from suspending.
     */
    val events = MutableSharedFlow<AlipayEvent>(
        replay = 0,
        extraBufferCapacity = 3,
        onBufferOverflow = BufferOverflow.DROP_OLDEST
    )

    private fun finishPage() {
        viewModelScope.launch {
            events.emit(AlipayEvent.Finish)
        }
    }

    /**
     * Sends only the account field; on success stage is set to SUBMITTED before the event is
     * emitted, and the launched Job is returned.
     */
    fun updateAlipay(context: Context) = viewModelScope.launch {
        when (val response = AlipayApi.modifyAlipay(
            alipayLogonId = alipayAccount.value
        )) {
            is AlertResult -> {
                context.showToast(response.message)
            }
            is OkResponse -> {
                stage = EditableStep.SUBMITTED
                events.emit(AlipayEvent.Submitted)
            }
        }
    }

    /**
     * Unlike updateAlipay, this submits the name, ID number and phone along with the account; an
     * AlertResult only shows its message and leaves stage unchanged.
     */
    fun bindAlipay(context: Context) = viewModelScope.launch {
        val result = AlipayApi.bindAlipay(
            alipayLogonId = alipayAccount.value,
            realName = realName.value,
            idCardNo = idCard.value,
            mobile = phone.value,
        )
        when (result) {
            is AlertResult -> {
                context.showToast(result.message)
            }
            is OkResponse -> {
                stage = EditableStep.SUBMITTED
                events.emit(AlipayEvent.Submitted)
            }
        }
    }

    /**
     * This suspends, so the caller chooses the scope; an AlertResult marks a retryable error and
     * returns before the phone prefill.
     */
    suspend fun getAlipayInfo() {
        when (val resp = AlipayApi.queryAlipayInfo()) {
            is AlertResult -> {
                loadState.value = LoadState.ERROR_CAN_BE_RETRIED
                errorMessage.value = resp.message
                return
            }
            is OkResponse -> {
                loadState.value = LoadState.LOADED
                val wrapper: AlipayInfoPayload = resp.data!!
                realNameAuthInfo = wrapper.realNameAuth
                realName.value = realNameAuthInfo?.realName ?: ""
                idCard.value = realNameAuthInfo?.idCardNo ?: ""
                if (accountType == AccountAction.UPDATE_ACCOUNT) {
                    accountId = wrapper.alipayAccount?.alipayLogonId
                } else {
                    // Example: the current stage is INTRO and the server status is REJECTED. The
                    // two differ, so Submitted is emitted and stage becomes REJECTED, then the
                    // when below resets it to INIT. A status of INIT never overwrites stage.
                    val state = wrapper.alipayAccount?.status ?: EditableStep.INTRO
                    if (state != stage) {
                        events.emit(AlipayEvent.Submitted)
                    }
                    if (state != EditableStep.INIT) {
                        stage = state
                    }
                    when (stage) {
                        EditableStep.INTRO, EditableStep.INIT, EditableStep.SUBMITTED, EditableStep.WAIT_USER_SIGN -> {
                            // do nothing
                        }
                        EditableStep.SIGNED -> {
                            // A signed account needs no form, so the page is asked to close.
                            finishPage()
                        }
                        EditableStep.REJECTED -> {
                            stage = EditableStep.INIT
                        }
                    }
                }
            }
        }
        LoginManager.session?.user?.mobile?.also {
            // A number starting "+86", or one with no "+", counts as domestic and fills phone;
            // "+1…" counts as overseas and leaves phone alone. With no session mobile,
            // isOverseasPhone keeps its default of true.
            isOverseasPhone = it.startsWith("+") && !it.startsWith("+86")
            if (!isOverseasPhone) {
                phone.value = it
            }
        }
    }

    fun routeToAlipay() {
        viewModelScope.launch {
            events.emit(AlipayEvent.RouteToAlipay)
        }
    }
}
