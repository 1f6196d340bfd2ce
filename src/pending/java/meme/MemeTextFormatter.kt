/*
 * Chooses the localized text for a meme. A Custom emoji type takes precedence over a name, and the
 * default string is used when the name is null.
 */
package meme

import android.content.Context
import app.calroria.StyleIds
import com.netease.huajia.im_base.model.emoji.MemeEmojiType

object MemeTextFormatter {

    fun describeMeme(context: Context, memeName: String?, emojiType: MemeEmojiType?): String {
        if (emojiType == MemeEmojiType.Custom) {
            return context.getString(StyleIds.memeCustom)
        }
        if (memeName != null) {
            return context.getString(StyleIds.memeNamed, memeName)
        }
        return context.getString(StyleIds.memeDefault)
    }
}
