/*
 * Renders one collected-folder card in Compose: a title row with a subscribe control and follower
 * count, then either an audit-rejection tip or a privacy/product-count row, then a row of square
 * covers or placeholder squares, then an optional owner row with a price range, then
 * caller-supplied bottom content. CollectedFolderItem drives the layout. It works out the cover
 * size from the screen width and hands it to NotEmptyProductCovers or EmptyProductCovers, and it
 * hands the price text to PriceRangeBlock. Follower counts are read from the shared
 * CollectedFolderRepository.subscriptionStates LiveData, so a change there recomposes the card. In
 * guide mode, the card's measured size is kept in state and used to stretch an overlay image
 * across the card.
 */
package app.collection.ui

import app.collection.CollectedFolderRepository
import com.netease.huajia.R
import app.model2.ReviewResult
import app.interaction.rememberThrottledClick
import app.common.formatCurrencyValue
import utils.pxToDp
import app.format.CountFormatter
import app.image.Avatar
import app.image.AppImageDefault
import app.image.Thumbnail
import app.image2.ImageUrlBuilder
import app.image2.LoadingScene
import app.layout.OneRowWithFixedTrailLayout
import app.theme.AppTheme
import app.text2.UserName
import com.netease.huajia.collection_base.model.CollectedFolderForList
import com.netease.huajia.media_manager.model.Media
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Icon
import androidx.compose.material.MaterialTheme
import androidx.compose.material.lightColors
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.layout.onSizeChanged
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.IntSize
import androidx.compose.ui.unit.dp
import kotlin.math.min
import kotlin.math.roundToInt

/**
 * Draws count placeholder squares of side width1 with 4dp rounded corners. The only caller passes
 * isGuide as hasDivider, so guide cards get a faint primary tint and other cards get the default
 * image background.
 */
@Composable
fun EmptyProductCovers(
    width1: Dp,
    hasDivider: Boolean,
    count: Int = 4,
) {
    // The first square gets no start padding, the last gets no end padding, and inner squares get
    // half of coverSpacing on each side. Adjacent squares are therefore a full coverSpacing apart:
    // with count 4 there are three gaps, which matches the width calculation in
    // CollectedFolderItem.
    for (index in 0 until count) {
        Spacer(
            modifier = Modifier
                .padding(
                    start = if (index == 0) 0.dp else CollectedFolderItemDefaults.coverSpacing / 2,
                    end = if (index == count - 1) 0.dp else CollectedFolderItemDefaults.coverSpacing / 2,
                )
                .size(width1)
                .background(
                    if (hasDivider) {
                        // 4% alpha keeps the guide placeholders barely tinted with the primary
                        // colour rather than fully opaque.
                        MaterialTheme.colors.primary.copy(alpha = 0.04f)
                    } else {
                        AppImageDefault.defaultBackground
                    },
                    RoundedCornerShape(4.dp)
                )
        )
    }
}

/**
 * Shows at most count thumbnails, each width1 square with a thin border in the background colour.
 * When hasDivider is false, the first thumbnail also gets a cover badge in its top-left corner.
 */
@Composable
fun NotEmptyProductCovers(
    covers: List<Media>,
    width1: Dp,
    hasDivider: Boolean,
    count: Int = 4
) {
    val cornerRadius = 4.dp
    // Taking subList up to min(size, count) avoids an out-of-range error when the folder has fewer
    // covers than slots. For example, two covers with count 4 show just two thumbnails.
    covers.subList(0, min(covers.size, count)).forEachIndexed { index, cover ->
        Box {
            // Requested image width, rounded up to a multiple of 80
            val targetWidth = (((width1.value * 4).roundToInt() * 1.3f).toInt() + 79) / 80 * 80
            // targetWidth is width1 times 4, rounded, times 1.3, truncated, then rounded up to a
            // multiple of 80. For example, 80dp gives 320, then 416, then (416 + 79) / 80 * 80 =
            // 480. That value is passed to the URL builder as the requested width, while the
            // displayed size stays width1.
            Thumbnail(
                url = ImageUrlBuilder.buildUrlWithWatermark(
                    cover.url,
                    cover.imageWidth,
                    cover.imageHeight,
                    1f,
                    1f,
                    1f,
                    targetWidth,
                    LoadingScene.COLLECTED_FOLDER_ITEM,
                    false,
                    false,
                    null
                ),
                width = width1,
                defaultHeight = width1,
                modifier = Modifier
                    .padding(
                        start = if (index == 0) 0.dp else CollectedFolderItemDefaults.coverSpacing / 2,
                        end = if (index == count - 1) 0.dp else CollectedFolderItemDefaults.coverSpacing / 2,
                    )
                    .border(BorderStroke(0.5.dp, MaterialTheme.colors.background), RoundedCornerShape(cornerRadius)),
                loadingAlignment = Alignment.TopStart,
                backgroundColor = AppImageDefault.defaultBackground,
            )

            // The caller passes hideCoverLabel as hasDivider, so the badge appears only on the
            // first cover and only when the label is not hidden.
            if (index == 0 && !hasDivider) {
                // Wrapping the badge in lightColors pins onSurface and onPrimary to the light
                // palette, so the badge keeps the same dark translucent fill and light text
                // whatever theme surrounds it.
                MaterialTheme(colors = lightColors()) {
                    // Only the top-start and bottom-end corners are rounded, with the thumbnail's
                    // 4dp radius, so the badge sits flush in the thumbnail's rounded corner.
                    Text(
                        text = "封面",
                        modifier = Modifier
                            .background(
                                MaterialTheme.colors.onSurface.copy(alpha = AppTheme.textAlphaOnBackground.tertiary),
                                RoundedCornerShape(topStart = cornerRadius, bottomEnd = cornerRadius)
                            )
                            .align(Alignment.TopStart)
                            .padding(horizontal = 5.dp, vertical = 1.5.dp),
                        color = MaterialTheme.colors.onPrimary,
                        style = AppTheme.text.overline,
                    )
                }
            }
        }
    }
}

/**
 * Renders nothing unless both bounds are non-null. Equal bounds show a single price such as "¥"
 * followed by the low value. Different bounds show "¥low-¥high", with each number formatted by
 * formatCurrencyValue.
 */
@Composable
fun PriceRangeBlock(rangeLow: Long?, rangeHigh: Long?) {
    if (rangeLow != null && rangeHigh != null) {
        Row(verticalAlignment = Alignment.CenterVertically) {
            // The symbol and the number use alignByBaseline so the smaller caption "¥" sits on the
            // same baseline as the larger subtitle2 digits.
            Text(
                text = "¥",
                modifier = Modifier.alignByBaseline(),
                color = AppTheme.colors.primary,
                style = AppTheme.text.caption
            )
            Text(
                text = formatCurrencyValue(rangeLow),
                modifier = Modifier.alignByBaseline(),
                color = AppTheme.colors.primary,
                style = AppTheme.text.subtitle2
            )
            if (rangeLow != rangeHigh) {
                // The dash is not baseline-aligned, so the Row's centre alignment places it
                // vertically between the two prices, with 1dp on each side.
                Text(
                    text = "-",
                    modifier = Modifier.padding(horizontal = 1.dp, vertical = 0.dp),
                    color = AppTheme.colors.primary,
                    style = AppTheme.text.caption
                )
                Text(
                    text = "¥",
                    modifier = Modifier.alignByBaseline(),
                    color = AppTheme.colors.primary,
                    style = AppTheme.text.caption
                )
                Text(
                    text = formatCurrencyValue(rangeHigh),
                    modifier = Modifier.alignByBaseline(),
                    color = AppTheme.colors.primary,
                    style = AppTheme.text.subtitle2
                )
            }
        }
    }
}

/**
 * Full-width banner with a light primary tint, showing a warning icon followed by label in
 * primary-coloured caption text.
 */
@Composable
private fun AuditTip(modifier: Modifier = Modifier, label: String) {
    val cornerRadius = 4.dp
    Row(
        modifier = modifier
            .fillMaxWidth()
            .clip(RoundedCornerShape(cornerRadius))
            .background(AppTheme.colors.primary.copy(alpha = 0.1f))
            .padding(horizontal = 6.dp, vertical = 4.5.dp)
    ) {
        // The 2dp top padding lowers the icon to line up with the text's first line.
        // Color.Unspecified keeps the drawable's own colours instead of tinting it.
        Icon(
            painter = painterResource(R.drawable.ic_warning),
            contentDescription = null,
            modifier = Modifier.padding(start = 0.dp, top = 2.dp, end = 0.dp, bottom = 0.dp),
            tint = Color.Unspecified
        )
        // The gap after the icon reuses the 4dp cornerRadius value.
        Text(
            text = label,
            modifier = Modifier.padding(start = cornerRadius, top = 0.dp, end = 0.dp, bottom = 0.dp),
            color = AppTheme.colors.primary,
            style = AppTheme.text.caption,
        )
    }
}

@Composable
fun CollectedFolderItem(
    modifier: Modifier = Modifier,
    folder: CollectedFolderForList,
    isOwner: Boolean,
    isGuide: Boolean = false,
    showSubscription: Boolean = true,
    showUser: Boolean = true,
    backgroundColor: Color = MaterialTheme.colors.surface,
    hideProductCount: Boolean,
    hideCoverLabel: Boolean,
    isSubscribed: Boolean,
    bottomContent: (@Composable ColumnScope.() -> Unit)? = null,
    onItemClicked: () -> Unit,
    onSubscribeClicked: ((Boolean) -> Unit)? = null
) {
    // Owners get the subscribe entry only for public folders whose count is not zero; everyone
    // else gets it whenever the count is not zero. The check uses toIntOrNull, so "0" hides the
    // entry, but text that does not parse as an Int gives null and leaves the entry shown.
    val showSubscribeEntry = if (isOwner) {
        !folder.isPrivate && folder.productCountText.toIntOrNull() != 0
    } else {
        folder.productCountText.toIntOrNull() != 0
    }
    // observeAsState has no initial value, so this is null until the LiveData emits. After that it
    // is a map looked up by folder.id, and a missing entry also leaves liveFollowedCount null.
    val subscriptionStates = CollectedFolderRepository.subscriptionStates.observeAsState().value
    // Live count takes precedence over the count delivered with the folder
    val liveFollowedCount = subscriptionStates?.get(folder.id)?.followedCount

    // Measured size of the item, used to stretch the guide overlay over it
    var itemSize by remember { mutableStateOf(IntSize.Zero) }

    val shape = RoundedCornerShape(8.dp)
    // The outer Box applies the horizontal margin first, then draws the guide border, then clips.
    // Its children, including the guide overlay, are therefore cut to the same 8dp rounded shape
    // inside the margin. The caller's modifier is not applied here but on the inner Column.
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = CollectedFolderItemDefaults.horizontalPadding)
            .then(
                if (isGuide) {
                    Modifier.border(0.6.dp, MaterialTheme.colors.primary.copy(alpha = 0.2f), shape)
                } else {
                    Modifier
                }
            )
            .clip(shape)
    ) {
        // onSizeChanged comes before the content padding in the chain, so itemSize records the
        // whole card including padding, which the guide overlay needs. The click handler is
        // wrapped by rememberThrottledClick, and it covers the whole padded card, bottomContent
        // included.
        Column(
            modifier = modifier
                .fillMaxWidth()
                .onSizeChanged { itemSize = it }
                .background(backgroundColor, RoundedCornerShape(8.dp))
                .clickable(onClick = rememberThrottledClick(onClick = onItemClicked))
                .padding(CollectedFolderItemDefaults.contentPadding)
        ) {
            // The title row: the folder name is limited to one ellipsized line, and an 8dp spacer
            // separates it from the trailing part. The trailing part shows the guide text, the
            // subscription control, or nothing.
            OneRowWithFixedTrailLayout(
                contentStart = {
                    Row(verticalAlignment = Alignment.CenterVertically) {
                        Text(
                            text = folder.name,
                            modifier = Modifier,
                            color = MaterialTheme.colors.onSurface,
                            overflow = TextOverflow.Ellipsis,
                            maxLines = 1,
                            style = AppTheme.text.subtitle1,
                        )
                        // The owner badge follows the name so owners can tell their own folders
                        // apart.
                        if (isOwner) {
                            Icon(
                                painter = painterResource(R.drawable.ic_collected_folder_mine),
                                contentDescription = null,
                                modifier = Modifier.size(16.dp),
                                tint = Color.Unspecified
                            )
                        }
                    }
                },
                contentStartTrail = {
                    Spacer(modifier = Modifier.width(8.dp))
                },
                contentEnd = {
                    if (isGuide) {
                        // In guide mode this text, meaning "provides listing and stock change
                        // reminders", replaces the subscription control, whatever showSubscription
                        // and showSubscribeEntry say.
                        Text(
                            text = "提供上架及库存变动提醒",
                            color = MaterialTheme.colors.primary,
                            style = AppTheme.text.caption,
                        )
                    } else if (showSubscription && showSubscribeEntry) {
                        Row(verticalAlignment = Alignment.CenterVertically) {
                            // Owners see a dimmed subscribe icon. clickable with enabled = false
                            // gives it an empty, inactive handler, so tapping it does nothing.
                            if (isOwner) {
                                Icon(
                                    painter = painterResource(R.drawable.ic_collected_folder_subscribe_disabled),
                                    contentDescription = null,
                                    modifier = Modifier.clickable(enabled = false) {},
                                    tint = MaterialTheme.colors.onSurface.copy(alpha = AppTheme.textAlphaOnBackground.disabled)
                                )
                            } else {
                                // Both icons pass the current isSubscribed to the callback, and
                                // the caller decides whether to subscribe or unsubscribe. If
                                // onSubscribeClicked is null, a tap has no effect.
                                if (isSubscribed) {
                                    Icon(
                                        painter = painterResource(R.drawable.ic_collected_folder_subscribed),
                                        contentDescription = null,
                                        modifier = Modifier.clickable(enabled = true) {
                                            onSubscribeClicked?.invoke(isSubscribed)
                                        },
                                        tint = Color.Unspecified
                                    )
                                } else {
                                    Icon(
                                        painter = painterResource(R.drawable.ic_collected_folder_subscribe),
                                        contentDescription = null,
                                        modifier = Modifier.clickable(enabled = true) {
                                            onSubscribeClicked?.invoke(isSubscribed)
                                        },
                                        tint = MaterialTheme.colors.onSurface.copy(alpha = AppTheme.textAlphaOnBackground.secondary)
                                    )
                                }
                            }

                            // A count from the repository's live states overrides the count
                            // carried in folder.
                            val followedCount = liveFollowedCount ?: folder.followedCount
                            // A null count is never shown. Owners see the count even when it is
                            // zero, in the dimmed colour; others see it only when it is positive.
                            // For example, a count of 0 shows "0" to the owner and hides the text
                            // for a visitor.
                            if (followedCount != null && (isOwner || followedCount > 0L)) {
                                Text(
                                    text = CountFormatter.formatCount(followedCount),
                                    modifier = Modifier.padding(start = 4.dp, top = 0.dp, end = 0.dp, bottom = 0.dp),
                                    color = MaterialTheme.colors.onSurface.copy(
                                        alpha = if (isOwner) AppTheme.textAlphaOnBackground.disabled else AppTheme.textAlphaOnBackground.secondary
                                    ),
                                    style = AppTheme.text.caption,
                                )
                            }
                        }
                    }
                },
            )

            // A rejected folder shows the rejection tip instead of the privacy and product-count
            // row. A null rejectReason becomes an empty label.
            if (folder.auditStatus == ReviewResult.REJECT) {
                AuditTip(
                    modifier = Modifier.padding(start = 0.dp, top = 2.dp, end = 0.dp, bottom = 0.dp),
                    label = folder.rejectReason ?: ""
                )
            } else {
                Row(
                    modifier = Modifier.padding(start = 0.dp, top = 2.dp, end = 0.dp, bottom = 0.dp),
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    // The lock icon appears for private folders and always in guide mode.
                    if (folder.isPrivate || isGuide) {
                        Icon(
                            painter = painterResource(R.drawable.ic_collected_folder_private),
                            contentDescription = null,
                            modifier = Modifier.padding(start = 0.dp, top = 2.dp, end = 2.dp, bottom = 1.dp),
                            tint = MaterialTheme.colors.onSurface.copy(alpha = AppTheme.textAlphaOnBackground.secondary)
                        )
                    }
                    // The product-count text, meaning "showcase" followed by productCountText, is
                    // shown unless the caller hides it; the text is used as given.
                    if (!hideProductCount) {
                        Row {
                            Text(
                                text = "橱窗 " + folder.productCountText,
                                modifier = Modifier.alignByBaseline(),
                                color = MaterialTheme.colors.onSurface.copy(alpha = AppTheme.textAlphaOnBackground.secondary),
                                style = AppTheme.text.caption,
                            )
                        }
                    }
                }
            }

            val covers = folder.covers
            // coverSize is computed from the screen width rather than the measured card, so it
            // assumes the card spans the screen minus its paddings. For example, if the screen
            // were 360dp, contentPadding 12dp, horizontalPadding 16dp and coverSpacing 8dp, the
            // size would be (360 - 24 - 32 - 24) / 4 = 70dp.
            val screenWidth = LocalConfiguration.current.screenWidthDp.dp
            // Four covers share the row width left after paddings and three gaps
            val coverSize = (screenWidth
                    - CollectedFolderItemDefaults.contentPadding * 2
                    - CollectedFolderItemDefaults.horizontalPadding * 2
                    - CollectedFolderItemDefaults.coverSpacing * 3) / 4
            Row(
                modifier = Modifier.padding(start = 0.dp, top = 8.dp, end = 0.dp, bottom = 0.dp),
                verticalAlignment = Alignment.CenterVertically
            ) {
                // Real covers use hideCoverLabel to hide the cover badge. An empty list draws four
                // placeholders, tinted in guide mode.
                if (covers.isNotEmpty()) {
                    NotEmptyProductCovers(covers, coverSize, hideCoverLabel)
                } else {
                    EmptyProductCovers(coverSize, isGuide)
                }
            }

            val user = folder.user
            // The owner row appears only when showUser is true and the folder has a user. It shows
            // a 12dp framed avatar and a one-line ellipsized name, with the folder's minPriceCents
            // to maxPriceCents range at the end.
            if (showUser && user != null) {
                OneRowWithFixedTrailLayout(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(start = 0.dp, top = 8.dp, end = 0.dp, bottom = 0.dp),
                    contentStart = {
                        Row(verticalAlignment = Alignment.CenterVertically) {
                            Avatar(
                                url = user.avatar,
                                size = 12.dp,
                                spacePadding = PaddingValues(end = 2.dp),
                                frameBackgroundUrl = user.avatarFrame,
                                withFrame = true,
                            )
                            UserName(
                                user = user,
                                color = MaterialTheme.colors.onSurface.copy(alpha = AppTheme.textAlphaOnBackground.secondary),
                                maxLines = 1,
                                overflow = TextOverflow.Ellipsis,
                                style = AppTheme.text.caption,
                            )
                        }
                    },
                    contentStartTrail = {
                        Spacer(modifier = Modifier.width(8.dp))
                    },
                    contentEnd = {
                        PriceRangeBlock(folder.minPriceCents, folder.maxPriceCents)
                    },
                )
            }

            // bottomContent runs in this Column's scope, so it stacks under the covers inside the
            // card's padding, background and click area.
            bottomContent?.invoke(this)
        }

        // The overlay is declared after the Column, so it draws on top of it, and FillBounds
        // stretches it to the card's measured size converted with pxToDp. Before the first
        // measurement itemSize is IntSize.Zero, so the overlay has no size until onSizeChanged
        // updates it.
        if (isGuide) {
            Image(
                painter = painterResource(R.drawable.bg_collected_folder_guide),
                contentDescription = null,
                modifier = Modifier.size(pxToDp(itemSize.width), pxToDp(itemSize.height)),
                contentScale = ContentScale.FillBounds,
            )
        }
    }
}
