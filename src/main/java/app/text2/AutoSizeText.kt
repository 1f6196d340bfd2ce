/*
 * Binary-searches the largest font size at which the text does not overflow its height. Each
 * onTextLayout narrows the bounds and sets a new currentSize, which lays the text out again until
 * the bounds are within precision; drawing stays off until then. All search state is keyed on
 * text, so new text restarts the search but changed size limits alone do not.
 */
package app.text2

import androidx.compose.material3.LocalTextStyle
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.drawWithContent
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.sp

/**
 * 在 [minFontSize] 与 [maxFontSize] 之间二分查找能完整显示文本的字号。
 *
 * @param precision 上下界字号之差小于该值时停止查找并采用下界。
 * @param lineHeight 根据当前字号计算行高。
 */
@Composable
fun AutoSizeText(
    text: String,
    modifier: Modifier = Modifier,
    maxFontSize: TextUnit,
    minFontSize: TextUnit,
    precision: Float = 0.5f,
    maxLines: Int = Int.MAX_VALUE,
    style: TextStyle = LocalTextStyle.current,
    color: Color = Color.Unspecified,
    textAlign: TextAlign? = null,
    overflow: TextOverflow = TextOverflow.Clip,
    lineHeight: (Float) -> TextUnit = { TextUnit.Unspecified },
) {

    var currentSize by remember(text) { mutableFloatStateOf(maxFontSize.value) }
    var ready by remember(text) { mutableStateOf(false) }
    // Lower bound, the largest size known to fit, despite its name; it starts at minFontSize,
    // which is assumed to fit without being tested.
    var measuredWidth by remember(text) { mutableFloatStateOf(minFontSize.value) }
    // Upper bound, the smallest size seen to overflow, starting at maxFontSize.
    var lineWidth by remember(text) { mutableFloatStateOf(maxFontSize.value) }

    Text(
        text = text,
        modifier = modifier
            // 字号确定前不绘制
            .drawWithContent { if (ready) drawContent() },
        color = color,
        fontSize = currentSize.sp,
        textAlign = textAlign,
        lineHeight = lineHeight(currentSize),
        maxLines = maxLines,
        overflow = overflow,
        style = style,
        onTextLayout = { textLayoutResult ->

            // 溢出时收紧上界，否则抬高下界
            if (textLayoutResult.didOverflowHeight) {
                lineWidth = currentSize
            } else {
                measuredWidth = currentSize
            }

            // 上下界足够接近时采用下界并开始绘制
            if (lineWidth - measuredWidth < precision) {
                currentSize = measuredWidth
                ready = true
            } else {
                // With max 20, min 10 and precision 0.5: 20 overflows, so 15 is tried next; if 15
                // fits, 17.5 follows, and halving continues until the gap is under 0.5.
                currentSize = (lineWidth + measuredWidth) / 2
            }

        },
    )
}
