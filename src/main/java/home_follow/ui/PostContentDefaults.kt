package home_follow.ui

import androidx.compose.runtime.Composable
import androidx.compose.ui.text.TextStyle
import app.theme.AppTheme

/** The followed feed's post text outside the compact layout (written from PostContent, its caller). */
object PostContentDefaults {
    @Composable
    fun textStyle(): TextStyle = AppTheme.text.body2
}
