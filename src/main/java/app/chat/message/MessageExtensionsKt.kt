/*
 * Nullable-typed views of NIM message and image-attachment properties, so callers can null-check
 * them.
 */
package app.chat.message

import com.netease.nimlib.sdk.msg.attachment.ImageAttachment
import com.netease.nimlib.sdk.msg.model.IMMessage

val IMMessage.fromNickNullable: String? get() = fromNick

val IMMessage.localExtensionNullable: Map<String, Any?>? get() = localExtension

val ImageAttachment.urlNullable: String? get() = url
