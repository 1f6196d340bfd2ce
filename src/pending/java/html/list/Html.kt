/*
 * Adds an AnnotatedString factory for HTML text: a blank string, including whitespace-only input,
 * yields empty text, and anything else goes to buildFromHtml along with the optional link styles
 * and click listener.
 */
package html.list

import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.LinkInteractionListener
import androidx.compose.ui.text.TextLinkStyles

fun AnnotatedString.Companion.fromHtml(
    htmlString: String,
    linkStyles: TextLinkStyles? = null,
    linkInteractionListener: LinkInteractionListener? = null,
): AnnotatedString {
    val spanned = htmlString

    if (spanned.isBlank()) {
        // a blank html string yields an empty AnnotatedString
        return AnnotatedString("")
    }

    return buildFromHtml(
        spanned,
        linkStyles,
        linkInteractionListener,
    )
}
