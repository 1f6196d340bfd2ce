/*
 * Holds two adjacent integer ranges that share the bound 72, plus a composable text style: the
 * theme's subtitle1 with a 20sp line height.
 */
package home_follow.ui

import android.util.Range
import androidx.compose.runtime.Composable
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.unit.sp
import app.theme.AppTheme

object CommunityDefault {
    val compactRange: Range<Int> = Range(55, 72)
    val expandedRange: Range<Int> = Range(72, 108)

    val compactModeTextStyle: TextStyle
        @Composable
        get() = AppTheme.text.subtitle1.copy(lineHeight = 20.sp)
}
