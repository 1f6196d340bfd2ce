/*
 * Bundles a gift detail with its accept callback. The defaults mean manual acceptance with no
 * auto-accept text and no check link.
 */
package app.gift.dialog

import com.netease.huajia.gift_base.model.GiftDetail

data class GiftDetailDialogData(
    val detail: GiftDetail,
    val onAccepted: () -> Unit,
    val isAutoAccepted: Boolean = false,
    val autoAcceptContent: String? = null,
    val goCheckUrl: String? = null,
)
