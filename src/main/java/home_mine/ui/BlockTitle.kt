package home_mine.ui

import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import app.theme.AppTheme

/** A block's heading on the mine page. */
@Composable
internal fun BlockTitle(text: String, color: Color) {
    Text(text = text, color = color, style = AppTheme.text.subtitle1)
}
