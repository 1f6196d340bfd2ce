/*
 * Extends AuctionProductState2 with observable fields for auditing one product: load status and
 * error text, a one-off message, the audit and product ids, the chosen decision, whether it was
 * submitted, and confirm-dialog visibility.
 */
package product.norrinor.viewmodel

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import app.loadable.LoadState
import app.order.audit.AuditDecision
import productdetail.AuctionProductState2

class NorriNorDetailState: AuctionProductState2() {

    var loadState by mutableStateOf(value = LoadState.LOADING)

    var errorMessage by mutableStateOf(value = "")

    var message by mutableStateOf(value = "")

    var auditId by mutableStateOf(value = "")

    var productId by mutableStateOf(value = "")

    var auditSubmitted by mutableStateOf(value = false)

    /**
     * Stays null until markAuditStatus picks a decision.
     */
    var auditStatus by mutableStateOf<AuditDecision?>(value = null)

    val confirmDialogShown = mutableStateOf(value = false)

}
