/*
 * Appends one narrow no-break space styled at half the given style's font size, leaving a small
 * gap inside annotated text.
 */
package app.text

import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.withStyle

fun AnnotatedString.Builder.applyTextStyle(originalTextStyle: TextStyle) {
    val originalTextSize = originalTextStyle.fontSize
    // half the original font size
    val actualTextSize = originalTextSize / 2f
    withStyle(originalTextStyle.copy(fontSize = actualTextSize).toSpanStyle()) {
        append("\u202F")
    }
}
