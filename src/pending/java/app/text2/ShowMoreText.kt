/*
 * Shows rich text clipped to a line limit and overlays a tappable "more" label only when the
 * layout reports clipped content. The text layout callback writes the shared overflow flag. The
 * next recomposition reads that flag to add the label, so the label appears one frame after the
 * first layout. Taps on the text body are handled separately and forward only string annotations.
 */
package app.text2

import androidx.compose.animation.animateContentSize
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.text.ClickableText
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.theme.AppTheme

/**
 * 最多显示 [maxLines] 行文本；文本超出时在右下角显示 [showMoreText]，点击它时回调 [onClick]。
 * 点击文本中带字符串注解的位置时，以该注解的内容回调 [onAnnotationClick]。
 */
@Composable
fun ShowMoreText(
    modifier: Modifier = Modifier,
    text: AnnotatedString,
    maxLines: Int,
    textStyle: TextStyle = MaterialTheme.typography.b().copy(
        color = MaterialTheme.colorScheme.i().copy(alpha = AppTheme.alphas().textAlpha),
        lineHeight = 23.sp
    ),
    showMoreText: String = "全文",
    showMoreBackground: Color = MaterialTheme.colorScheme.n(),
    showMoreStyle: TextStyle = textStyle.copy(color = MaterialTheme.colorScheme.j()),
    onClick: () -> Unit = {},
    onAnnotationClick: (String) -> Unit = {},
) {

    // Not keyed on text. The flag keeps its old value until the next layout callback replaces it.
    var hasOverflow by remember { mutableStateOf(false) }

    Box(
        modifier = modifier,
    ) {
        // animateContentSize smooths height changes when the text or maxLines changes.
        ClickableText(
            text = text,
            modifier = Modifier.fillMaxWidth().animateContentSize(),
            style = textStyle,
            maxLines = maxLines,
            onTextLayout = { textLayoutResult ->
                hasOverflow = textLayoutResult.hasVisualOverflow
            },
            onClick = { offset ->
                text.getStringAnnotations(offset, offset).firstOrNull()?.let {
                    // Only the first string annotation covering the tapped offset is reported.
                    // Taps on plain text do nothing.
                    onAnnotationClick(it.item)
                }
            }
        )
        // A layout that fits within maxLines sets this to false, which removes the overlay again.
        if (hasOverflow) {
            // This row is drawn after the text, so it sits on top at the bottom-right corner. The
            // whole row, including the fade strip, calls onClick.
            Row(
                modifier = Modifier
                    .align(Alignment.BottomEnd)
                    .clickable(onClick = onClick)
            ) {
                // 渐变过渡，让被遮住的文本淡出到背景色
                Text(
                    text = "",
                    modifier = Modifier
                        .width(20.dp)
                        .background(
                            brush = Brush.horizontalGradient(
                                listOf(Color.Transparent, showMoreBackground),
                                0f,
                                Float.POSITIVE_INFINITY
                            )
                        ),
                    style = showMoreStyle
                )
                // The solid background hides the clipped text beneath the label. The end padding
                // leaves a small gap after the label.
                Text(
                    text = showMoreText,
                    modifier = Modifier
                        .background(showMoreBackground)
                        .padding(start = 0.dp, top = 0.dp, end = 4.dp, bottom = 0.dp),
                    style = showMoreStyle
                )
            }
        }
    }
}
