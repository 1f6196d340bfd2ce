/*
 * Holds Compose state for a goods form's three dialog visibility switches and its purchase channel
 * choices, all starting hidden or empty.
 */
package closet.vm

import androidx.compose.runtime.mutableStateOf
import com.netease.huajia.closet_base_ui.model.PurchaseChannelOption

class GoodsFormFlags {

    val channelDialogVisible = mutableStateOf(false)

    val sellerDialogVisible = mutableStateOf(false)

    val imageDialogVisible = mutableStateOf(false)

    val purchaseChannelOptions = mutableStateOf(emptyList<PurchaseChannelOption>())

}
