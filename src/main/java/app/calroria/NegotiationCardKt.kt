/*
 * Draws a summary card for a negotiated item, with a square cover on the left and a column of
 * optional details on the right. Each detail (user row, title, price, subtitle) appears only when
 * its argument is non-null, so callers shape the card by what they pass. The same size value
 * drives both the placeholder image and the thumbnail, so the cover slot keeps its width whether
 * or not an image URL exists.
 */
package app.calroria

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import app.image.Avatar
import app.image.Thumbnail
import click.clickableWithTag
import com.netease.huajia.R as DrawableRes
import app.text2.UserName
import app.theme.AppTheme
import app.image2.LoadingScene as ActionCallback
import app.common.formatCurrencyWithOvs
import compose.withAlpha
import com.netease.huajia.core.model.user.BasicUser

@Composable
fun NegotiationCard(
    modifier: Modifier = Modifier,
    withOvs: Boolean,
    imageUrl: String?,
    title: String?,
    price: Long?,
    subtitle: String? = null,
    size: Dp = 56.dp,
    padding: PaddingValues = PaddingValues(0.dp),
    spacing: Dp = 4.dp,
    user: BasicUser? = null,
    onClick: (() -> Unit)? = null,
) {
    // The clip comes before the click handler so press feedback stays inside the 4dp rounded
    // corners; the background is drawn after it, and the caller's padding comes last so it sits
    // inside the surface colour.
    Row(
        modifier.fillMaxWidth().clip(RoundedCornerShape(4.dp)).let { base ->
            onClick?.let {
                base.clickableWithTag("", onClick = it)
            } ?: base
        }.background(AppTheme.colors.surface).padding(padding),
        verticalAlignment = Alignment.CenterVertically
    ) {
        // A null URL shows the bundled placeholder at size by size, e.g. 56dp by 56dp by default.
        if (imageUrl == null) {
            Image(
                painterResource(DrawableRes.drawable.ic_cover_placeholder),
                contentDescription = null,
                modifier = Modifier.size(size)
            )
        } else {
            Thumbnail(
                url = imageUrl,
                loadingScene = ActionCallback.IM_ORDER_COVER,
                width = size,
                defaultHeight = size,
            )
        }
        // spacedBy puts spacing only between children that are actually emitted, so omitted fields
        // leave no empty gaps.
        Column(
            Modifier.padding(start = 8.dp),
            verticalArrangement = Arrangement.spacedBy(spacing),
            horizontalAlignment = Alignment.Start
        ) {
            user?.let {
                Row(
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    // The avatar is fixed at 16dp regardless of the card's size parameter, and the
                    // name beside it is cut to one line with an ellipsis.
                    Avatar(it.avatar, size = 16.dp)
                    UserName(
                        it,
                        color = MaterialTheme.colors.onBackground.withAlpha(AppTheme.textAlphaOnBackground.tertiary),
                        modifier = Modifier.padding(start = 4.dp),
                        overflow = TextOverflow.Ellipsis,
                        maxLines = 1,
                        style = AppTheme.text.caption
                    )
                }
            }
            // The title is limited to one line, while the subtitle below has no line limit and may
            // wrap.
            title?.let {
                Text(
                    it,
                    color = MaterialTheme.colors.onBackground,
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 1,
                    style = AppTheme.text.subtitle1
                )
            }
            // The raw Long is formatted by formatCurrencyWithOvs, with the withOvs flag passed
            // through unchanged.
            price?.let {
                Text(
                    it.formatCurrencyWithOvs(withOvs),
                    color = MaterialTheme.colors.onBackground
                        .copy(alpha = AppTheme.textAlphaOnBackground.secondary),
                    style = AppTheme.text.subtitle2
                )
            }
            subtitle?.let {
                Text(
                    it,
                    color = MaterialTheme.colors.onBackground
                        .copy(alpha = AppTheme.textAlphaOnBackground.secondary),
                    style = AppTheme.text.caption
                )
            }
        }
    }
}
