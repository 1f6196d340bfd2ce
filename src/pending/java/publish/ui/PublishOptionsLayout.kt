/*
 * Renders the publish choices as a column of equal-width cards. PublishOptionsLayout reads the
 * skin cache and picks each option's light or dark skin image by subtype and theme. OptionItem
 * draws that image as the full card background. With no image, it draws a rounded surface card
 * with an optional VIP border and art. Grey-scale mode drops skin images, so every card falls back
 * to the plain or VIP look.
 */
package publish.ui

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.IntrinsicSize
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Icon
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.layout.onSizeChanged
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp

import appearance.shouldInGreyScaleMode

import click.labeledClickable

import com.netease.huajia.core.model.config.PublishViewItemConfig
import com.netease.huajia.core.model.user.BasicUser

import ext.paddingAll
import ext.pxToDp
import compose.withAlpha

import homeres.R as HomeR

import app.theming.ui.SkinAsyncImage

import app.theme4.SkinLoader

import app.tag.VipTag

import app.theme.AppTheme
import theme.isDarkTheme

import uires.R as UiR

import vip.VipState

@Composable
private fun OptionItem(
    option: PublishOption,
    imageUrl: String?,
    onClick: () -> Unit,
    modifier: Modifier = Modifier
) {
    // Measured item height, used to size the VIP decoration image.
    var itemHeight by remember {
        // Holds a size in pixels that starts at 0. Until onSizeChanged writes the measured height
        // and triggers recomposition, the VIP icon is drawn with zero height.
        mutableIntStateOf(0)
    }
    // A missing style counts as non-VIP, as does DEFAULT. Only VIP turns on the border, the art,
    // the VIP text colour and the tag.
    val isVipStlye = when (option.config.style) {
        null -> false
        PublishViewItemConfig.PublishStyle.VIP -> true
        PublishViewItemConfig.PublishStyle.DEFAULT -> false
    }
    val shape = RoundedCornerShape(4.dp)
    // The 220dp width is only a floor; the parent can stretch the card wider. The click is
    // labelled with the option title and shows no ripple.
    Box(
        modifier = modifier.widthIn(min = 220.dp)
            .onSizeChanged { size ->
                itemHeight = size.height
            }
            .labeledClickable(
                "${option.config.title}",
                indication = null,
                onClick = onClick
            ).then(
                if (imageUrl == null) {
                    // Only cards without a skin image get this clip and surface background. With
                    // an image the whole chain is skipped, and the image below supplies the look
                    // unclipped.
                    Modifier.clip(shape)
                        .background(AppTheme.colors.surface.primary)
                        .then(
                            if (isVipStlye) {
                                // The VIP border alpha is 1 in the light palette and 0.1
                                // otherwise.
                                Modifier.border(
                                    width = 0.5.dp,
                                    color = AppTheme.colors.vip.border.withAlpha(
                                        if (AppTheme.colors.isLight) 1f else 0.1f
                                    ),
                                    shape = shape
                                )
                            } else {
                                Modifier
                            }
                        )
                } else {
                    Modifier
                }
            )
    ) {
        // FillBounds stretches the skin image to the card's size without keeping its aspect ratio.
        if (imageUrl != null) {
            SkinAsyncImage(
                imageUrl,
                Modifier.matchParentSize(),
                null,
                null,
                contentScale = ContentScale.FillBounds
            )
        } else {
            // VIP art appears only on cards without a skin image. It is a cropped background
            // illustration plus a faint icon pinned top-end.
            if (isVipStlye) {
                Image(
                    painter = painterResource(HomeR.drawable.img_vip_bg_left_illust),
                    contentDescription = null,
                    modifier = Modifier.matchParentSize(),
                    contentScale = ContentScale.Crop
                )
                // The icon's height follows the measured card height converted from px, and its
                // width follows the fixed aspect ratio. ContentScale.None leaves the icon unscaled
                // inside that box, at 5% opacity.
                Image(
                    painter = painterResource(UiR.drawable.ic_vip),
                    contentDescription = null,
                    modifier = Modifier.align(Alignment.TopEnd)
                        .height(itemHeight.pxToDp())
                        .aspectRatio(1.0266666f)
                        .alpha(0.05f),
                    alignment = Alignment.BottomStart,
                    contentScale = ContentScale.None
                )
            }
        }
        Row(
            modifier = Modifier.paddingAll(16),
            verticalAlignment = Alignment.CenterVertically
        ) {
            Icon(
                painter = painterResource(option.iconRes),
                contentDescription = null,
                modifier = Modifier.size(40.dp),
                tint = Color.e()
            )
            Column(
                modifier = Modifier.padding(start = 16.dp, top = 0.dp, end = 0.dp, bottom = 0.dp)
            ) {
                Row(
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    // Weight with fill = false lets a long title shrink rather than push the VIP
                    // tag out of the row.
                    Text(
                        text = option.config.title,
                        modifier = Modifier.weight(1f, fill = false),
                        color = if (isVipStlye) {
                            AppTheme.colors.vip.text
                        } else {
                            MaterialTheme.colors.i()
                        },
                        style = AppTheme.typography.title
                    )
                    if (isVipStlye) {
                        // The tag gets a user built on the spot, marked as an active VIP and
                        // carrying the option's icon URL.
                        VipTag(
                            BasicUser(
                                vipState = VipState.ING,
                                vipIcon = option.config.vipIconUrl,
                                avatarFrame = null,
                                badges = null
                            ),
                            false,
                            Modifier.padding(start = 3.dp, top = 0.dp, end = 0.dp, bottom = 0.dp)
                        )
                    }
                }
                val description = option.config.description
                // A null or whitespace-only description adds no line. Any other description is cut
                // to one line with an ellipsis.
                if (!description.isNullOrBlank()) {
                    Text(
                        text = description,
                        modifier = Modifier.padding(start = 0.dp, top = 4.dp, end = 0.dp, bottom = 0.dp),
                        color = if (isVipStlye) {
                            AppTheme.colors.vip.text
                        } else {
                            MaterialTheme.colors.i().withAlpha(
                                AppTheme.alphas.textAlphaOnBackground
                            )
                        },
                        overflow = TextOverflow.Ellipsis,
                        maxLines = 1,
                        style = AppTheme.typography.body
                    )
                }
            }
        }
    }
}

@Composable
fun PublishOptionsLayout(
    options: List<PublishOption>,
    onOptionClicked: (PublishOption) -> Unit,
    modifier: Modifier = Modifier
) {
    // IntrinsicSize.Max sizes the column to its widest card. Each card's fillMaxWidth then
    // stretches the others to that width.
    Column(
        verticalArrangement = Arrangement.spacedBy(16.dp),
        modifier = modifier.width(IntrinsicSize.Max)
    ) {
        // In grey-scale mode the skin flow is not collected, so skinData is null and every URL
        // pair below is null.
        val skinCache = if (shouldInGreyScaleMode()) {
            null
        } else {
            SkinLoader.skinCache.collectAsState().value
        }
        val skinData = skinCache?.homeTab
        for (option in options) {
            // Each PublishOption subtype maps to its own light and dark image fields. Both are
            // null when there is no skin data.
            val (lightUrl, darkUrl) = when (option) {
                is PublishOption.ProductOption -> skinData?.productImage to skinData?.productImageDark
                is PublishOption.CommissionOption -> skinData?.commissionImage to skinData?.commissionImageDark
                is PublishOption.PostOption -> skinData?.postImage to skinData?.postImageDark
                is PublishOption.ArtworkOption -> skinData?.artworkImage to skinData?.artworkImageDark
            }
            // Grey-scale mode again forces no image. Otherwise the dark URL is used under a dark
            // theme and the light one elsewhere.
            val skinImageUrl = if (shouldInGreyScaleMode()) {
                null
            } else {
                SkinLoader.resolveImageUrl(if (isDarkTheme()) darkUrl else lightUrl)
            }
            OptionItem(
                option = option,
                imageUrl = skinImageUrl,
                onClick = { onOptionClicked.invoke(option) },
                modifier = Modifier.fillMaxWidth()
            )
        }
    }
}
