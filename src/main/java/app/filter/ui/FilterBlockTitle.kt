package app.filter.ui

import androidx.compose.foundation.layout.Row
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import app.theme.AppTheme

/** Spacings of the filter blocks. */
object Spacing {
    val spacing8: Dp = 8.dp
    val spacing12: Dp = 12.dp
}

/** A filter block's title, with its subtitle (if any) after it in a lighter colour. */
@Composable
fun CommonTitle(title: String, subTitle: String = "") {
    Row(verticalAlignment = Alignment.CenterVertically) {
        Text(text = title, style = AppTheme.text.subtitle1, color = AppTheme.colors.onSurface)
        if (subTitle.isNotEmpty()) {
            Text(
                text = subTitle,
                style = AppTheme.text.caption,
                color = AppTheme.colors.onSurface.copy(alpha = AppTheme.textAlphaOnBackground.secondary),
            )
        }
    }
}
