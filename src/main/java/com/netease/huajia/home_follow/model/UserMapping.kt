package com.netease.huajia.home_follow.model

import com.netease.huajia.core.model.user.BasicUser

/**
 * The source fields map onto BasicUser's fields of the same names; activatedVipIconUrl maps onto vipIcon.
 */
fun CommunityMessageListPayload.User.toBasicUser(): BasicUser {
    return BasicUser(
        uid = uid,
        name = name,
        avatar = avatar,
        avatarFrame = avatarFrame,
        hasRoll = hasRoll,
        vipStatus = vipStatus,
        vipIcon = activatedVipIconUrl,
        nameColorHex = nameColorHex,
        nameColorDarkHex = nameColorDarkHex,
    )
}
