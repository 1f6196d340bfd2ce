/*
 * Holds one entry's icon, title and content, plus whether it may be translated.
 */
package user_detail.ui

import androidx.annotation.DrawableRes

internal data class IntroInfo(
    @param:DrawableRes val iconRes: Int,
    val title: String,
    val content: String,
    val shouldTranslate: Boolean
)
