package memedesc

import android.content.Context
import com.netease.huajia.R
import com.netease.huajia.im_base.model.emoji.MemeEmojiType

/** A sent meme's text (written from its caller, the chat's meme message): an official meme by its name, else "[表情]". */
object MemeDescriber {
    fun describe(context: Context, name: String?, type: MemeEmojiType?): String =
        if (type == MemeEmojiType.Official && !name.isNullOrEmpty()) "[$name]" else context.getString(R.string.im_meme_summary)
}
