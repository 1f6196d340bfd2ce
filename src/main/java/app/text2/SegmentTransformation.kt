/*
 * Shows text in fixed-size groups joined by a separator without changing the stored value, for
 * example "1234567890" as "1234 5678 90". filter cuts the text and inserts separators, and
 * SegmentOffsetMapping uses the same cumulative group ends to convert cursor positions both ways.
 */
package app.text2

import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.input.OffsetMapping
import androidx.compose.ui.text.input.TransformedText
import androidx.compose.ui.text.input.VisualTransformation

data class SegmentTransformation(
    private val separator: Char = ' ',
    private val formatSequence: List<Int> = listOf(4, 4, 4, 4)
) : VisualTransformation {

    override fun filter(text: AnnotatedString): TransformedText {
        var addition = 0
        // Running totals of the group sizes, so the default 4,4,4,4 becomes 4,8,12,16. An empty
        // formatSequence makes last() throw below.
        val accumulativeFormatSequence = buildList {
            formatSequence.forEach { segment ->
                addition += segment
                add(addition)
            }
        }
        // Characters past the final total are not shown, so the default keeps at most 16.
        val srcText = if (text.text.length > accumulativeFormatSequence.last()) {
            text.text.substring(
                startIndex = 0,
                endIndex = accumulativeFormatSequence.last()
            )
        } else text.text
        var result = ""
        var currentSegmentIdx = 0
        srcText.forEachIndexed { index, charValue ->
            result += charValue
            // A separator goes after the last character of each group except the final one. A text
            // of exactly 8 characters therefore ends with a trailing separator.
            if (index == accumulativeFormatSequence[currentSegmentIdx] - 1 && currentSegmentIdx != accumulativeFormatSequence.size - 1) {
                result += separator
                currentSegmentIdx += 1
            }
        }
        val offsetMapping = SegmentOffsetMapping(accumulativeFormatSequence)
        return TransformedText(
            text = AnnotatedString(result),
            offsetMapping = offsetMapping
        )
    }

    // 在原文与插入分隔符后的文本之间换算光标位置，boundaries 为各分段的累计结束位置
    private class SegmentOffsetMapping(val boundaries: List<Int>) : OffsetMapping {
        /**
         * Each full group before the offset adds one separator. Offset 4 fails 4 <= 3 at index 0
         * and passes 4 <= 7 at index 1, giving 5, which is just after the first separator.
         */
        override fun originalToTransformed(offset: Int): Int {
            boundaries.forEachIndexed { index, i ->
                if (offset <= i - 1) {
                    return offset + index
                }
            }
            // Offsets past the last group map to the end of the longest display, which is 16 + 3 =
            // 19 by default.
            return boundaries.last() + boundaries.lastIndex
        }

        /**
         * Offset 5 fails 5 <= 4 and passes 5 <= 9 at index 1, giving 4. This means the positions
         * on either side of a separator both map back to original offset 4.
         */
        override fun transformedToOriginal(offset: Int): Int {
            boundaries.forEachIndexed { index, i ->
                if (offset <= i + index) {
                    return offset - index
                }
            }
            return boundaries.last()
        }
    }
}
