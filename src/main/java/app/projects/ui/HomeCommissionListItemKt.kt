/*
 * Renders one commission entry in the home list as a clickable card. It shows the title, a
 * one-line description, an optional wrapping row of tag chips, a price and deadline line, and an
 * optional square image on the right, with a divider below. HomeCommissionListItem owns the layout
 * and chooses which pieces appear from nullable inputs. The private helpers BusinessTag,
 * DemanderDescriptionTagsBlock and PayMethodsLimitTag all draw their chips through
 * CommissionTagRow, so every tag shares one bordered, rounded look. RowSpacer separates the parts
 * of the price line.
 */
package app.projects.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Icon
import androidx.compose.material.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import com.netease.huajia.character_card_base.model.CharacterCard
import com.netease.huajia.media_manager.model.Media
import com.netease.huajia.projects.model.DemanderDescriptionTag
import com.netease.huajia.projects.model.isOnlyValueTags
import com.netease.huajia.projects.model.HomeCommission
import app.charactercard.CharacterCardLabel
import app.config.ext.getDefaultQuality
import app.image.Thumbnail
import app.image2.LoadingScene
import app.image2.ImageUrlBuilder
import app.order.status.BusinessType
import app.price.PriceFormatter
import app.repository2.ConfigRepository
import com.netease.huajia.R
import app.text.TimeFormatter
import app.theme.AppTheme
import app.ui.divider.ListDivider
import java.math.BigDecimal
import kotlin.math.roundToInt

@Composable
private fun PayMethodsLimitTag(payMethodLimitTags: List<HomeCommission.PayMethodLimitTag>) {
    // All pay-method icons go into a single chip rather than one chip per method. Each icon is a
    // 9dp square with 2dp of side padding, so three methods take about 39dp of content width.
    CommissionTagRow {
        payMethodLimitTags.forEach {
            Thumbnail(
                url = it.icon,
                width = 9.dp,
                defaultHeight = 9.dp,
                modifier = Modifier.padding(horizontal = 2.dp, vertical = 0.dp),
                cornerRadius = 0.dp,
            )
        }
    }
}

@Composable
private fun RowSpacer() {
    // Padding comes before size, so the item takes 17dp of width (8 + 1 + 8), but the background
    // colours only the inner 1x6dp bar. This gives a thin vertical separator with even gaps.
    Spacer(
        modifier = Modifier
            .padding(horizontal = 8.dp, vertical = 0.dp)
            .size(width = 1.dp, height = 6.dp)
            .background(MaterialTheme.colors.onSurface.copy(alpha = AppTheme.textAlphaOnBackground.placeholder))
    )
}

@Composable
private fun BusinessTag() {
    // The primary colour is read once here, outside the chip's content lambda, and used for the
    // label text.
    val primaryColorValue = MaterialTheme.colors.primary
    CommissionTagRow {
        Icon(
            painter = painterResource(R.drawable.ic_business_tag),
            contentDescription = "",
            tint = Color.Unspecified,
        )
        Text(
            text = "商用",
            modifier = Modifier.padding(start = 2.dp, top = 0.dp, end = 0.dp, bottom = 0.dp),
            color = primaryColorValue,
            style = AppTheme.text.caption
        )
    }
}

/**
 * Acts as the shared chip frame: it draws a 0.6dp border and the background in the same 4dp
 * rounded shape and centres its children vertically.
 */
@Composable
private fun CommissionTagRow(content: @Composable () -> Unit) {
    // The border alpha is the placeholder alpha times 0.7, so chip outlines are fainter than the
    // RowSpacer bars. The minimum height of 16dp keeps chips the same height whether they hold an
    // icon or only text.
    Row(
        modifier = Modifier
            .border(
                width = 0.6.dp,
                color = MaterialTheme.colors.onSurface.copy(alpha = AppTheme.textAlphaOnBackground.placeholder * 0.7f),
                shape = RoundedCornerShape(4.dp)
            )
            .background(
                color = MaterialTheme.colors.background,
                shape = RoundedCornerShape(4.dp)
            )
            .heightIn(min = 16.dp)
            .padding(horizontal = 4.dp, vertical = 1.5.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        content()
    }
}

@Composable
private fun DemanderDescriptionTagsBlock(demanderDescriptionTags: List<DemanderDescriptionTag>) {
    demanderDescriptionTags.forEach {
        // A Value id produces no chip. This is why the caller checks isOnlyValueTags before
        // choosing between a FlowRow and a plain spacer.
        when (it.id) {
            is DemanderDescriptionTag.DemanderDescriptionTagId.Value -> {}
            is DemanderDescriptionTag.DemanderDescriptionTagId.FirstCreate -> {
                CommissionTagRow {
                    Text(
                        text = it.desc,
                        color = MaterialTheme.colors.onSurface.copy(alpha = AppTheme.textAlphaOnBackground.secondary),
                        style = AppTheme.text.caption
                    )
                }
            }

            is DemanderDescriptionTag.DemanderDescriptionTagId.Fans -> {
                CommissionTagRow {
                    Text(
                        text = it.desc,
                        color = MaterialTheme.colors.onSurface.copy(alpha = AppTheme.textAlphaOnBackground.secondary),
                        style = AppTheme.text.caption
                    )
                }
            }

            is DemanderDescriptionTag.DemanderDescriptionTagId.RealName -> {
                // Real-name tags stand apart: they pair an icon with text in the theme's secondary
                // colour, while the other text tags use the tertiary-style onSurface alpha.
                CommissionTagRow {
                    Icon(
                        painter = painterResource(R.drawable.ic_real_name),
                        contentDescription = "",
                        tint = Color.Unspecified,
                    )
                    Text(
                        text = it.desc,
                        modifier = Modifier.padding(start = 2.dp, top = 0.dp, end = 0.dp, bottom = 0.dp),
                        color = MaterialTheme.colors.secondary,
                        style = AppTheme.text.caption
                    )
                }
            }

            is DemanderDescriptionTag.DemanderDescriptionTagId.CooperationCount -> {
                CommissionTagRow {
                    Icon(
                        painter = painterResource(R.drawable.ic_cooperation_count),
                        contentDescription = "",
                        tint = Color.Unspecified,
                    )
                    Text(
                        text = it.desc,
                        modifier = Modifier.padding(start = 2.dp, top = 0.dp, end = 0.dp, bottom = 0.dp),
                        color = MaterialTheme.colors.onSurface.copy(alpha = AppTheme.textAlphaOnBackground.secondary),
                        style = AppTheme.text.caption
                    )
                }
            }
        }
    }
}

/**
 * Price inputs are in cents and the deadline is in epoch seconds. spacing sets the vertical
 * padding of the content row, which is 20dp above and below by default.
 */
@Composable
fun HomeCommissionListItem(
    name: String,
    description: String,
    media: Media?,
    card: CharacterCard?,
    maxBudgetCents: Long?,
    minBudgetCents: Long,
    deadlineTsSecs: Long,
    applyCountDescription: String?,
    businessType: BusinessType?,
    demanderDescriptionTags: List<DemanderDescriptionTag>?,
    payMethodLimitTags: List<HomeCommission.PayMethodLimitTag>?,
    spacing: Dp = 20.dp,
    onClicked: () -> Unit
) {
    // The character card's cover wins over the commission's own media. So when a card has a cover,
    // that cover is the picture shown, and the card label is added further down.
    val avatarMedia = card?.cover ?: media
    val isBusiness = businessType == BusinessType.BUSINESS
    // The whole item, including its 12dp side padding, is one click target that calls onClicked.
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .clickable { onClicked() }
            .background(MaterialTheme.colors.surface)
            .padding(horizontal = 12.dp),
    ) {
        Row(
            modifier = Modifier.padding(vertical = spacing),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            val imageSize = 88.dp
            // With an image or a business tag, the text column gets a minimum height of 88dp.
            // SpaceBetween then pushes the title block to the top and the price line to the bottom
            // so they line up with the image edges. Without either, the column simply wraps its
            // content. Non-business items also get 4dp of extra top and bottom padding.
            Column(
                modifier = (if (avatarMedia == null && !isBusiness) Modifier else Modifier.heightIn(min = imageSize))
                    .weight(1f)
                    .padding(
                        start = 0.dp,
                        top = (if (isBusiness) 0 else 4).dp,
                        end = 12.dp,
                        bottom = (if (isBusiness) 0 else 4).dp
                    ),
                verticalArrangement = Arrangement.SpaceBetween,
            ) {
                Column {
                    Text(
                        text = name,
                        color = MaterialTheme.colors.onSurface,
                        overflow = TextOverflow.Ellipsis,
                        maxLines = 1,
                        style = AppTheme.text.subtitle1
                    )

                    // 描述
                    Text(
                        text = description,
                        modifier = Modifier.padding(start = 0.dp, top = 4.dp, end = 0.dp, bottom = 0.dp),
                        color = MaterialTheme.colors.onSurface.copy(alpha = AppTheme.textAlphaOnBackground.tertiary),
                        overflow = TextOverflow.Ellipsis,
                        maxLines = 1,
                        style = AppTheme.text.body2
                    )
                }

                // The 8dp spacer stands in for the tag row when no chip would be drawn. The three
                // checks mirror the three conditions inside the FlowRow, so an empty FlowRow with
                // its 6dp vertical padding never appears.
                if (!isBusiness &&
                    demanderDescriptionTags.isOnlyValueTags() &&
                    payMethodLimitTags.isNullOrEmpty()
                ) {
                    Spacer(modifier = Modifier.height(8.dp))
                } else {
                    FlowRow(
                        modifier = Modifier.padding(horizontal = 0.dp, vertical = 6.dp),
                        horizontalArrangement = Arrangement.spacedBy(6.dp),
                    ) {
                        // 商用标签
                        if (isBusiness) {
                            BusinessTag()
                        }
                        // 委托人描述标签
                        if (!demanderDescriptionTags.isOnlyValueTags()) {
                            // This is reached only when isOnlyValueTags reports false for the
                            // list.
                            DemanderDescriptionTagsBlock(demanderDescriptionTags!!)
                        }
                        // 支付方式限制标签
                        if (!payMethodLimitTags.isNullOrEmpty()) {
                            PayMethodsLimitTag(payMethodLimitTags)
                        }
                    }
                }

                Row(
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    // Every text in this row aligns by baseline, so the small yen sign, the larger
                    // price and the caption-sized deadline sit on one text line despite their
                    // different styles.
                    Text(
                        text = "¥",
                        modifier = Modifier.alignByBaseline(),
                        color = MaterialTheme.colors.onSurface,
                        style = AppTheme.text.caption
                    )

                    Text(
                        text = buildString {
                            // Without a maximum, the minimum is converted from cents here, not
                            // passed through PriceFormatter.
                            if (maxBudgetCents != null) {
                                append(PriceFormatter.formatPriceRange(minBudgetCents, maxBudgetCents, false, false))
                            } else {
                                // Scale 2 turns cents into currency units. For example, 12345
                                // becomes 123.45, and 10000 becomes 100.00; stripTrailingZeros
                                // then makes that 1E+2, which toPlainString prints as 100.
                                append(BigDecimal.valueOf(minBudgetCents, 2).stripTrailingZeros().toPlainString())
                            }
                        },
                        modifier = Modifier
                            .padding(start = 1.dp, top = 0.dp, end = 0.dp, bottom = 0.dp)
                            .alignByBaseline(),
                        color = MaterialTheme.colors.onSurface,
                        style = AppTheme.text.subtitle2
                    )

                    RowSpacer()

                    // The seconds timestamp is multiplied by 1000 for the formatter, which
                    // receives milliseconds. A narrow no-break space (U+202F) is appended to the
                    // formatted date before it fills the string resource.
                    Text(
                        text = stringResource(
                            R.string.home_commission_deadline,
                            TimeFormatter.formatFullDateTime(
                                deadlineTsSecs * 1000,
                                hideLeadingZero = false,
                                hideYears = true,
                            ) + "\u202F"
                        ),
                        modifier = Modifier.alignByBaseline(),
                        color = MaterialTheme.colors.onSurface.copy(alpha = AppTheme.textAlphaOnBackground.tertiary),
                        overflow = TextOverflow.Ellipsis,
                        maxLines = 1,
                        style = AppTheme.text.caption
                    )

                    // The apply-count text and its separator are both left out when the
                    // description is null, empty or only whitespace.
                    if (!applyCountDescription.isNullOrBlank()) {
                        RowSpacer()
                        // weight(1f) gives this text whatever width is left, so a long count
                        // ellipsizes instead of squeezing the deadline. wrapContentWidth(Start)
                        // keeps a short count left-aligned within that space.
                        Text(
                            text = applyCountDescription,
                            modifier = Modifier
                                .weight(1f)
                                .wrapContentWidth(Alignment.Start)
                                .alignByBaseline(),
                            color = MaterialTheme.colors.onSurface.copy(alpha = AppTheme.textAlphaOnBackground.tertiary),
                            overflow = TextOverflow.Ellipsis,
                            maxLines = 1,
                            style = AppTheme.text.caption
                        )
                    }
                }
            }

            // When there is no image, the text column takes the full row width, because its
            // weight(1f) has no sibling to share with.
            if (avatarMedia != null) {
                Box(
                    modifier = Modifier
                        .clip(RoundedCornerShape(4.dp))
                        .border(0.5.dp, MaterialTheme.colors.onSurface.copy(alpha = AppTheme.textAlphaOnBackground.placeholder), RoundedCornerShape(4.dp))
                ) {
                    // The image-loader quality comes from ConfigRepository at composition time and
                    // is passed into the URL builder.
                    val androidConfig = ConfigRepository.androidConfig
                    val imageLoaderConfig = androidConfig.imageLoader
                    // The image is requested at four times its dp size
                    Thumbnail(
                        url = ImageUrlBuilder.buildUrl(
                            avatarMedia.url,
                            (imageSize.value * 4).roundToInt(),
                            (imageSize.value * 4).roundToInt(),
                            LoadingScene.COMMISSION_LIST_ITEM,
                            quality = imageLoaderConfig.getDefaultQuality()
                        ),
                        width = imageSize,
                        defaultHeight = imageSize,
                    )
                    // The label sits at the top-right corner, inset by 0.5dp so it stays inside
                    // the border. Only its bottom-start corner is rounded.
                    if (card?.cover != null) {
                        CharacterCardLabel(
                            shape = RoundedCornerShape(0.dp, 0.dp, 0.dp, 4.dp),
                            modifier = Modifier
                                .align(Alignment.TopEnd)
                                .padding(top = 0.5.dp, end = 0.5.dp)
                        )
                    }
                }
            }
        }
        // The divider is inside the padded Column, so it is inset by 12dp on each side like the
        // content.
        ListDivider()
    }
}
