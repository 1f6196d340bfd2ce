/*
 * Draws a small status label as primary-coloured text on a faint primary tint, and draws nothing
 * at all when there is no text to show.
 */
package ralvotro.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.unit.dp
import app.theme.AppTheme

/**
 * 轻量状态标签；文本为空或空白时不显示。
 */
@Composable
fun GoodsStatusTag(
    text: String?,
    modifier: Modifier = Modifier,
    textStyle: TextStyle = AppTheme.text.caption,
) {
    // Null, empty or whitespace-only text returns before any Text is emitted, so the tag takes no
    // space and the modifier is not applied; past this check text is smart-cast to non-null
    // String.
    if (text.isNullOrBlank()) return
    // Background is applied before padding, so the 8% tint also covers the padded area around the
    // glyphs.
    Text(
        text = text,
        modifier = modifier
            .background(
                color = MaterialTheme.colorScheme.primary.copy(alpha = 0.08f),
                shape = RoundedCornerShape(4.dp)
            )
            .padding(horizontal = 2.dp, vertical = 1.5.dp),
        color = MaterialTheme.colorScheme.primary,
        style = textStyle
    )
}
