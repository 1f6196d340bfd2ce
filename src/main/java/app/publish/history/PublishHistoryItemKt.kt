/*
 * Draws one card in a publish history list: a clickable surface with a title, a description, a
 * price-and-time line, an optional square cover on the right and, for some project types, a footer
 * showing the source tag and the user. PublishHistoryItem builds the card layout and passes the
 * timestamp and price inputs unchanged to the private PriceAndTimeRow. PriceAndTimeRow chooses
 * between a formatted price range and fallback text, then adds a date when a timestamp exists.
 * Nothing is remembered between compositions, so every visible part follows directly from the
 * parameters.
 */
package app.publish.history

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ExperimentalLayoutApi
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import app.image.Avatar
import androidx.compose.foundation.layout.size
import androidx.compose.ui.layout.ContentScale
import image.CommonImage
import image.ImageModel
import app.image2.ImageUrlBuilder
import app.interaction.clickableHuajia
import app.price.PriceFormatter
import app.text.TimeFormatter
import app.text2.UserName
import app.theme.AppTheme
import app.ui.spacer.FilledWeakSpacer
import app.ui.spacer.LineSpacerPrimary
import app.projects.ui.LanviNixSourceTag
import app.order.status.ProjectType
import character.card.ui2.CharacterSettingsCardTag
import com.netease.huajia.character_card_base.model.CharacterCard
import com.netease.huajia.core.model.user.BasicUser
import com.netease.huajia.media_manager.model.Media
import compose.withAlpha
import kotlin.math.roundToInt

/**
 * Shows a price range only when both minPrice and maxPrice are non-null, and shows priceText
 * otherwise. The user is shown only in the footer, which appears just for TARGETED and PRICE_LIST
 * projects.
 */
@Composable
fun PublishHistoryItem(
    highlighted: Boolean,
    title: String,
    description: String,
    timestampSeconds: Long?,
    timeLabel: String?,
    minPrice: Long?,
    maxPrice: Long?,
    priceText: String?,
    mediaList: List<Media>?,
    card: CharacterCard?,
    user: BasicUser?,
    projectType: ProjectType?,
    clickableLabel: String,
    onClicked: () -> Unit,
) {
    // The background and the highlight border use this same shape so that their rounded corners
    // line up.
    val shape = RoundedCornerShape(4.dp)
    // The modifiers apply in order: click handling, then background, then the optional border,
    // then padding. The click area therefore covers the whole card, and the 12/16 dp padding sits
    // inside the border.
    Column(
        modifier =
            Modifier
                .fillMaxWidth()
                .clickableHuajia(
                    label = clickableLabel,
                    onClick = onClicked,
                ).background(
                    color = AppTheme.colors.surface,
                    shape = shape,
                ).let {
                    // A highlighted card gets a 1 dp border whose colour fades from primary at
                    // alpha 0.5 at the top to alpha 0.1 at the bottom.
                    if (highlighted) {
                        it.border(
                            width = 1.dp,
                            brush =
                                Brush.verticalGradient(
                                    0.0f to AppTheme.colors.primary.withAlpha(0.5f),
                                    1.0f to AppTheme.colors.primary.withAlpha(0.1f),
                                ),
                            shape = shape,
                        )
                    } else {
                        it
                    }
                }.padding(
                    horizontal = 12.dp,
                    vertical = 16.dp,
                ),
    ) {
        Row(
            modifier =
                Modifier
                    .fillMaxWidth(),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // The card's cover takes priority over any media. If there is no card cover, the first
            // media item is used. If the media list is empty or null, there is no cover, and the
            // text column drops its minimum height.
            val cover = card?.cover ?: mediaList?.firstOrNull()
            val coverSize = 88.dp
            // weight(1f) gives the text column all the row width left over after the 88 dp cover.
            val textModifier = Modifier.weight(1f)
            // SpaceBetween keeps the title block at the top and the price row at the bottom
            // whenever the 88 dp minimum height stretches the column.
            Column(
                modifier =
                    if (cover != null) {
                        // keep the text column at least as tall as the cover image
                        textModifier.heightIn(min = coverSize)
                    } else {
                        textModifier
                    },
                verticalArrangement = Arrangement.SpaceBetween,
            ) {
                Column(
                    modifier =
                        Modifier,
                ) {
                    // When highlighted, the title switches to the primary colour, matching the
                    // border.
                    Text(
                        text = title,
                        color =
                            if (highlighted) {
                                AppTheme.colors.primary
                            } else {
                                AppTheme.colors.textPrimary
                            },
                        overflow = TextOverflow.Ellipsis,
                        maxLines = 1,
                        style = AppTheme.text.body,
                    )
                    // The description is dimmed to medium alpha and cut to one line, so a long
                    // text ends in an ellipsis instead of growing the card.
                    Text(
                        text = description,
                        modifier =
                            Modifier.padding(
                                start = 0.dp,
                                top = 4.dp,
                                end = 0.dp,
                                bottom = 0.dp,
                            ),
                        color = AppTheme.colors.textPrimary.withAlpha(AppTheme.alpha.medium),
                        overflow = TextOverflow.Ellipsis,
                        maxLines = 1,
                        style = AppTheme.text.caption,
                    )
                }
                // This row is the last child of the SpaceBetween column, so it lines up with the
                // bottom edge of the cover.
                PriceAndTimeRow(
                    timestampSeconds = timestampSeconds,
                    timeLabel = timeLabel,
                    minPrice = minPrice,
                    maxPrice = maxPrice,
                    priceText = priceText,
                )
            }
            if (cover != null) {
                // The box is clipped to the same 4 dp radius as its border, so the cropped image
                // does not draw past the rounded corners.
                Box(
                    modifier =
                        Modifier
                            .clip(RoundedCornerShape(4.dp))
                            .border(
                                width = 0.5.dp,
                                color = AppTheme.strokes.image.color,
                                shape = RoundedCornerShape(4.dp),
                            ),
                ) {
                    // the image is requested at four times its display size
                    val imageUrl =
                        ImageUrlBuilder.buildUrl(
                            cover.url,
                            (coverSize.value * 4).roundToInt(),
                            (coverSize.value * 4).roundToInt(),
                        )
                    // With an 88 dp cover the URL asks for 352 × 352 pixels. Crop with TopCenter
                    // alignment fills the square and trims the bottom, or both sides equally, of
                    // images that are not square.
                    CommonImage(
                        model = ImageModel.Url(imageUrl),
                        modifier = Modifier.size(coverSize),
                        contentScale = ContentScale.Crop,
                        alignment = Alignment.TopCenter,
                    )
                    // The character tag appears only when the cover came from the card; a cover
                    // taken from media has no tag. The 0.5 dp top and end padding keeps the tag
                    // inside the 0.5 dp image border.
                    if (card?.cover != null) {
                        CharacterSettingsCardTag(
                            shape =
                                RoundedCornerShape(
                                    topStart = 0.dp,
                                    topEnd = 0.dp,
                                    bottomEnd = 0.dp,
                                    bottomStart = 4.dp,
                                ),
                            modifier =
                                Modifier
                                    .align(Alignment.TopEnd)
                                    .padding(
                                        top = 0.5.dp,
                                        end = 0.5.dp,
                                    ),
                        )
                    }
                }
            }
        }
        // The when covers every ProjectType value plus null. NORMAL and null add no footer, so
        // those cards end after the main row.
        when (projectType) {
            ProjectType.TARGETED, ProjectType.PRICE_LIST -> {
                // This spacer has no size of its own, so its 12 dp top padding alone makes the gap
                // above the divider.
                Spacer(
                    modifier =
                        Modifier.padding(
                            start = 0.dp,
                            top = 12.dp,
                            end = 0.dp,
                            bottom = 0.dp,
                        ),
                )
                FilledWeakSpacer()
                Row(
                    modifier =
                        Modifier.padding(
                            start = 0.dp,
                            top = 12.dp,
                            end = 0.dp,
                            bottom = 0.dp,
                        ),
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    // The source tag is drawn for both footer types, even when no user is given.
                    LanviNixSourceTag(
                        type = projectType,
                    )
                    // When user is null, the avatar and name are skipped and only the source tag
                    // stays in the footer row.
                    if (user != null) {
                        Avatar(
                            url = user.avatar,
                            size = 16.dp,
                            modifier =
                                Modifier.padding(
                                    start = 8.dp,
                                    top = 0.dp,
                                    end = 0.dp,
                                    bottom = 0.dp,
                                ),
                        )
                        // The name is limited to one line with an ellipsis, and the row has no
                        // weight, so a long name is cut at the row's available width.
                        UserName(
                            user = user,
                            color = AppTheme.colors.textPrimary.withAlpha(AppTheme.alpha.high),
                            modifier =
                                Modifier.padding(
                                    start = 4.dp,
                                    top = 0.dp,
                                    end = 0.dp,
                                    bottom = 0.dp,
                                ),
                            maxLines = 1,
                            overflow = TextOverflow.Ellipsis,
                            style = AppTheme.text.label,
                        )
                    }
                }
            }
            ProjectType.NORMAL, null -> {
            }
        }
    }
}

/**
 * The outputs depend on which inputs are null. Both prices given: a "¥" sign plus the formatted
 * range. Otherwise: priceText, or empty text when that is null too. A timestamp adds a separator
 * and a date.
 */
@OptIn(ExperimentalLayoutApi::class)
@Composable
private fun PriceAndTimeRow(
    timestampSeconds: Long?,
    timeLabel: String?,
    minPrice: Long?,
    maxPrice: Long?,
    priceText: String?,
) {
    // FlowRow lets the date wrap onto a new line when the price is too wide. spacedBy(8.dp) sets
    // the vertical gap between the wrapped lines.
    FlowRow(
        modifier =
            Modifier
                .padding(
                    start = 0.dp,
                    top = 8.dp,
                    end = 0.dp,
                    bottom = 0.dp,
                ),
        verticalArrangement = Arrangement.spacedBy(8.dp),
    ) {
        // The price and the separator share this inner Row, so the separator stays at the end of
        // the price line when the date wraps.
        Row {
            // Both bounds must be present. If either is null, the else branch shows priceText
            // instead of a half-empty range.
            if (minPrice != null && maxPrice != null) {
                // The currency sign uses a different text style from the number, and baseline
                // alignment keeps the two sitting on the same text line.
                Text(
                    text = "¥",
                    modifier = Modifier.alignByBaseline(),
                    color = AppTheme.colors.textPrimary,
                    style = AppTheme.text.priceSymbol,
                )
                Text(
                    text = PriceFormatter.formatPriceRange(minPrice, maxPrice, false, false),
                    modifier =
                        Modifier
                            .padding(
                                start = 1.dp,
                                top = 0.dp,
                                end = 0.dp,
                                bottom = 0.dp,
                            ).alignByBaseline(),
                    color = AppTheme.colors.textPrimary,
                    style = AppTheme.text.priceValue,
                )
            } else {
                // A missing priceText still produces an empty Text, so the separator and the date
                // keep the same place in the layout.
                Text(
                    text = priceText ?: "",
                    modifier = Modifier.alignByBaseline(),
                    color = AppTheme.colors.textPrimary.withAlpha(AppTheme.alpha.medium),
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 1,
                    style = AppTheme.text.footnote,
                )
            }
            // The separator is drawn only when a date follows it, so a card without a timestamp
            // shows no trailing divider.
            if (timestampSeconds != null) {
                LineSpacerPrimary(
                    modifier =
                        Modifier
                            .align(Alignment.CenterVertically)
                            .padding(
                                horizontal = 8.dp,
                                vertical = 0.dp,
                            ),
                )
            }
        }
        // The timestamp is in seconds and the formatter takes milliseconds, so 1_000 becomes
        // 1_000_000. A non-null timeLabel is placed in front of the date, joined by a narrow
        // no-break space (U+202F), so the label and the date stay together.
        if (timestampSeconds != null) {
            Text(
                modifier = Modifier.align(Alignment.CenterVertically),
                text = (timeLabel?.let { it + "\u202f" } ?: "") + TimeFormatter.formatDate(timestampSeconds * 1000L, hideYearWhenSame = true),
                color = AppTheme.colors.textPrimary.withAlpha(AppTheme.alpha.medium),
                overflow = TextOverflow.Ellipsis,
                maxLines = 1,
                style = AppTheme.text.footnote,
            )
        }
    }
}
