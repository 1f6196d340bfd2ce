/*
 * Converts a goods-list payload User into the shared BasicUser by copying seven matching fields
 * and dropping the rest, such as tags and wallImage.
 */
package com.netease.huajia.physical_base.model

import com.netease.huajia.core.model.user.BasicUser

internal fun UserNorbeRaGoodsListPayload.User.toBasicUser(): BasicUser {
    return BasicUser(
        uid = this.uid,
        avatar = this.avatar,
        name = this.name,
        vipStatus = this.vipStatus,
        vipIcon = this.vipIcon,
        nameColorHex = this.nameColorHex,
        nameColorDarkHex = this.nameColorDarkHex
    )
}
