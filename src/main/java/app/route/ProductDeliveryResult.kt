/*
 * Parcelable result that returns the order files for auto delivery to a caller.
 */
package app.route

import app.nav.ActivityResult
import app.order.file.OrderFileForAutoDelivery
import kotlinx.parcelize.Parcelize

@Parcelize
data class ProductDeliveryResult(
    val orderFiles: List<OrderFileForAutoDelivery>
) : ActivityResult
