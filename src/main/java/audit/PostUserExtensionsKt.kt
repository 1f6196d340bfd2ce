/*
 * Converts a post author to the shared basic user model, copying each field by name except
 * activatedVipIconUrl, which becomes vipIcon.
 */
package audit

import com.netease.huajia.core.model.user.BasicUser
import com.netease.huajia.post.model.PostUser

fun PostUser.toBasicUser(): BasicUser = BasicUser(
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
