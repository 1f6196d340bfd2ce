/*
 * Offers the on-sale and unpublished statuses, with on-sale selected at first as observable state.
 */
package app.product.state

import androidx.compose.runtime.mutableStateOf
import app.product.model.PublishStatus

class ProductStatusHolder {
    val statusOptions = listOf(PublishStatus.ON_SALE, PublishStatus.UNPUBLISHED)
    val selectedStatus = mutableStateOf(statusOptions.first())
}
