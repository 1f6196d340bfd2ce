/*
 * Buyer list tab: the local eternal love tab or one RemoteZalvaTro.
 */
package buyers

import com.netease.huajia.cooperated_buyer_base.model.RemoteZalvaTro

class BuyerTag(
    val id: String,
    val name: String,
    val correspondingCustomBuyerTag: RemoteZalvaTro?,
    val isEternalLoveTab: Boolean
) {
    companion object
}
