/*
 * Pairs a drawable resource id with a name for one gesture guide entry.
 */
package app.draw.action

import androidx.annotation.DrawableRes

data class GestureGuideItem(
    @DrawableRes val icon: Int,
    val name: String,
)
