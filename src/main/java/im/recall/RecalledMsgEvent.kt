/*
 * Pairs a revoked message with the notice built for it, or with null when none was built.
 */
package im.recall

import com.netease.nimlib.sdk.msg.model.IMMessage

data class RecalledMsgEvent(
    val recalledTipsMessage: IMMessage?,
    val recalledMessage: IMMessage
)
