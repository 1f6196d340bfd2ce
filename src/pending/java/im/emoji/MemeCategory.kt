package im.emoji

import resources.MemeIcons

/**
 * Each category carries the icon resource shown for its tab in the meme picker.
 */
enum class MemeCategory(val iconRes: Int) : FilterConfig {
    EMOJI(MemeIcons.emoji),
    CUSTOM_MEME(MemeIcons.ixdeRix)
}
