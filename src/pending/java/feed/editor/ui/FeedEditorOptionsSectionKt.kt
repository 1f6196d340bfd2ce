package feed.editor.ui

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
import app.common.formatCurrency
import app.image.BigGridCard
import app.image2.ImageUrlBuilder
import app.image2.LoadingScene
import app.interaction.clickableHuajia
import app.theme.AppTheme
import app.widget.HorizontalDivider
import character.card.ui2.CharacterCardMarkerLayerSmall
import character.card.ui2.CharacterSettingTypeLabel
import com.netease.huajia.character_card_base.model.CharacterCard
import com.netease.huajia.route.FeedEditorRouter
import com.netease.huajia.route.model.FeedLinkedOrder
import com.netease.huajia.route.model.FeedLinkedProduct
import common.res.CommonDrawables
import compose.withAlpha
import resids.DrawableIds
import resids.StringIds
import feed.textinput.FeedLinkedProductCard
import icons.res.IconDrawables
import kotlin.math.roundToInt
import paint.source.PlatformSource

private val ThumbnailSpacing = 8.dp
private val ThumbnailsPadding = 8.dp
private val MaxThumbnailSize = 150.dp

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
            title = stringResource(StringIds.select_feed_group),
            iconRes = DrawableIds.message_grid,
            onClick = onGroupClicked,
            trailing = if (group != null) {
                { SelectedGroupChip(group) }
            } else {
                null
            },
            showHint = true,
        )
        OptionRow(
            title = stringResource(StringIds.association_setting),
            iconRes = DrawableIds.link,
            onClick = onAssociationClicked,
        )
        if (linkedSettings.isNotEmpty()) {
            LinkedSettingsThumbnails(
                linkedSettings = linkedSettings,
                onCharacterCardRemoved = onCharacterCardRemoved,
            )
        }
        if (showProduct) {
            OptionRow(
                title = stringResource(StringIds.product_association_setting),
                iconRes = DrawableIds.shopping_cart,
                onClick = onRelatedProductClicked,
            )
            if (product != null) {
                FeedLinkedProductCard(
                    product = product,
                    modifier = Modifier.padding(horizontal = 12.dp, vertical = 0.dp),
                    onRemoveClicked = onRelatedProductRemoved,
                )
            }
        }
        if (showCommission) {
            OptionRow(
                title = stringResource(StringIds.commission_association_setting),
                iconRes = DrawableIds.illusion_bolt,
                onClick = onCommissionClicked,
            )
            if (order != null) {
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

@Composable
private fun OptionRow(
    title: String,
    iconRes: Int,
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
    showHint: Boolean = false,
    trailing: (@Composable () -> Unit)? = null,
) {
    Row(
        modifier = modifier
            .fillMaxWidth()
            .clickableHuajia(tag = title, onClick = onClick)
            .padding(horizontal = 12.dp, vertical = 16.dp),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically,
    ) {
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
            style = AppTheme.text.body,
        )
        if (showHint) {
            Text(
                text = stringResource(StringIds.add),
                modifier = Modifier.padding(start = 4.dp, top = 0.dp, end = 0.dp, bottom = 0.dp),
                color = MaterialTheme.colors.onSurface.withAlpha(AppTheme.alpha.low),
                style = AppTheme.text.caption,
            )
        }
        Spacer(modifier = Modifier.weight(1f))
        if (trailing != null) {
            trailing()
            Spacer(modifier = Modifier.width(4.dp))
        }
        Icon(
            painter = painterResource(IconDrawables.arrow_right_s_line),
            contentDescription = null,
            modifier = Modifier.size(16.dp),
            tint = MaterialTheme.colors.onSurface.withAlpha(AppTheme.alpha.low),
        )
    }
}

@Composable
private fun SelectedGroupChip(
    group: FeedEditorRouter.AlteVan,
    modifier: Modifier = Modifier,
) {
    val shape = RoundedCornerShape(32.dp)
    Row(
        modifier = modifier
            .background(
                color = MaterialTheme.colors.primary.copy(alpha = 0.1f),
                shape = shape,
            )
            .border(
                width = 0.5.dp,
                color = AppTheme.colors.outline.secondary.copy(alpha = 0.1f),
                shape = shape,
            )
            .padding(start = 6.dp, top = 4.dp, end = 8.dp, bottom = 4.dp),
        horizontalArrangement = Arrangement.spacedBy(2.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Icon(
            painter = painterResource(DrawableIds.folder_3_line),
            contentDescription = null,
            modifier = Modifier.size(16.dp),
            tint = Color.Unspecified,
        )
        Text(
            text = group.name,
            color = MaterialTheme.colors.primary,
            style = AppTheme.text.label,
        )
    }
}

@Composable
private fun LinkedSettingsThumbnails(
    linkedSettings: List<CharacterCard>,
    modifier: Modifier = Modifier,
    onCharacterCardRemoved: (CharacterCard) -> Unit,
) {
    val shape = RoundedCornerShape(4.dp)
    // Pixel size requested for the cover images
    val thumbnailPixelSize = (MaxThumbnailSize.value * 4).roundToInt()
    BoxWithConstraints(
        modifier = modifier
            .fillMaxWidth()
            .padding(horizontal = 12.dp, vertical = 0.dp)
            .background(
                color = AppTheme.colors.background.secondary,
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
            linkedSettings.forEach { card ->
                Box(
                    modifier = Modifier
                        .width(thumbnailSize)
                        .aspectRatio(1f),
                ) {
                    val coverUrl = ImageUrlBuilder.buildUrl(
                        url = card.cover.url,
                        screenWidth = thumbnailPixelSize,
                        size = thumbnailPixelSize,
                        scene = LoadingScene.FEED_EDITOR,
                    )
                    BigGridCard(
                        null,
                        Modifier.matchParentSize(),
                        coverRoundCornerDp = 4.dp,
                        coverUrl = coverUrl,
                    )
                    CharacterCardMarkerLayerSmall(
                        marker = card.marker,
                        showLabel = false,
                        showRelationIcon = true,
                        modifier = Modifier.align(Alignment.TopStart),
                    )
                    CharacterSettingTypeLabel(
                        type = card.publicType,
                        subType = card.publicTypeDesc,
                        modifier = Modifier
                            .align(Alignment.TopStart)
                            .padding(start = 4.dp, top = 4.dp),
                    )
                    Icon(
                        painter = painterResource(CommonDrawables.eye_x),
                        contentDescription = "",
                        modifier = Modifier
                            .align(Alignment.TopEnd)
                            .clickableHuajia(tag = "") {
                                onCharacterCardRemoved(card)
                            },
                        tint = Color.Unspecified,
                    )
                }
            }
        }
    }
}

@Composable
private fun CommissionSummaryCard(
    order: FeedLinkedOrder,
    onSellerClicked: (artistId: String) -> Unit,
    modifier: Modifier = Modifier,
    onCommissionRemoved: () -> Unit,
) {
    Box(contentAlignment = Alignment.TopStart) {
        Column(
            modifier = modifier
                .fillMaxWidth()
                .padding(start = 12.dp, end = 12.dp, bottom = 12.dp)
                .background(
                    color = AppTheme.colors.background.secondary,
                    shape = RoundedCornerShape(4.dp),
                )
                .padding(top = 4.dp),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
        ) {
            SummaryRow(
                title = stringResource(StringIds.commission),
                value = order.name,
            )
            order.priceCents?.let { formatCurrency(it) }?.let {
                SummaryRow(
                    title = stringResource(StringIds.amount_expected),
                    value = it,
                )
            }
            order.purchasingChannelName?.let {
                SummaryRow(
                    title = stringResource(StringIds.purchasing_channel),
                    value = it,
                    icon = resolveChannelTag(order.purchasingChannel),
                )
            }
            order.artistName?.let {
                SummaryRow(
                    title = stringResource(StringIds.commission_artist),
                    value = it,
                    showArrow = false,
                    onClick = order.artistId?.let { id ->
                        { onSellerClicked(id) }
                    },
                )
            }
        }
        Icon(
            painter = painterResource(CommonDrawables.eye_x),
            contentDescription = "",
            modifier = Modifier
                .align(Alignment.TopEnd)
                .offset(x = -12.dp)
                .clickableHuajia(tag = "", onClick = onCommissionRemoved),
            tint = Color.Unspecified,
        )
    }
}

private fun resolveChannelTag(channelId: Int?): Int? {
    return when (channelId) {
        PlatformSource.HUA_JIA.id -> DrawableIds.timer
        else -> null
    }
}

@Composable
private fun SummaryRow(
    title: String,
    value: String,
    modifier: Modifier = Modifier,
    icon: Int? = null,
    showArrow: Boolean = false,
    onClick: (() -> Unit)? = null,
) {
    Row(
        modifier = modifier
            .fillMaxWidth()
            .then(
                onClick?.let { clickCallback ->
                    Modifier.clickableHuajia(
                        tag = title,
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
            color = MaterialTheme.colors.onSurface.withAlpha(AppTheme.alpha.medium),
            style = AppTheme.text.caption,
        )
        Row(verticalAlignment = Alignment.CenterVertically) {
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
                color = MaterialTheme.colors.onSurface.withAlpha(AppTheme.alpha.high),
                style = AppTheme.text.caption,
            )
            if (showArrow) {
                Icon(
                    painter = painterResource(IconDrawables.file),
                    contentDescription = null,
                    modifier = Modifier.size(12.dp),
                    tint = MaterialTheme.colors.onSurface.withAlpha(AppTheme.alpha.low),
                )
            }
        }
    }
}
