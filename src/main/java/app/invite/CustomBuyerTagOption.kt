/*
 * Wraps a custom buyer tag as an option, copying its id, name and count.
 */
package app.invite

import com.netease.huajia.project_invite.model.CustomBuyerTag

data class CustomBuyerTagOption(
    val customBuyerTag: CustomBuyerTag
) : BuyerTagOption(
    id = customBuyerTag.id,
    name = customBuyerTag.name,
    buyerCount = customBuyerTag.buyerCount,
)
