/*
 * Renders one recommended commission as a clickable card with rounded 4 dp corners. A header shows
 * the recommender's framed avatar and the recommendation title. Below it, a tinted panel holds the
 * commission title, an optional description and a price range on the left, and an 80 dp cover with
 * an optional character-card badge on the right. The card records its own measured size into local
 * state. The decorative background image is drawn only after a non-zero size has been recorded, so
 * the first composition shows no background and a later one adds it.
 */
package chat.viewholder

import theme.ThemeTokens
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.layout.onSizeChanged
import androidx.compose.material.Icon
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.ui.res.painterResource
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import app.interaction.clickableHuajia
import com.netease.huajia.im_base.model.custommsg.CommissionRecommendData
import app.image.Avatar
import app.image.Thumbnail as RemoteImage
import app.image.quality.currentImageQuality as imageQuality
import app.image2.ImageUrlBuilder
import app.image2.LoadingScene
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.IntSize
import androidx.compose.ui.unit.dp
import app.price.PriceFormatter
import app.calroria.DrawableIds
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import app.theme.AppTheme
import compose.paddingAllInt
import app.ui.ext.pxToDp as toDp
import ui.util.dpToPx
import androidx.compose.ui.draw.clip
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.ui.graphics.Color

/**
 * The caller supplies the commission and the click handler. The modifier parameter is applied to
 * the outer Box and is also chained onto the content Column, so anything passed in affects both.
 */
@Composable
internal fun RecommendItem(
    commission: CommissionRecommendData.Commission,
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
) {
    // This holds the card's measured size in pixels. IntSize.Zero is the starting value, and the
    // background check treats it as "not measured yet". Because it is remembered, the value
    // survives recomposition.
    var itemSize by remember { mutableStateOf(IntSize.Zero) }

    // The clip comes before the background, so the surface colour is painted inside the rounded 4
    // dp outline. onSizeChanged is last in the chain, so it reports the size of the whole card.
    Box(
        modifier = modifier
            .fillMaxWidth()
            .clickableHuajia(
                label = "",
                onClick = onClick,
            )
            .clip(RoundedCornerShape(4.dp))
            .background(MaterialTheme.colors.surface)
            .onSizeChanged {
                // Writing this state triggers a recomposition that adds the background image.
                // onSizeChanged fires only when the size actually changes, so this write does not
                // loop.
                itemSize = it
            },
        contentAlignment = Alignment.CenterStart,
    ) {
        // 背景图：测得卡片尺寸后再绘制
        if (itemSize != IntSize.Zero) {
            // The height is the card height converted to dp minus 2 dp top and bottom, plus 2 dp
            // horizontal padding, so the image sits inset 2 dp on every side. For example, a card
            // 300 px tall at density 2 is 150 dp, giving an image 146 dp tall. FillWidth scales
            // the image to the width, and TopCenter anchors it to the top, so any part taller than
            // the computed height is cut off at the bottom.
            Image(
                painter = painterResource(DrawableIds.cardBackground),
                contentDescription = null,
                modifier = Modifier
                    .align(Alignment.Center)
                    .fillMaxWidth()
                    .height(itemSize.height.toDp() - 2.dp * 2)
                    .padding(horizontal = 2.dp, vertical = 0.dp),
                alignment = Alignment.TopCenter,
                contentScale = ContentScale.FillWidth,
            )
        }

        // This Column stacks the header and the panel with a 12 dp gap between them, inside the
        // card's inner padding.
        Column(
            verticalArrangement = Arrangement.spacedBy(12.dp),
            modifier = modifier
                .fillMaxWidth()
                .paddingAllInt(10),
        ) {
            // ========== Header：推荐者信息 ==========
            Row(
                verticalAlignment = Alignment.CenterVertically,
            ) {
                val user = commission.recommender
                // The avatar is 16 dp with its frame drawn. The 4 dp end padding separates it from
                // the single-line, ellipsized title.
                Avatar(
                    url = user.avatar,
                    size = 16.dp,
                    spacePadding = PaddingValues(end = 4.dp),
                    frameBackgroundUrl = user.avatarFrame,
                    withFrame = true,
                )
                Text(
                    text = commission.recommendTitle,
                    style = AppTheme.text.h6,
                    color = MaterialTheme.colors.onSurface,
                    maxLines = 1,
                    overflow = TextOverflow.Ellipsis,
                )
            }

            // The panel uses the card background colour with its own 4 dp rounded shape. Its text
            // column and the cover share one row, centred vertically.
            Row(
                verticalAlignment = Alignment.CenterVertically,
                modifier = Modifier
                    .fillMaxWidth()
                    .background(
                        color = ThemeTokens.colors.background.card,
                        shape = RoundedCornerShape(4.dp),
                    ),
            ) {
                // weight(1f) gives the text the width left over beside the 80 dp cover. heightIn
                // comes before padding, so the 80 dp minimum includes the 6 dp vertical padding.
                // SpaceBetween then pushes the title block to the top and the price row to the
                // bottom.
                Column(
                    verticalArrangement = Arrangement.SpaceBetween,
                    modifier = Modifier
                        .weight(1f)
                        .heightIn(min = 80.dp)
                        .padding(horizontal = 8.dp, vertical = 6.dp),
                ) {
                    Column(
                        verticalArrangement = Arrangement.spacedBy(6.dp),
                    ) {
                        Text(
                            text = commission.title,
                            style = AppTheme.text.subtitle1,
                            color = MaterialTheme.colors.onSurface,
                            maxLines = 1,
                            overflow = TextOverflow.Ellipsis,
                        )
                        val description = commission.description
                        // A null, empty or whitespace-only description omits the line entirely,
                        // leaving the title alone in the top block.
                        if (!description.isNullOrBlank()) {
                            Text(
                                text = description,
                                style = AppTheme.text.caption,
                                color = MaterialTheme.colors.onSurface.copy(alpha = AppTheme.textAlphaOnBackground.placeholder),
                                maxLines = 1,
                                overflow = TextOverflow.Ellipsis,
                            )
                        }
                    }

                    // The 6 dp top padding adds to whatever gap SpaceBetween leaves. Both texts
                    // use alignByBaseline, so the caption-styled text and the larger subtitle2
                    // price share one baseline.
                    Row(
                        modifier = Modifier.padding(start = 0.dp, top = 6.dp, end = 0.dp, bottom = 0.dp),
                    ) {
                        Text(
                            text = "",
                            modifier = Modifier.alignByBaseline(),
                            color = AppTheme.colors.onSurface.copy(alpha = AppTheme.textAlphaOnBackground.secondary),
                            style = AppTheme.text.caption,
                        )
                        // The minimum and maximum prices are passed in cents, with the fuzzy rule
                        // and the currency symbol both turned off. The exact text produced is left
                        // to PriceFormatter.
                        Text(
                            text = PriceFormatter.formatPriceRange(
                                commission.minPriceCents,
                                commission.maxPriceCents,
                                useFuzzyRule = false,
                                showSymbol = false,
                            ),
                            modifier = Modifier
                                .alignByBaseline()
                                .padding(start = 1.dp, top = 0.dp, end = 0.dp, bottom = 0.dp),
                            color = AppTheme.colors.onSurface.copy(alpha = AppTheme.textAlphaOnBackground.secondary),
                            style = AppTheme.text.subtitle2,
                        )
                    }
                }

                // 封面图（右侧）
                Box(
                    modifier = Modifier
                        .clip(RoundedCornerShape(4.dp))
                        .border(
                            width = 0.5.dp,
                            color = AppTheme.colors.line.normal,
                            shape = RoundedCornerShape(4.dp),
                        ),
                    contentAlignment = Alignment.CenterStart,
                ) {
                    // The cover request is sized at 80 dp converted to device pixels and is tagged
                    // with the loading scene and the current image quality. The unmodified URL is
                    // passed alongside it.
                    val coverUrl = commission.coverUrl
                    // Without a cover URL the Box has no 80 dp child and sizes itself to the
                    // badge, if one is shown.
                    if (coverUrl != null) {
                        RemoteImage(
                            url = ImageUrlBuilder.buildUrl(
                                coverUrl,
                                dpToPx(80.dp),
                                dpToPx(80.dp),
                                LoadingScene.IM_COMMISSION_RECOMMEND,
                                imageQuality(),
                            ),
                            originalUrl = coverUrl,
                            width = 80.dp,
                            defaultHeight = 80.dp,
                        )
                    }

                    // The badge is pinned to the top-right corner over the cover.
                    // Color.Unspecified leaves the drawable's own colours untinted.
                    if (commission.hasCharacterCard) {
                        Icon(
                            painter = painterResource(DrawableIds.characterCard),
                            contentDescription = null,
                            modifier = Modifier.align(Alignment.TopEnd),
                            tint = Color.Unspecified,
                        )
                    }
                }
            }
        }
    }
}
