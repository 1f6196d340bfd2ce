package com.netease.huajia.home_follow.model

import com.netease.huajia.core.model.user.BasicUser

/**
 * The source field hasRoll maps onto hasRole, and nameColorDarkHex maps onto nameColorDarkModeHex.
 */
fun CommunityMessageListPayload.User.toBasicUser(): BasicUser {
    return BasicUser(
        id = uid,
        name = name,
        avatar = avatar,
        avatarFrame = avatarFrame,
        hasRole = hasRoll,
        vipStatus = vipStatus,
        activatedVipIconUrl = activatedVipIconUrl,
        nameColorHex = nameColorHex,
        nameColorDarkModeHex = nameColorDarkHex,
    )
}
