package resources

import com.netease.huajia.R

/** Tab icons of the meme picker's own categories (im.emoji.MemeCategory). */
object MemeIcons {
    val emoji: Int = R.drawable.ic_meme_emoji
    val ixdeRix: Int = R.drawable.ic_meme_ixderix
}
