/*
 * Renders a demand card as a column: optional subtitle and dimmer description texts, a
 * NegotiationCard with the title, price, negotiation text and image, and, when a detail URL is
 * present, a centered link that opens that URL. Top padding on each piece depends on which earlier
 * pieces were shown, so the first visible one sits flush with the column's 12.dp padding. The two
 * clicks are separate: onClick goes only to NegotiationCard, while the link dispatches its URI
 * through the app link helper.
 */
package app.calroria

import android.content.Context
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import coreui.CoreActivity
import app.theme.AppTheme
import compose.withAlpha
import app.ui.spacer.FilledWeakSpacer
import app.nav.getAppLinkHelper
import app.nav.dispatchUri

@Composable
fun DemandTable(
    productTitle: String,
    price: Long,
    subtitle: String?,
    description: String?,
    negotiationText: String?,
    detailUrl: String?,
    imageUrl: String? = null,
    onClick: () -> Unit = { },
) {
    // The context is read here, during composition, because the click lambda below runs outside
    // composition and cannot read LocalContext itself.
    val context = LocalContext.current
    Column(
        Modifier.padding(start = 12.dp, end = 12.dp, top = 12.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        // The comparison to true treats a null subtitle like an empty one, so neither renders
        // anything.
        if (subtitle?.isNotEmpty() == true) {
            Text(
                text = subtitle,
                color = MaterialTheme.colors.onSurface,
                style = AppTheme.text.body,
            )
        }
        if (description?.isNotEmpty() == true) {
            Text(
                text = description,
                modifier = Modifier.padding(top = if (subtitle.isNullOrEmpty()) 0.dp else 4.dp),
                color = MaterialTheme.colors.onSurface
                    .withAlpha(AppTheme.textAlphaOnBackground.secondary),
                style = AppTheme.text.caption,
            )
        }
        // The card's top padding is 0.dp only when both texts above are null or empty; otherwise
        // 8.dp separates it from them.
        NegotiationCard(
            withOvs = false,
            imageUrl = imageUrl,
            subtitle = negotiationText,
            title = productTitle,
            price = price,
            modifier = Modifier.padding(
                top = if (subtitle.isNullOrEmpty() && description.isNullOrEmpty()) 0.dp else 8.dp
            ),
            size = 36.dp,
            onClick = onClick,
        )

        // isNullOrBlank also hides the link for whitespace-only URLs such as "  ", while the texts
        // above use isNotEmpty and still render whitespace.
        if (!detailUrl.isNullOrBlank()) {
            Box(modifier = Modifier.fillMaxWidth().padding(top = 12.dp)) {
                // The spacer comes first in the Box, so the text is drawn on top of it.
                FilledWeakSpacer()
                Text(
                    text = "查看需求表",
                    textAlign = TextAlign.Center,
                    color = MaterialTheme.colors.primary,
                    style = AppTheme.text.body,
                    modifier = Modifier
                        .fillMaxWidth()
                        .clickable {
                            // detailUrl is smart-cast to non-null here by the isNullOrBlank check
                            // above.
                            openDetailPage(context, detailUrl)
                        }
                        .align(Alignment.Center)
                        .padding(vertical = 12.dp)
                )
            }
        }
    }
}

/**
 * This requires the composition's context to be a CoreActivity, because the context is cast to one
 * before it is passed to dispatchUri.
 */
private fun openDetailPage(context: Context, url: String) {
    getAppLinkHelper().dispatchUri(
        activity = context as CoreActivity,
        uri = url,
    )
}
