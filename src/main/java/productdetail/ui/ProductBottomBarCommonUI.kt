/*
 * Shared text pieces for the product detail bottom bar. BottomBarOperationButtonContent stacks
 * several texts in one Box so the button keeps a steady size while only the operation label shows.
 * The other two composables place a caption and a count next to each other in onSurface colour at
 * secondary alpha.
 */
package productdetail.ui

import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import app.theme.AppTheme
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.withStyle
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.ui.graphics.Color

/**
 * 底部操作按钮的文字内容，价格在按钮文字的下一行
 */
@Composable
fun BottomBarOperationButtonContent(operateButtonText: AnnotatedString, priceText: String, color: Color) {
    val spanTextStyle = AppTheme.text.buttonPrice
    // The remembered text is keyed on operateButtonText, priceText and the theme's buttonPrice
    // style, so it is rebuilt whenever any of them changes.
    val text = remember(operateButtonText, priceText, spanTextStyle) {
        mutableStateOf(
            buildAnnotatedString {
                // The price goes on a second line in the buttonPrice font size, weight and family.
                // The span sets no colour, so the colour comes from the Text that draws it.
                append(operateButtonText)
                withStyle(
                    SpanStyle(
                        fontSize = spanTextStyle.fontSize,
                        fontWeight = spanTextStyle.fontWeight,
                        fontFamily = spanTextStyle.fontFamily,
                    )
                ) {
                    append("\n$priceText")
                }
            }
        )
    }
    val priceStyle = AppTheme.text.label.copy(
        color = color, textAlign = TextAlign.Center
    )
    // All three Texts overlap in the centre and the Box takes the largest of their sizes. The
    // transparent two-line text reserves room for the price line, and the placeholder keeps one
    // line of height even when operateButtonText is empty.
    Box(contentAlignment = Alignment.Center) {
        // 不可见的占位文字
        Text(
            text = "用于占位", modifier = Modifier.alpha(0f), color = Color.Transparent, style = priceStyle
        )
        Text(text = text.value, color = Color.Transparent, style = priceStyle)
        // Only this Text is drawn in a visible colour, the color passed in.
        Text(
            text = operateButtonText, style = priceStyle
        )
    }
}

@Composable
fun CountsTextInButtonStart(title: String, countsStr: String) {
    // Both Texts are emitted without a container, so the caller's layout decides how they are
    // placed. The 16dp end padding spaces the count from whatever follows it.
    Text(
        text = title,
        color = MaterialTheme.colors.onSurface.copy(alpha = AppTheme.textAlphaOnBackground.secondary),
        style = MaterialTheme.typography.caption
    )
    Text(
        modifier = Modifier.padding(2.dp, 0.dp, 16.dp, 0.dp), text = countsStr, color = MaterialTheme.colors.onSurface
            .copy(alpha = AppTheme.textAlphaOnBackground.secondary), style = AppTheme.text.counts
    )
}

@Composable
fun SubscriptionCountsTextInButtonStart(suffixText: String, countsStr: String) {
    // Unlike CountsTextInButtonStart, the count comes first and the suffix after it, inside its
    // own vertically centred Row.
    Row(verticalAlignment = Alignment.CenterVertically) {
        Text(
            text = countsStr, color = MaterialTheme.colors.onSurface
                .copy(alpha = AppTheme.textAlphaOnBackground.secondary), style = AppTheme.text.counts
        )
        Text(
            modifier = Modifier.padding(2.dp, 0.dp, 16.dp, 0.dp), text = suffixText, color = MaterialTheme.colors.onSurface
                .copy(alpha = AppTheme.textAlphaOnBackground.secondary), style = MaterialTheme.typography.caption
        )
    }
}
