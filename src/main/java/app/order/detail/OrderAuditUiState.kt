/*
 * Holds the observable Compose state for an order audit screen as separate holders. Most holders
 * are boolean flags that start false, plus an attached file, a previewed file and a remark text.
 * The class has no logic of its own: callers read and write these holders directly, and Compose
 * recomposes any reader when a value changes.
 */
package app.order.detail

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import com.netease.huajia.orders_base.model.OrderFile

class OrderAuditUiState {
    val pendingAudit = mutableStateOf(false)
    val approving = mutableStateOf(false)
    val rejecting = mutableStateOf(false)
    val editable = mutableStateOf(false)
    val validCheck = mutableStateOf(false)
    val submitting = mutableStateOf(false)
    val dirty = mutableStateOf(false)
    /**
     * Holds null until a file is set.
     */
    val attachedFile = mutableStateOf<OrderFile?>(null)
    val previewFile = mutableStateOf<OrderFile?>(null)
    val loading = mutableStateOf(false)
    val visible = mutableStateOf(false)
    val showDialog = mutableStateOf(false)
    val showPicker = mutableStateOf(false)
    val enabled = mutableStateOf(false)
    val hasError = mutableStateOf(false)
    val expanded = mutableStateOf(false)
    val selected = mutableStateOf(false)
    /**
     * Only this class can replace the holder, but any caller can still change its value.
     */
    var remarkRequired = mutableStateOf(false)
        private set
    val confirmed = mutableStateOf(false)
    val remark = mutableStateOf("")
    val canSubmit = mutableStateOf(false)
    val readOnly = mutableStateOf(false)
    val shown = mutableStateOf(false)
    val locked = mutableStateOf(false)
    val checked = mutableStateOf(false)
    val showTip = mutableStateOf(false)
    val agreed = mutableStateOf(false)
    val showFooter = mutableStateOf(false)
    /**
     * Delegated, so callers read and write a plain Boolean instead of the State holder.
     */
    var isBusy by mutableStateOf(false)
    val retryable = mutableStateOf(false)
}
