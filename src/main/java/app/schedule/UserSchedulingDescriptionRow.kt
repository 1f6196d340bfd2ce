/*
 * Draws a row with a scheduling icon followed by one annotated text line that combines an optional
 * title and subtitle in two text styles. The same color tints both the icon and the text.
 */
package app.schedule

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Icon
import androidx.compose.material.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.withStyle
import androidx.compose.ui.unit.dp
import app.res2.DrawableRes
import app.text2.AppInlineText as appInlineTextAnnotated
import app.theme.AppTheme

@Composable
fun UserSchedulingDescriptionRow(
    title: String?,
    subtitle: String?,
    modifier: Modifier = Modifier,
    color: Color = MaterialTheme.colors.onSurface,
) {
    // With both values present, the subtitle follows the title in full-width parentheses, so title
    // A and subtitle B render as A（B）. A lone value stands by itself, and with neither the text is
    // empty.
    val text = buildAnnotatedString {
        if (title != null) {
            withStyle(AppTheme.text.subtitle2.toSpanStyle()) {
                append(title)
            }
        }
        if (subtitle != null) {
            withStyle(AppTheme.text.caption.toSpanStyle()) {
                // The parentheses sit inside the caption span, so they take the subtitle's style.
                if (title != null) {
                    append("（")
                }
                append(subtitle)
                if (title != null) {
                    append("）")
                }
            }
        }
    }

    Row(
        modifier = modifier,
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // A null contentDescription marks the icon as decorative; the 6 dp end padding separates
        // it from the text.
        Icon(
            painter = painterResource(DrawableRes.schedulingDescriptionIcon),
            contentDescription = null,
            modifier = Modifier.padding(end = 6.dp),
            tint = color,
        )
        appInlineTextAnnotated(
            text = text,
            color = color,
        )
    }
}
