/*
 * Draws a rounded price pill, or nothing when the text is null. The background is either a
 * translucent scrim or a primary-tinted gradient with a blue gradient border. Dense mode shows
 * plain caption text with tight padding. Otherwise styleNumbers restyles each number in the text
 * and a price icon follows it.
 */
package home_follow.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.style.BaselineShift
import androidx.compose.ui.unit.dp
import com.netease.huajia.R
import app.theme.AppTheme

@Composable
fun PriceItem(
    modifier: Modifier = Modifier,
    text: String?,
    dense: Boolean,
    withBackground: Boolean
) {
    // The early return leaves no empty pill in the layout when there is no price.
    if (text == null) {
        return
    }
    val shape = RoundedCornerShape(20.dp)
    // Clipping before the background keeps both fills inside the 20dp rounded corners, and the
    // same shape is reused for the border.
    val clipped = modifier.clip(shape)
    val background = if (withBackground) clipped
        .background(MaterialTheme.colorScheme.scrim.copy(alpha = AppTheme.textAlphaOnBackground.secondary))
    else {
        // The second copy on the end color replaces the alpha instead of multiplying it, so the
        // fill runs from 0.1 to 0.32 alpha of primary.
        clipped
            .background(
                Brush.horizontalGradient(
                    0f to AppTheme.colors.primary.copy(alpha = 0.1f),
                    1f to AppTheme.colors.primary.copy(alpha = 0.1f).copy(alpha = 0.32f),
                )
            )
            .border(
                width = 0.5.dp,
                brush = Brush.horizontalGradient(
                    0f to Color(0xFF64A2FF),
                    1f to Color(0xFF30568E),
                ),
                shape = shape
            )
    }
    Row(
        modifier = background
            .padding(
                if (dense) PaddingValues(horizontal = 4.dp)
                else PaddingValues(horizontal = 8.dp, vertical = 2.dp)
            ),
        verticalAlignment = Alignment.CenterVertically
    ) {
        if (dense) {
            Text(
                text = text,
                color = AppTheme.colors.onSurface,
                style = AppTheme.text.caption
            )
        } else {
            val numberStyle = AppTheme.text.subtitle1.toSpanStyle()
            // Keyed on text only, so the AnnotatedString is rebuilt when the text changes but not
            // when numberStyle alone changes.
            val styledText = remember(text) { mutableStateOf(styleNumbers(text, numberStyle)) }
            Text(
                text = styledText.value,
                color = AppTheme.colors.onSurface,
                style = AppTheme.text.body2
            )
            Icon(
                modifier = Modifier
                    .padding(start = 3.dp),
                painter = painterResource(R.drawable.ic_price),
                contentDescription = null,
                tint = AppTheme.colors.onSurface
            )
        }
    }
}

/**
 * 对文本中的数值部分应用 numberStyle，并将其基线下移 5%
 */
private fun styleNumbers(text: String, numberStyle: SpanStyle): AnnotatedString {
    // Matches integers or decimals, and a dot with no digits after it, as in "3.", matches only
    // the "3".
    val numberRegex = Regex("\\d+(\\.\\d+)?")
    var lastIndex = 0
    return buildAnnotatedString {
        // Example: "from 12.5 up" matches range 5..8, so "from " is appended plain and "12.5" is
        // styled. lastIndex then becomes 9, and " up" is added after the loop.
        numberRegex.findAll(text).forEach { matchResult ->
            val range = matchResult.range
            if (range.first > lastIndex) {
                append(text.substring(lastIndex, range.first))
            }
            // The push and pop pair limits the style to this match alone.
            pushStyle(numberStyle.copy(baselineShift = BaselineShift(-0.05f)))
            append(matchResult.value)
            pop()
            lastIndex = range.last + 1
        }
        // Adds any text after the last number, and with no match at all it appends the whole
        // string unchanged.
        if (lastIndex < text.length) {
            append(text.substring(lastIndex))
        }
    }
}
