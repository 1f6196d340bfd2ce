package msgsummary

import android.content.Context
import com.netease.huajia.R
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum
import com.netease.nimlib.sdk.msg.model.IMMessage

/** A quoted message's one-line text (written from its caller, the chat's quote): an image as "[图片]", else its content. */
object MessageSummary {
    fun describe(context: Context, message: IMMessage): String =
        if (message.msgType == MsgTypeEnum.image) context.getString(R.string.im_image_summary) else message.content.orEmpty()
}
