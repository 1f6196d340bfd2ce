/*
 * Shows an alert dialog built from a PremiumServiceConfig: its title, and its description with the
 * configured highlights drawn in a theme color.
 */
package products.ui

import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.SpanStyle
import app.dialog.BasicAlertDialog
import com.netease.huajia.products.model.PremiumServiceConfig
import compose.HighlightBuilder
import we.CommonStrings

@Composable
fun PremiumServiceIntroDialog(
    shouldShow: Boolean,
    setShouldShowToFalse: () -> Unit,
    premiumServiceConfig: PremiumServiceConfig,
) {
    // Returning early emits no dialog, so shouldShow alone controls visibility. Dismissing calls
    // setShouldShowToFalse to clear it.
    if (!shouldShow) {
        return
    }

    // A null title becomes an empty string; the description is passed through as is.
    val title = premiumServiceConfig.introductionTitle ?: ""
    val content = premiumServiceConfig.introductionDescription

    val highlightStyle = SpanStyle(
        color = MaterialTheme.colorScheme.j(),
    )
    val highlightedText = HighlightBuilder.buildHighlightedText(
        text = content,
        highlights = premiumServiceConfig.highlightsInDescription,
        highlightStyle = highlightStyle,
    )

    BasicAlertDialog(
        title = title,
        content = highlightedText,
        onDismissListener = setShouldShowToFalse,
        confirmButtonContent = stringResource(CommonStrings.v),
    )
}
