package app.postcomment

import com.netease.huajia.core.model.user.BasicUser
import com.netease.huajia.post.model.UserForPostSubComment

/** A reply's author or addressee as the reply header names them (the comment list's `basicUser`; no file holds it). */
val UserForPostSubComment.basicUser: BasicUser
    get() = BasicUser(uid = uid, name = name, vipStatus = vipStatus, nameColorHex = nameColorHex, nameColorDarkHex = nameColorDarkHex)
