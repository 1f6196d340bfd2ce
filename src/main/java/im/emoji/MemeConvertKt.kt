/*
 * Copies every field of a meme message payload into a MemeItemHJ, keeping argument order.
 */
package im.emoji

import com.netease.huajia.im_base.model.custommsg.MemeMsgData
import com.netease.huajia.im_base.model.emoji.MemeItemHJ

fun MemeMsgData.toMemeItemHJ() = MemeItemHJ(
    id, mimeType, name, url, width, height, category, emojiType, isVipOnly
)
