/*
 * Maps a MyBuyer to a BasicUser field by field, always leaving vipLevel null instead of copying
 * it.
 */
package app.buyer

import com.netease.huajia.cooperated_buyer.model.MyBuyer
import com.netease.huajia.core.model.user.BasicUser

fun MyBuyer.toBasicUser() = BasicUser(
    uid = uid,
    name = name,
    avatar = avatar,
    avatarFrame = avatarFrame,
    vipStatus = vipStatus,
    vipLevel = null,
    nameColorHex = nameColorHex,
    nameColorDarkHex = nameColorDarkHex
)
