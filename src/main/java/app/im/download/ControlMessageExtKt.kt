/*
 * Returns true only for custom messages whose attachment has a control block with shouldHide set;
 * any missing piece gives false.
 */
package app.im.download

import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum
import com.netease.nimlib.sdk.msg.model.IMMessage
import im.customattachment.CustomAttachment

fun IMMessage.isControlMessage(): Boolean{
    if(msgType != MsgTypeEnum.custom) return false
    val message = ((attachment as? CustomAttachment)?.msg) ?: return false
    val control = message.control ?: return false
    return control.shouldHide
}
