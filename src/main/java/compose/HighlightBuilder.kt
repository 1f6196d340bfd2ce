/*
 * Builds an AnnotatedString of the text with every case-sensitive occurrence of each non-blank
 * keyword styled. Null or blank text yields an empty string.
 */
package compose

import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.SpanStyle

fun String?.buildHighlightedText(
    highlightContent: List<String>?,
    highlightStyle: SpanStyle
): AnnotatedString {
    if (this.isNullOrBlank()) return AnnotatedString("")
    val builder = AnnotatedString.Builder()
    builder.append(this)

    highlightContent?.forEach { keyword ->
        if (keyword.isBlank()) return@forEach
        var start = 0
        // 查询上次搜索索引位置之后的关键字索引
        while (this.indexOf(keyword, start, false).also { start = it } != -1) {
            if (start >= this.length) break
            // 添加spanStyle
            builder.addStyle(highlightStyle, start, start + keyword.length)
            // Advancing by one rather than by the keyword length lets matches overlap, so "aa" in
            // "aaa" is styled at 0 and at 1.
            start += 1
        }
    }
    return builder.toAnnotatedString()
}
