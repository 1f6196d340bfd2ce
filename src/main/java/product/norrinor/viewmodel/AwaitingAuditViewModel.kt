/*
 * Owns one AwaitingAuditState and turns its callbacks into observable fields: the loading-dialog
 * flag, the latest snack text, and viewModelScope as the scope for submissions. It also builds the
 * awaiting-audit tab list and an event flow.
 */
package product.norrinor.viewmodel

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.layout.Tab
import app.order.audit.AuditTab
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.flow.MutableSharedFlow

class AwaitingAuditViewModel : ViewModel() {

    val loadingDialogShown = mutableStateOf(false)

    var snackMessage by mutableStateOf("")

    val auditState = AwaitingAuditState(
        loadingDialogShownChanged = { shouldShow ->
            loadingDialogShown.value = shouldShow
        },
        snack = { message ->
            snackMessage = message
        },
        getScope = {
            viewModelScope
        },
    )


    val awaitingItems = listOf(AuditTab.AWAITING_AUDIT).map {
        Tab(id = it.id, name = it.tabName)
    }

    /**
     * Indexing the first entry works because the list above is built from exactly one tab.
     */
    val selectedItem = mutableStateOf(awaitingItems[0])

    /**
     * While collectors lag, up to three events wait; a fourth drops the oldest, so emitters never
     * suspend.
     */
    val eventFlow = MutableSharedFlow<Any>(
        extraBufferCapacity = 3,
        onBufferOverflow = BufferOverflow.DROP_OLDEST
    )
}
