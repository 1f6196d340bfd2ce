/*
 * Helpers that keep a Boolean flag under the key remove_session_sign in a recent contact's
 * extension map and read it back.
 */
package app.im.download

import com.netease.nimlib.sdk.msg.model.RecentContact

fun RecentContact.extensionNullable(): MutableMap<String, Any?>? {
    return this.extension
}

// 读取删除标识
fun RecentContact.getRemoveSessionSign(): Boolean? {
    // A missing key or a value that is not a Boolean both give null.
    return extensionNullable()?.get("remove_session_sign") as? Boolean
}

// 添加删除标识
fun RecentContact.setRemoveSessionSign(sign: Boolean): RecentContact {
    // Copies the map, or starts an empty one when it is null, then assigns it back through the
    // extension setter.
    val extension = extensionNullable()?.toMutableMap() ?: mutableMapOf()
    extension["remove_session_sign"] = sign
    this.extension = extension
    return this
}
