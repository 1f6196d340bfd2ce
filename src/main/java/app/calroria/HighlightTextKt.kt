/*
 * Builds a styled copy of the text in which every occurrence of each non-blank highlight string is
 * colored, by default with the theme's primary color. Null or blank text yields an empty
 * AnnotatedString.
 */
package app.calroria

import androidx.compose.runtime.Composable
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.graphics.Color
import app.theme.AppTheme

@Composable
fun buildImHighlightAnnotatedString(
    text: String?,
    highlights: List<String>?,
    color: Color = AppTheme.colors.primary
): AnnotatedString {
    if (text.isNullOrBlank()) {
        return AnnotatedString(text = "")
    }
    val annotatedString = buildAnnotatedString {
        append(text)
        highlights?.forEach {
            if (it.isBlank()) return@forEach
            var currentIndex = 0
            var index = text.indexOf(it, currentIndex)
            while (index != -1 && index < text.length) {
                addStyle(
                    SpanStyle(color = color),
                    index,
                    index + it.length
                )
                // Moving on by one character rather than by the match length also colors
                // overlapping matches, e.g. "aa" in "aaa" styles ranges 0–2 and 1–3.
                currentIndex = index + 1
                index = text.indexOf(it, currentIndex)
            }
        }
    }
    return annotatedString
}
