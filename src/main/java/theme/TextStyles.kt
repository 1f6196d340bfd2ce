package theme

import androidx.compose.material.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.text.TextStyle
import app.theme.AppTheme

/** Text styles of a sheet's rows: the main one and a secondary one. Written from its caller (the follow settings sheet). */
object TextStyles {
    @Composable
    fun style(): TextStyle = AppTheme.text.body1.copy(color = MaterialTheme.colors.onSurface)

    @Composable
    fun secondaryStyle(): TextStyle =
        AppTheme.text.body1.copy(color = MaterialTheme.colors.onSurface.copy(alpha = AppTheme.textAlphaOnBackground.secondary))
}
