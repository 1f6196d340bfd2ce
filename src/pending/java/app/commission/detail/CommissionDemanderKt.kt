/*
 * Builds a BasicUser from a CommissionDemander by copying its id, name, avatar, avatar frame, VIP
 * and name color fields across one to one.
 */
package app.commission.detail

import com.netease.huajia.commission_detail.model.CommissionDemander
import com.netease.huajia.core.model.user.BasicUser

fun CommissionDemander.toBasicUser() = BasicUser(
    uid = uid,
    name = name,
    avatarModel = avatar,
    avatarFrameModel = avatarFrame,
    vipStatus = vipStatus,
    activatedVipIconUrl = activatedVipIconUrl,
    nameColorHex = nameColorHex,
    nameColorDarkHex = nameColorDarkHex,
)
