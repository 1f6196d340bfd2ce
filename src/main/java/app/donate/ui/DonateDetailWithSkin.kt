/*
 * Renders the buyer's donate detail page: a top app bar over a scrolling column drawn on the
 * skin's background. Missing skin values fall back to the default skin and then to theme colours.
 * The image list is built once and shared by the grid and the full-screen viewer, so a tapped
 * index points at the same picture in both. Each optional field that is null is left out of the
 * column.
 */
package app.donate.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.systemBarsPadding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import app.common.formatCurrency
import app.form.imageAdderGrid
import app.image.ImageSource2
import app.media2.MediaSelection
import app.route.ImageViewerLauncher
import app.text.TimeFormatter
import app.theme.AppTheme
import appbar.AppCommonTopAppBar
import color.ColorParser
import com.netease.huajia.R
import com.netease.huajia.core.model.user.BasicUser
import com.netease.huajia.order_donate.model.DonateRelatedOrder
import com.netease.huajia.order_donate_base.model.DonateDetailSkinConfig

/**
 * The buyer's donate detail in the donation's skin (written from its callers, `DonateDetailForBuyer` and the preview
 * in `DonateDetailWithSkinSingletons`): the skin's background and price colour (the default skin without one), the
 * related order with its check link, who donated, the amount, the message, the images, the split tip and the time.
 * [createdTimeSeconds] is in milliseconds, as both callers pass it.
 */
@Composable
fun DonateDetailWithSkin(
    skinConfig: DonateDetailSkinConfig?,
    donateResultPriceCent: Long?,
    relatedOrder: DonateRelatedOrder,
    buyer: BasicUser,
    donateResultContent: String?,
    donateContent: List<MediaSelection>,
    donateTip: String?,
    createdTimeSeconds: Long?,
    onBackClicked: () -> Unit = {},
    onCheckOrder: () -> Unit = {},
    content: @Composable () -> Unit = {},
) {
    val context = LocalContext.current
    // A null config is replaced by the default skin, so every later read goes through a non-null
    // skin.
    val skin = skinConfig ?: DonateDetailSkinConfig.createDefault()
    // When the parser returns null for the skin's colour string, the theme background is used; the
    // price colour falls back to primary in the same way.
    val background = ColorParser.parseColor(skin.bgColorHex) ?: MaterialTheme.colors.background
    val priceColor = ColorParser.parseColor(skin.priceColor) ?: MaterialTheme.colors.primary
    // Items with no media or no url are dropped, and this one list feeds both the grid and the
    // viewer, so the indexes match. For example, with items [a, no media, c], the grid shows a and
    // c, and a tap on c gives index 1, which the viewer also reads as c.
    val urls = donateContent.mapNotNull { it.media?.url }
    // The background is applied before systemBarsPadding, so the skin colour also fills behind the
    // status and navigation bars.
    Column(modifier = Modifier.fillMaxSize().background(background).systemBarsPadding()) {
        AppCommonTopAppBar(title = stringResource(R.string.donate_detail_title), onNavigationClick = onBackClicked)
        // weight(1f) gives the scroll area all the height below the app bar; because scrolling
        // comes before padding, the 12 dp padding scrolls along with the content.
        Column(
            modifier = Modifier.weight(1f).verticalScroll(rememberScrollState()).padding(12.dp),
            verticalArrangement = Arrangement.spacedBy(12.dp),
        ) {
            // The related order card shows the check link and hides order switching; a tap on it
            // calls onCheckOrder.
            DonateRelatedOrderInfo(
                user = buyer,
                artwork = relatedOrder.lastWork,
                name = relatedOrder.title,
                price = relatedOrder.resultPriceCents,
                showSwitchOrder = false,
                showCheckOrder = true,
                onCheckClick = onCheckOrder,
            )
            // The donated amount is in cents and passes through formatCurrency; it is drawn in the
            // skin's price colour only when present.
            donateResultPriceCent?.let {
                Text(it.formatCurrency(), color = priceColor, style = AppTheme.text.h5)
            }
            donateResultContent?.let {
                Text(it, modifier = Modifier.fillMaxWidth(), color = MaterialTheme.colors.onSurface, style = AppTheme.text.body1)
            }
            // The grid is read-only: no label, no add or delete buttons, and no padding beyond the
            // column's own; a tap opens the viewer at that image.
            imageAdderGrid(
                images = urls.map { ImageSource2.ImageUrlSource(it) },
                label = "",
                editable = false,
                onPreviewImageAt = { index ->
                    ImageViewerLauncher.openImages(context = context, images = urls.map { ImageViewerLauncher.ImageData(it) }, initialPosition = index)
                },
                contentPadding = PaddingValues(0.dp),
                showAddButton = false,
                showDeleteButton = false,
            )
            // A blank tip is hidden as if it were null, and a shown one uses the secondary text
            // alpha.
            donateTip?.takeIf { it.isNotBlank() }?.let {
                Text(it, color = MaterialTheme.colors.onSurface.copy(alpha = AppTheme.textAlphaOnBackground.secondary), style = AppTheme.text.caption)
            }
            // The value goes to formatFullDateTime unchanged, keeping leading zeros, and is drawn
            // at the tertiary alpha.
            createdTimeSeconds?.let {
                Text(
                    TimeFormatter.formatFullDateTime(it, hideLeadingZero = false),
                    color = MaterialTheme.colors.onSurface.copy(alpha = AppTheme.textAlphaOnBackground.tertiary),
                    style = AppTheme.text.caption,
                )
            }
            // The caller's extra content comes last, inside the scrolling column.
            content()
        }
    }
}
