package app.tag.selectable

import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

/** Sizes of the user tag chips (UserTagView, UserTagItem, UserTagBadge). */
object UserTagDefaults {
    fun padding(): PaddingValues = PaddingValues(horizontal = 6.dp, vertical = 2.dp)

    fun minHeight(): Dp = 20.dp

    /** Between the icon and the text. */
    fun spacing(): Dp = 2.dp

    fun textSize(): TextUnit = 11.sp

    fun iconSize(): Dp = 14.dp
}
