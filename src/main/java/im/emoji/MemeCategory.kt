/*
 * Declares the two meme category tabs, each tied to an icon resource.
 */
package im.emoji

import emoji.EmojiBase
import resources.MemeIcons

enum class MemeCategory(val iconRes: Int) : EmojiBase {
    EMOJI(MemeIcons.emoji),
    CUSTOM_MEME(MemeIcons.ixdeRix)
}
