package com.netease.huajia.home_follow.model

import com.netease.huajia.core.model.user.BasicUser
import com.netease.huajia.user_detail.model.UserDetail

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

/** The user of a user detail as the basic user its title and avatar show. */
fun UserDetail.toBasicUser(): BasicUser {
    return BasicUser(
        uid = uid,
        name = name,
        avatar = avatar ?: "",
        avatarFrame = avatarFrame,
        vipStatus = vipStatus,
        vipLevel = vipLevel,
        vipIcon = vipIcon,
        nameColorHex = nameColorHex,
        nameColorDarkHex = nameColorDarkHex,
    )
}
