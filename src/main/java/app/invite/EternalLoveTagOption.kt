/*
 * Presents an EternalLoveTag as a BuyerTagOption with a fixed local id, the tag's name and its
 * buyer count.
 */
package app.invite

import com.netease.huajia.project_invite.model.EternalLoveTag

data class EternalLoveTagOption(
    val eternalLoveTag: EternalLoveTag
) : BuyerTagOption("__android_local_id_for_eternal_love_tag_ruD4RutO", eternalLoveTag.name, eternalLoveTag.buyerCount)
