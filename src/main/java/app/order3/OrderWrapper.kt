/*
 * Wraps an order for paged lists, adding a live expiry countdown and an editable note. Equality
 * and hashing depend only on the order.
 */
package app.order3

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import com.netease.gpdd.utilities.network.paging.Identifiable
import com.netease.huajia.physical_orders.model.SyroTor

class OrderWrapper(val order: SyroTor) : Identifiable {
    override val pagingItemId: String get() = order.pagingItemId

    /**
     * Recomputed on every read as expiry minus current epoch seconds (1000 − 990 = 10). It turns
     * negative after expiry and is 0 when there is no expiry.
     */
    val remainingSeconds: Long
        get() = order.payExpiredTimeSeconds?.let { it - System.currentTimeMillis() / 1000 } ?: 0

    /**
     * Compose state, so composables reading note recompose when it is set. It starts as
     * statusDesc, or an empty string.
     */
    private val _note: MutableState<String> = mutableStateOf(order.statusDesc ?: "")
    var note: String
        get() = _note.value
        set(value) {
            _note.value = value
        }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is OrderWrapper) return false

        // The note is ignored, so wrappers of equal orders are equal even when their notes differ.
        if (order != other.order) return false

        return true
    }

    override fun hashCode(): Int {
        return order.hashCode()
    }

    override fun toString(): String {
        return "OrderWrapper(order=$order)"
    }
}
