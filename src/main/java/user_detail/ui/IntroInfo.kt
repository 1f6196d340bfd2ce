/*
 * Holds the display data for one intro entry: an icon resource, a title, content text, and whether
 * to show a translate tag.
 */
package user_detail.ui

data class IntroInfo(
    val iconRes: Int,
    val title: String,
    val content: String,
    val showTranslateTag: Boolean,
)
