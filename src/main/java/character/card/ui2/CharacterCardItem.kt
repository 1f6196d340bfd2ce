/*
 * Renders one character card tile: a cover image carrying overlay tags and a like control, above a
 * footer with the name and, in staggered layouts, a description. CharacterCardItem unpacks a
 * CharacterCard and passes it on, and CharacterCardItemContent does all of the layout. The like
 * state shown comes from the repository's observed statuses when one matches the card id, and from
 * the passed-in values otherwise. ImageLayoutMode switches between a fixed cover ratio with a flat
 * footer tint, and a staggered layout whose ratio follows the cover's size and whose border,
 * footer gradient and decoration are tinted with the cover's theme color.
 */
package character.card.ui2

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.combinedClickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Icon
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.drawWithContent
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.graphics.nativeCanvas
import androidx.compose.ui.graphics.withSave
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.layout.onSizeChanged
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.core.content.ContextCompat
import com.netease.huajia.character_card_base.model.CharacterCard
import com.netease.huajia.character_card_base.model.CharacterCardMarker
import com.netease.huajia.media_manager.model.Media
import app.image.quality.currentImageQuality
import app.image.AspectRatioCalculator
import app.image.AsyncImage
import app.image2.ImageUrlBuilder
import app.image2.LoadingScene
import app.layout.LocalGridSpacing as LocalGridItemWidth
import app.media3.FileType
import character.CardVisibility
import app.res2.DrawableRes
import theme.ThemeTokens as AppTheme
import app.ui.ext.padding
import app.ui.ext.pxToDp
import compose.withAlpha
import character.card.res.CardDrawableRes
import characterCard.CharacterCardRepository
import preview.isInComposePreviewMode

/**
 * Passes each card field through unchanged. textScale defaults to currentImageQuality() and ends
 * up as the quality argument of the cover URL, not as a text size.
 */
@Composable
fun CharacterCardItem(
    card: CharacterCard,
    type: ImageLayoutMode,
    modifier: Modifier = Modifier,
    showBorder: Boolean = true,
    showPlayIcon: Boolean = false,
    showLikeButton: Boolean = false,
    showBirthdayBadge: Boolean = false,
    textScale: Int = currentImageQuality(),
    onClick: (() -> Unit)? = null,
    onSelectionChanged: ((Boolean) -> Unit)? = null,
    onLongClick: (() -> Unit)? = null,
) {
    CharacterCardItemContent(
        name = card.name,
        cover = card.cover,
        type = type,
        modifier = modifier,
        description = card.description,
        marker = card.marker,
        id = card.id,
        liked = card.liked,
        likedCountDescription = card.likedCountDescription,
        showLikeButton = showLikeButton,
        publicType = card.publicType,
        publicTypeDesc = card.publicTypeDesc,
        showBorder = showBorder,
        showPlayIcon = showPlayIcon,
        showBirthdayBadge = showBirthdayBadge,
        textScale = textScale,
        onClick = onClick,
        onSelectionChanged = onSelectionChanged,
        onLongClick = onLongClick,
    )
}

/**
 * Every argument except name, cover and type is optional. With a null onClick the card gets no
 * click handling at all, so onLongClick alone has no effect.
 */
@Composable
fun CharacterCardItemContent(
    name: String,
    cover: Media,
    type: ImageLayoutMode,
    modifier: Modifier = Modifier,
    description: String? = null,
    marker: CharacterCardMarker? = null,
    id: String? = null,
    liked: Boolean? = null,
    likedCountDescription: String? = null,
    showLikeButton: Boolean = false,
    publicType: CardVisibility? = null,
    publicTypeDesc: String? = null,
    showBorder: Boolean = true,
    showPlayIcon: Boolean = false,
    showBirthdayBadge: Boolean = false,
    textScale: Int = currentImageQuality(),
    onClick: (() -> Unit)? = null,
    onSelectionChanged: ((Boolean) -> Unit)? = null,
    onLongClick: (() -> Unit)? = null,
) {
    val context = LocalContext.current
    val localDensity = LocalDensity.current
    val padding = 4.dp
    val shape = RoundedCornerShape(padding)
    // When a width is provided here, it sets the cover height directly instead of the aspectRatio
    // modifier.
    val itemWidth = LocalGridItemWidth.current
    val inPreviewMode = isInComposePreviewMode
    // A cached status for this card takes precedence over the values passed in
    val (isLiked, likedString) = if (inPreviewMode) {
        // Preview mode never reads the repository, so previews always show the card as not liked
        // and with no count.
        false to null
    } else {
        // observeAsState recomposes this item whenever the statuses change; a null value before
        // the first emission falls through to the passed-in values.
        val status = CharacterCardRepository.statuses.observeAsState().value?.find { it.id == id }
        if (status != null) {
            status.liked to status.likedCountDescription
        } else {
            (liked ?: false) to likedCountDescription
        }
    }
    // The ratio is width over height. The staggered case derives it from the cover's pixel size,
    // passing 0.5 and 2.0 as the bounds and the fixed-layout ratio as the default.
    val aspectRatio = when (type) {
        ImageLayoutMode.FIXED_RATIO -> 0.89893615f
        ImageLayoutMode.STAGGERED_GRID -> AspectRatioCalculator.calculateAspectRatio(
            originalImageWidth = cover.imageWidth,
            originalImageHeight = cover.imageHeight,
            minAspectRatio = 0.5f,
            maxAspectRatio = 2.0f,
            defaultAspectRatio = 0.89893615f
        )
    }
    // The gradient border is drawn before clip and background, and clickable is added last so the
    // ripple is clipped to the rounded shape.
    val cardModifier = when (type) {
        ImageLayoutMode.FIXED_RATIO -> modifier
        ImageLayoutMode.STAGGERED_GRID -> modifier.border(
            1.dp,
            Brush.verticalGradient(0f to Color.Transparent, 1f to cover.themeColor().withAlpha(0.2f)),
            shape,
        )
    }.clip(shape).background(MaterialTheme.colors.surface).let {
        if (onClick != null) it.combinedClickable(onLongClick = onLongClick, onClick = onClick) else it
    }
    val borderWidth = 0.5.dp
    Column(modifier = cardModifier) {
        Box {
            // The requested width is 720 px and the height is 720 divided by the ratio, so a ratio
            // of 0.5 asks for 720×1440 and a ratio of 2.0 asks for 720×360.
            val url = ImageUrlBuilder.buildUrlWithQuality(
                cover.url,
                720,
                (720 / aspectRatio).toInt(),
                LoadingScene.CHARACTER_CARD_ITEM,
                quality = textScale,
            )
            // With a provided width of 180 dp and a ratio of 0.5, the image is 360 dp tall; only
            // the top corners are rounded because the footer sits below.
            var imageModifier = Modifier.fillMaxWidth().let {
                if (itemWidth == null) {
                    it.aspectRatio(aspectRatio)
                } else {
                    it.fillMaxWidth().height((itemWidth.value / aspectRatio).dp)
                }
            }.clip(RoundedCornerShape(topStart = padding, topEnd = padding))
            // The border is drawn first, then padding(borderWidth) insets the image by 0.5 dp so
            // the image doesn't cover the stroke.
            if (showBorder) {
                imageModifier = imageModifier.border(
                    BorderStroke(borderWidth, AppTheme.colors.border.primary),
                    RoundedCornerShape(topStart = padding, topEnd = padding),
                ).padding(borderWidth)
            }
            AsyncImage(
                media = null,
                modifier = imageModifier.drawWithContent {
                    drawContent()
                    // GIF covers get a badge in the bottom end corner
                    if (cover.mediaType == FileType.GIF) {
                        // p is a 4 dp margin in pixels. The translation places the drawable's
                        // top-left corner so that its bottom-right corner sits p from the image's
                        // bottom-right corner.
                        val p = with(localDensity) { 4.dp.toPx() }
                        val d = ContextCompat.getDrawable(context, DrawableRes.gifTag)!!
                        val canvas = drawContext.canvas
                        // withSave restores the canvas afterwards, so the translation does not
                        // leak into later drawing.
                        canvas.withSave {
                            canvas.translate(
                                size.width - d.intrinsicWidth - p,
                                size.height - d.intrinsicHeight - p,
                            )
                            // The bounds start at the origin because the canvas is already
                            // translated.
                            d.setBounds(0, 0, d.intrinsicWidth, d.intrinsicHeight)
                            d.draw(canvas.nativeCanvas)
                        }
                    }
                },
                cornerRadius = 0.dp,
                url = url,
            )

            // The marker layer sits in the top-end corner, opposite the visibility tag.
            CharacterCardMarkerLayerSmall(marker, false, true, Modifier.align(Alignment.TopEnd))

            PublicTypeTag(
                publicType,
                publicTypeDesc,
                Modifier.align(Alignment.TopStart).padding(start = 6.dp, top = 6.dp, end = 0.dp, bottom = 0.dp),
            )

            // The birthday badge replaces the like button when both are enabled. Its count is
            // shown, and its click is forwarded, only when showLikeButton is true.
            if (showBirthdayBadge) {
                CharacterCardLikeLabel(
                    isLiked,
                    if (showLikeButton) likedString else null,
                    Modifier.align(Alignment.BottomEnd).padding(6),
                    showLikeButton,
                    false,
                ) {
                    // The callback receives the liked state currently shown, not a toggled one, so
                    // the caller decides what the new state should be.
                    if (showLikeButton) onSelectionChanged?.invoke(isLiked)
                }
            } else if (showLikeButton) {
                // The icon is drawn at 18 dp when a count string is shown and at 22 dp when there
                // is none, so the button stays compact.
                val hasText = !likedString.isNullOrBlank()
                CharacterCardLikeButton(
                    liked = isLiked,
                    count = likedString,
                    iconSize = (if (hasText) 18 else 22).dp,
                    contentPadding = PaddingValues(horizontal = padding, vertical = 2.dp),
                    cornerRadius = padding,
                    modifier = Modifier.align(Alignment.BottomEnd).padding(6),
                    onClicked = { onSelectionChanged?.invoke(isLiked) },
                )
            }
        }
        // This footer box is where the fixed layout's faint neutral fill or the staggered layout's
        // theme-color gradient is painted.
        Box(
            modifier = when (type) {
                ImageLayoutMode.FIXED_RATIO -> Modifier.background(AppTheme.colors.fill.neutral.withAlpha(0.05f))
                ImageLayoutMode.STAGGERED_GRID -> Modifier.background(
                    Brush.verticalGradient(0f to Color.Transparent, 1f to cover.themeColor().withAlpha(0.1f))
                )
            }
        ) {
            // Holds the text column's measured height in pixels, which caps the decoration image.
            // It starts at 0, so the decoration has no height until the first measurement triggers
            // a recomposition.
            var bottomHeight by remember { mutableIntStateOf(0) }
            when (type) {
                ImageLayoutMode.FIXED_RATIO -> Unit
                // The decoration is tinted with the cover's theme color and cropped from the
                // bottom-end corner, so it never grows taller than the text block beside it.
                ImageLayoutMode.STAGGERED_GRID -> Image(
                    painter = painterResource(CardDrawableRes.bottomDecoration),
                    contentDescription = null,
                    modifier = Modifier.heightIn(max = bottomHeight.pxToDp()).align(Alignment.BottomEnd),
                    alignment = Alignment.BottomEnd,
                    contentScale = ContentScale.Crop,
                    colorFilter = ColorFilter.tint(cover.themeColor()),
                )
            }
            // onSizeChanged comes before padding, so the measured height includes the 8 dp padding
            // on both sides.
            Column(
                modifier = Modifier.onSizeChanged { bottomHeight = it.height }.padding(8),
                verticalArrangement = Arrangement.spacedBy(padding),
            ) {
                Row(
                    horizontalArrangement = Arrangement.SpaceBetween,
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    // weight(1f) gives the name all of the space the play icon doesn't use, and a
                    // long name is cut to one ellipsized line rather than pushing the icon out.
                    Text(
                        text = name,
                        modifier = Modifier.weight(1f),
                        color = MaterialTheme.colors.onSurface,
                        overflow = TextOverflow.Ellipsis,
                        maxLines = 1,
                        style = AppTheme.typography.subtitle,
                    )

                    if (showPlayIcon) {
                        Icon(
                            painter = painterResource(DrawableRes.playIcon),
                            contentDescription = null,
                            tint = MaterialTheme.colors.onSurface.copy(alpha = AppTheme.alphas.medium),
                        )
                    }
                }
                when (type) {
                    ImageLayoutMode.FIXED_RATIO -> Unit
                    // The description appears only in the staggered layout, and only when it is
                    // non-null and not blank, so empty descriptions leave no blank line.
                    ImageLayoutMode.STAGGERED_GRID -> if (!description.isNullOrBlank()) {
                        Text(
                            text = description,
                            color = MaterialTheme.colors.onSurface.withAlpha(AppTheme.alphas.low),
                            overflow = TextOverflow.Ellipsis,
                            maxLines = 1,
                            style = AppTheme.typography.caption,
                        )
                    }
                }
            }
        }
    }
}
