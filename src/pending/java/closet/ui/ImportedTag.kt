/*
 * Renders a small caption-styled text label on a rounded tag background and accepts an optional
 * modifier from the caller. The caller's modifier comes first in the chain, so any size or
 * placement it sets applies outside the tag background and inner padding added here.
 */
package closet.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import app.theme.AppTheme

@Composable
fun ImportedTag(
    modifier: Modifier = Modifier,
) {
    val colors = AppTheme.colors
    val textStyle = AppTheme.text.caption
    Text(
        text = "",
        modifier =
            modifier
                .background(colors.background.tag, RoundedCornerShape(4.dp))
                .padding(horizontal = 4.dp, vertical = 1.5.dp),
        color = colors.text.onTag,
        style = textStyle,
    )
}
