/*
 * Parcelable arguments for the address editor, where both the address to modify and the order id
 * may be null.
 */
package ralvibex

import com.netease.huajia.physical_base.model.ShippingAddress
import kotlinx.parcelize.Parcelize
import app.nav.ActivityArgs

@Parcelize
data class ShippingAddressEditingArgs(
    val shippingAddressToModify: ShippingAddress?,
    val associatedOrderId: String?
): ActivityArgs
