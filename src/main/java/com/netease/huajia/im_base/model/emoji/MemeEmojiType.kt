/*
 * Models a meme type by numeric id: Official is 1, Custom is 2, and Unknown carries any id,
 * possibly null.
 */
package com.netease.huajia.im_base.model.emoji

import adapters.Identifiable2

sealed class MemeEmojiType(override val id: Int?): Identifiable2<Int?> {
    object Official: MemeEmojiType(1)
    object Custom: MemeEmojiType(2)
    data class Unknown(override val id: Int?): MemeEmojiType(id)
}
