/*
 * Renders the feed editor's options block as a vertical list of tappable rows for the feed group,
 * association settings and, when the caller allows it, a linked product and a linked commission
 * order. FeedEditorOptionsSection holds no state: it draws what its parameters describe and passes
 * every tap or removal up through its callbacks, so the caller owns the selections and must
 * recompose with new values. OptionRow draws every row header the same way. Under a header, a
 * selection appears through LinkedSettingsThumbnails (character-card grid), FeedLinkedProductCard
 * or CommissionSummaryCard, which builds its lines from SummaryRow.
 */
package feed.editor.ui

import com.netease.huajia.R
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Icon
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.min
import androidx.compose.ui.unit.times
import app.common.formatCurrency
import app.image.BigGridCard
import app.image2.ImageUrlBuilder
import app.image2.LoadingScene
import app.interaction.clickableHuajia
import app.theme.AppTheme
import androidx.compose.material.Divider as HorizontalDivider
import character.card.ui2.CharacterCardMarkerLayerSmall
import character.card.ui2.PublicTypeTag
import com.netease.huajia.character_card_base.model.CharacterCard
import com.netease.huajia.route.FeedEditorRouter
import com.netease.huajia.route.model.FeedLinkedOrder
import com.netease.huajia.route.model.FeedLinkedProduct
import compose.withAlpha
import feed.textinput.FeedLinkedProductCard
import kotlin.math.roundToInt
import paint.source.PlatformSource

/**
 * Horizontal gap between adjacent character-card thumbnails; it is also subtracted twice when
 * sizing each thumbnail.
 */
private val ThumbnailSpacing = 8.dp
/**
 * Inner padding of the grey thumbnail panel, applied after its background so the thumbnails sit
 * inset from the panel edge.
 */
private val ThumbnailsPadding = 8.dp
/**
 * Upper bound on a thumbnail's width in dp; it also sets the fixed pixel size requested for cover
 * images.
 */
private val MaxThumbnailSize = 150.dp

/**
 * Each optional part appears only when its data or flag allows: the thumbnails need a non-empty
 * linkedSettings, the product header needs showProduct, and its card also needs a non-null
 * product; commission works the same way with showCommission and order. The group and association
 * rows are always drawn, and a 24dp spacer always closes the column.
 */
@Composable
internal fun FeedEditorOptionsSection(
    onGroupClicked: () -> Unit,
    onCommissionClicked: () -> Unit,
    onAssociationClicked: () -> Unit,
    onSellerClicked: (artistId: String) -> Unit,
    onCommissionRemoved: () -> Unit,
    onCharacterCardRemoved: (CharacterCard) -> Unit,
    onRelatedProductClicked: () -> Unit,
    onRelatedProductRemoved: () -> Unit,
    group: FeedEditorRouter.AlteVan?,
    linkedSettings: List<CharacterCard>,
    order: FeedLinkedOrder?,
    product: FeedLinkedProduct?,
    showCommission: Boolean,
    showProduct: Boolean,
    modifier: Modifier = Modifier,
) {
    Column(modifier = modifier.fillMaxWidth()) {
        HorizontalDivider()
        OptionRow(
            title = stringResource(R.string.feed_editor_select_feed_group),
            iconRes = R.drawable.feed_editor_message_grid,
            onClick = onGroupClicked,
            trailing = if (group != null) {
                { SelectedGroupChip(group) }
            } else {
                null
            },
            showHint = true,
        )
        OptionRow(
            title = stringResource(R.string.feed_editor_association_setting),
            iconRes = R.drawable.feed_editor_link,
            onClick = onAssociationClicked,
        )
        // An empty list draws nothing here, so no empty grey panel shows under the association
        // row.
        if (linkedSettings.isNotEmpty()) {
            LinkedSettingsThumbnails(
                linkedSettings = linkedSettings,
                onCharacterCardRemoved = onCharacterCardRemoved,
            )
        }
        if (showProduct) {
            OptionRow(
                title = stringResource(R.string.feed_editor_product_association_setting),
                iconRes = R.drawable.feed_editor_shopping_cart,
                onClick = onRelatedProductClicked,
            )
            if (product != null) {
                // Here a tap on the product image calls the removal callback rather than opening
                // the product.
                FeedLinkedProductCard(
                    product = product,
                    modifier = Modifier.padding(horizontal = 12.dp, vertical = 0.dp),
                    onImageClick = onRelatedProductRemoved,
                )
            }
        }
        if (showCommission) {
            OptionRow(
                title = stringResource(R.string.feed_editor_commission_association_setting),
                iconRes = R.drawable.feed_editor_illusion_bolt,
                onClick = onCommissionClicked,
            )
            if (order != null) {
                // The card appears only under the commission header and only while an order is
                // linked; removing it is left to the caller through onCommissionRemoved.
                CommissionSummaryCard(
                    order = order,
                    onSellerClicked = onSellerClicked,
                    onCommissionRemoved = onCommissionRemoved,
                )
            }
        }
        Spacer(
            modifier = Modifier
                .fillMaxWidth()
                .height(24.dp),
        )
    }
}

/**
 * Draws one full-width tappable header: left icon, title, an optional tertiary-alpha hint, then
 * the optional trailing content and a right arrow pushed to the far end. The title doubles as the
 * click label.
 */
@Composable
private fun OptionRow(
    title: String,
    iconRes: Int,
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
    showHint: Boolean = false,
    trailing: (@Composable () -> Unit)? = null,
) {
    // The click modifier comes before the padding, so the whole padded area, not just the content,
    // responds to taps.
    Row(
        modifier = modifier
            .fillMaxWidth()
            .clickableHuajia(label = title, onClick = onClick)
            .padding(horizontal = 12.dp, vertical = 16.dp),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // Color.Unspecified leaves the drawable's own colours untinted.
        Icon(
            painter = painterResource(iconRes),
            contentDescription = null,
            modifier = Modifier.size(16.dp),
            tint = Color.Unspecified,
        )
        Text(
            text = title,
            modifier = Modifier.padding(start = 2.dp, top = 0.dp, end = 0.dp, bottom = 0.dp),
            color = MaterialTheme.colors.onSurface,
            style = AppTheme.text.body2,
        )
        if (showHint) {
            Text(
                text = stringResource(R.string.feed_editor_add),
                modifier = Modifier.padding(start = 4.dp, top = 0.dp, end = 0.dp, bottom = 0.dp),
                color = MaterialTheme.colors.onSurface.withAlpha(AppTheme.textAlphaOnBackground.tertiary),
                style = AppTheme.text.caption,
            )
        }
        // This weighted spacer takes all leftover width, so the trailing content and arrow are
        // always right-aligned however short the title is.
        Spacer(modifier = Modifier.weight(1f))
        if (trailing != null) {
            trailing()
            Spacer(modifier = Modifier.width(4.dp))
        }
        Icon(
            painter = painterResource(R.drawable.feed_editor_arrow_right_s_line),
            contentDescription = null,
            modifier = Modifier.size(16.dp),
            tint = MaterialTheme.colors.onSurface.withAlpha(AppTheme.textAlphaOnBackground.tertiary),
        )
    }
}

/**
 * Pill-shaped chip with a folder icon and the group's name in the primary colour on a 10% primary
 * background with a faint outline.
 */
@Composable
private fun SelectedGroupChip(
    group: FeedEditorRouter.AlteVan,
    modifier: Modifier = Modifier,
) {
    // One shape is shared by background and border so the outline follows the same rounded
    // corners.
    val shape = RoundedCornerShape(32.dp)
    Row(
        modifier = modifier
            .background(
                color = MaterialTheme.colors.primary.copy(alpha = 0.1f),
                shape = shape,
            )
            .border(
                width = 0.5.dp,
                color = MaterialTheme.colors.onSurface.copy(alpha = 0.1f),
                shape = shape,
            )
            .padding(start = 6.dp, top = 4.dp, end = 8.dp, bottom = 4.dp),
        horizontalArrangement = Arrangement.spacedBy(2.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Icon(
            painter = painterResource(R.drawable.feed_editor_folder_3_line),
            contentDescription = null,
            modifier = Modifier.size(16.dp),
            tint = Color.Unspecified,
        )
        Text(
            text = group.name,
            color = MaterialTheme.colors.primary,
            style = AppTheme.text.caption,
        )
    }
}

/**
 * Shows every linked character card as a square thumbnail in one horizontal row inside a rounded
 * grey panel; each thumbnail has an icon that reports that card through onCharacterCardRemoved.
 */
@Composable
private fun LinkedSettingsThumbnails(
    linkedSettings: List<CharacterCard>,
    modifier: Modifier = Modifier,
    onCharacterCardRemoved: (CharacterCard) -> Unit,
) {
    val shape = RoundedCornerShape(4.dp)
    // Pixel size requested for the cover images
    val thumbnailPixelSize = (MaxThumbnailSize.value * 4).roundToInt()
    // BoxWithConstraints exposes maxWidth, the width left inside the outer 12dp margins and the
    // panel padding, which the size calculation below needs.
    BoxWithConstraints(
        modifier = modifier
            .fillMaxWidth()
            .padding(horizontal = 12.dp, vertical = 0.dp)
            .background(
                color = MaterialTheme.colors.onSurface.copy(alpha = 0.04f),
                shape = shape,
            )
            .padding(ThumbnailsPadding),
    ) {
        // Three thumbnails per row at most, each no larger than MaxThumbnailSize
        val thumbnailSize = min((maxWidth - 2 * ThumbnailSpacing) / 3, MaxThumbnailSize)
        Row(
            horizontalArrangement = Arrangement.spacedBy(ThumbnailSpacing),
            verticalAlignment = Alignment.Top,
        ) {
            // Each card gets a square box: the width is fixed and aspectRatio(1f) makes the height
            // equal to it.
            linkedSettings.forEach { card ->
                Box(
                    modifier = Modifier
                        .width(thumbnailSize)
                        .aspectRatio(1f),
                ) {
                    val coverUrl = ImageUrlBuilder.buildUrl(
                        url = card.cover.url,
                        width = thumbnailPixelSize,
                        height = thumbnailPixelSize,
                        scene = LoadingScene.FEED_EDITOR,
                    )
                    // matchParentSize makes the cover fill the square box without taking part in
                    // measuring it.
                    BigGridCard(
                        coverUrl,
                        Modifier.matchParentSize(),
                        cornerRadius = 4.dp,
                    )
                    // Both the marker layer and the public-type tag align to the top-start corner;
                    // the tag's 4dp padding offsets it from the corner.
                    CharacterCardMarkerLayerSmall(
                        marker = card.marker,
                        showTips = false,
                        useBgColor = true,
                        modifier = Modifier.align(Alignment.TopStart),
                    )
                    PublicTypeTag(
                        publicType = card.publicType,
                        publicTypeDesc = card.publicTypeDesc,
                        modifier = Modifier
                            .align(Alignment.TopStart)
                            .padding(start = 4.dp, top = 4.dp),
                    )
                    // The removal icon sits at the top-end corner and passes the card from this
                    // loop iteration, so the caller knows which card to drop.
                    Icon(
                        painter = painterResource(R.drawable.feed_editor_eye_x),
                        contentDescription = "",
                        modifier = Modifier
                            .align(Alignment.TopEnd)
                            .clickableHuajia(label = "") {
                                onCharacterCardRemoved(card)
                            },
                        tint = Color.Unspecified,
                    )
                }
            }
        }
    }
}

/**
 * Lists the linked order's details as label/value lines on a grey rounded panel, with a removal
 * icon overlaid at the top-right. Optional lines appear only when their field is present.
 */
@Composable
private fun CommissionSummaryCard(
    order: FeedLinkedOrder,
    onSellerClicked: (artistId: String) -> Unit,
    modifier: Modifier = Modifier,
    onCommissionRemoved: () -> Unit,
) {
    // The outer Box exists so the removal icon can be laid over the panel rather than placed
    // inside the Column's flow.
    Box(contentAlignment = Alignment.TopStart) {
        // The caller's modifier is applied to this Column, not the enclosing Box.
        Column(
            modifier = modifier
                .fillMaxWidth()
                .padding(start = 12.dp, end = 12.dp, bottom = 12.dp)
                .background(
                    color = MaterialTheme.colors.onSurface.copy(alpha = 0.04f),
                    shape = RoundedCornerShape(4.dp),
                )
                .padding(top = 4.dp),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
        ) {
            // The order name line is always shown; the remaining lines depend on nullable fields.
            SummaryRow(
                title = stringResource(R.string.feed_editor_commission),
                value = order.name,
            )
            // The amount line is skipped when priceCents is null or the formatted result is null.
            order.priceCents?.formatCurrency()?.let {
                SummaryRow(
                    title = stringResource(R.string.feed_editor_amount_expected),
                    value = it,
                )
            }
            // The channel line shows only when a channel name exists; the small icon beside it
            // comes from resolveChannelTag.
            order.purchasingChannelName?.let {
                SummaryRow(
                    title = stringResource(R.string.feed_editor_purchasing_channel),
                    value = it,
                    icon = resolveChannelTag(order.purchasingChannel),
                )
            }
            // The artist line is tappable only when artistId is also present; with a name but no
            // id, onClick stays null and SummaryRow adds no click handling.
            order.artistName?.let {
                SummaryRow(
                    title = stringResource(R.string.feed_editor_commission_artist),
                    value = it,
                    showArrow = false,
                    onClick = order.artistId?.let { id ->
                        { onSellerClicked(id) }
                    },
                )
            }
        }
        // The −12dp x-offset moves the icon inward by the Column's 12dp end padding, so it lines
        // up with the panel's right edge instead of the Box edge.
        Icon(
            painter = painterResource(R.drawable.feed_editor_eye_x),
            contentDescription = "",
            modifier = Modifier
                .align(Alignment.TopEnd)
                .offset(x = -12.dp)
                .clickableHuajia(label = "", onClick = onCommissionRemoved),
            tint = Color.Unspecified,
        )
    }
}

/**
 * Maps a purchasing-channel id to an optional icon resource: only PlatformSource.HUA_JIA's id
 * yields a drawable; any other id, including null, yields null, and no icon is drawn.
 */
private fun resolveChannelTag(channelId: Int?): Int? {
    // A null channelId matches no branch and falls through to else.
    return when (channelId) {
        PlatformSource.HUA_JIA.id -> R.drawable.feed_editor_timer
        else -> null
    }
}

/**
 * Draws one label/value line with the label at the left and, at the right, an optional icon, the
 * value and an optional trailing icon. Spacing comes from Arrangement.SpaceBetween.
 */
@Composable
private fun SummaryRow(
    title: String,
    value: String,
    modifier: Modifier = Modifier,
    icon: Int? = null,
    showArrow: Boolean = false,
    onClick: (() -> Unit)? = null,
) {
    // Click handling is added only when onClick is non-null, so rows without a callback get no
    // click feedback or click label.
    Row(
        modifier = modifier
            .fillMaxWidth()
            .then(
                onClick?.let { clickCallback ->
                    Modifier.clickableHuajia(
                        label = title,
                        onClick = clickCallback,
                    )
                } ?: Modifier
            )
            .padding(8.dp),
        horizontalArrangement = Arrangement.SpaceBetween,
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Text(
            text = title,
            color = MaterialTheme.colors.onSurface.withAlpha(AppTheme.textAlphaOnBackground.secondary),
            style = AppTheme.text.caption,
        )
        Row(verticalAlignment = Alignment.CenterVertically) {
            // The 2dp end padding is inside the 20dp size, so the drawn image shrinks slightly
            // rather than widening the row.
            icon?.let { iconRes ->
                Image(
                    painter = painterResource(iconRes),
                    contentDescription = null,
                    modifier = Modifier
                        .size(20.dp)
                        .padding(end = 2.dp),
                )
            }
            Text(
                text = value,
                color = MaterialTheme.colors.onSurface.withAlpha(AppTheme.textAlphaOnBackground.primary),
                style = AppTheme.text.caption,
            )
            // Every call in this file leaves showArrow at false, so this trailing icon does not
            // appear in the commission card.
            if (showArrow) {
                Icon(
                    painter = painterResource(R.drawable.feed_editor_file),
                    contentDescription = null,
                    modifier = Modifier.size(12.dp),
                    tint = MaterialTheme.colors.onSurface.withAlpha(AppTheme.textAlphaOnBackground.tertiary),
                )
            }
        }
    }
}
