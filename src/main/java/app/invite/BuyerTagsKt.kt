/*
 * Extension helpers that pull the wrapped model tags back out of a mixed option list.
 */
package app.invite

import com.netease.huajia.project_invite.model.CustomBuyerTag
import com.netease.huajia.project_invite.model.EternalLoveTag

fun List<BuyerTagOption>.toCustomBuyerTags(): List<CustomBuyerTag>{
    return filterIsInstance<CustomBuyerTagOption>().map { it.customBuyerTag }
}

fun List<BuyerTagOption>.findEternalLoveTag(): EternalLoveTag? {
    // Only the first eternal-love option counts, and null comes back when none exists.
    return (firstOrNull { it is EternalLoveTagOption } as? EternalLoveTagOption)
        ?.eternalLoveTag
}
