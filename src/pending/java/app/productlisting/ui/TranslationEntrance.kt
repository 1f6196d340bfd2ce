/*
 * Renders a clickable row with a title and a trailing icon. The whole row, including any modifier
 * the caller passes, calls onClicked when tapped. The text and icon take their color from the same
 * color scheme call.
 */
package app.productlisting.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextOverflow
import interaction.appClickable
import app.listing.StringIds
import app.res2.DrawableRes
import app.theme.AppTheme

@Composable
fun TranslationEntrance(
    onClicked: () -> Unit,
    modifier: Modifier = Modifier
) {
    // The click handler is chained onto the caller's modifier, so the caller's size and padding
    // are part of the tappable area.
    Row(
        modifier = modifier.appClickable("", onClick = onClicked),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.Start
    ) {
        // Using weight with fill false means the text takes only the width it needs, capped at
        // what is left beside the icon; the icon stays right after it, and over-long text is cut
        // with an ellipsis.
        Text(
            text = stringResource(id = StringIds.translationEntranceTitle),
            modifier = Modifier.weight(1f, fill = false),
            color = MaterialTheme.colorScheme.j(),
            overflow = TextOverflow.Ellipsis,
            style = AppTheme.text.body
        )
        // Decorative icon with no content description.
        Icon(
            painter = painterResource(id = DrawableRes.translationEntranceIcon),
            contentDescription = null,
            tint = MaterialTheme.colorScheme.j()
        )
    }
}
