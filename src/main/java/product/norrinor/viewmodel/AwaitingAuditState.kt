/*
 * Holds the Compose-observable state for the awaiting-audit list and runs its network calls.
 * loadProductsForAudit fetches the vote list and either replaces productsForAudit or, when the
 * result is empty and empty updates are not wanted, only shows a snack; an AlertResult sets a
 * retryable error state with its message. prepareAudit records the decision and audit id in
 * auditParams and opens the detail. submitAudit launches in the scope from getScope, sends the
 * given params, and on success reloads the list with empty results allowed. The loading dialog and
 * snack text go out through the constructor callbacks.
 */
package product.norrinor.viewmodel

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import app.loadable.LoadState
import app.network.AlertResult
import app.network.ApiResponse2
import app.network.FailureResult
import app.network.OkResponse
import app.order.audit.AuditDecision
import app.order.audit.AuditParams
import com.netease.huajia.product_channel_audit.model.ProductNorriNorPayload
import com.netease.huajia.product_channel_audit.model.ProductForAudit
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import product.norrinor.ProductNorriNorApi

class AwaitingAuditState(
    private val loadingDialogShownChanged: (Boolean) -> Unit,
    private val snack: (String) -> Unit,
    private val getScope: () -> CoroutineScope,
) {
    val loadState = mutableStateOf(LoadState.LOADING)
    val errorMessage = mutableStateOf("")

    val productsForAudit = mutableStateListOf<ProductForAudit>()
    val extra = mutableStateOf<ProductNorriNorPayload.Extra?>(null)
    val detailVisible = mutableStateOf(false)
    val loading by mutableStateOf(false)
    val messageText = mutableStateOf<String?>(null)

    /** The audit a report was opened for, rejected once the report succeeds (ProductNorriNorActivity). */
    val reportAuditId = mutableStateOf<String?>(null)
    var auditParams by mutableStateOf<AuditParams?>(null)
        private set

    /**
     * A null list counts as empty; clearing and refilling keeps the same snapshot list instance,
     * so anything observing it sees the change.
     */
    private fun replaceProductsForAudit(newProductsForAudit: List<ProductForAudit>?) {
        productsForAudit.clear()
        productsForAudit.addAll(newProductsForAudit ?: listOf())
    }

    /**
     * With true, an empty reply clears the list; with false, the old items stay and only the snack
     * shows. For example, auditing the last pending item and reloading with true leaves an empty
     * list instead of a stale one.
     */
    suspend fun loadProductsForAudit(shouldUpdateDataForEmpty: Boolean) {
        setLoadingDialogShown(true)
        val response = ProductNorriNorApi.getVoteList()
        when (response) {
            is OkResponse -> {
                val productListState = response.data
                if (!productListState.productsForAudit.isNullOrEmpty() || shouldUpdateDataForEmpty) {
                    replaceProductsForAudit(productListState.productsForAudit)
                } else {
                    snack("没有更多了哦")
                }
                loadState.value = LoadState.LOADED
                // Extra is refreshed from every successful reply, even when the item list was
                // kept.
                extra.value = response.data.extra
            }

            is AlertResult -> {
                loadState.value = LoadState.ERROR_CAN_BE_RETRIED
                errorMessage.value = response.message
            }
        }
        setLoadingDialogShown(false)
    }

    fun prepareAudit(status: AuditDecision, auditId: String) {
        auditParams = AuditParams(auditId, status)
        detailVisible.value = true
    }

    fun setLoadingDialogShown(shouldShow: Boolean) {
        loadingDialogShownChanged(shouldShow)
    }

    fun submitAudit(submitAuditParams: AuditParams, shouldToast: Boolean) {
        // The scope is fetched on every call and the coroutine is launched without waiting, so
        // callers return before the request finishes.
        getScope().launch {
            setLoadingDialogShown(true)
            when (val response = ProductNorriNorApi.submitVote(submitAuditParams)) {
                is ApiResponse2 -> {
                    if (shouldToast) {
                        snack("审核结果已提交")
                    }
                    // The reload hides the dialog when it finishes, and the following line hides
                    // it again.
                    loadProductsForAudit(true)
                }

                is FailureResult -> {
                    if (shouldToast) {
                        snack(response.message)
                    }
                }
            }
            setLoadingDialogShown(false)
        }
    }
}
