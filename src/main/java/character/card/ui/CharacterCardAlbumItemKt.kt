/*
 * Draws one character-card album as a card with three parts: a header (type icon and name), a
 * detail line (a marker or a one-line description) and a block of reference images, plus an
 * image-count badge in the top-end corner. CharacterCardAlbumItemLayout gives the album's theme
 * color and the optional alpha params to AlbumItemSurface. It fills that surface's header slot
 * with albumHeader and its content slot with albumDetails, which ends in ImagesBlock. ImagesBlock
 * shows up to three images collapsed or nine expanded; when the image list is null or empty it
 * shows three tinted placeholder slots instead, and the first of these can start adding an image.
 * A null onMediaSelected or onAlbumClick leaves the images or the badge without a click modifier,
 * and a null onTypeSelected hides the adder.
 */
package character.card.ui

import androidx.annotation.StringRes
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Icon
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.RectangleShape
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import app.interaction.clickableHuajia
import app.layout.GridLayout
import com.netease.huajia.R as DrawableR
import app.shape.AlbumItemSurface
import app.theme.AppTheme
import character.CharacterCardType
import com.netease.huajia.R
import character.card.ui2.CharacterCardMarkerLayerMedium
import character.card.ui2.CharacterAlbumImageLabelTag
import compose.withAlpha
import app.image.AsyncImage
import theme.ThemeTokens
import com.netease.huajia.character_card.model.CharacterCardColorParam
import com.netease.huajia.character_card_base.model.AlbumType
import com.netease.huajia.character_card_base.model.CharacterCardAlbum
import com.netease.huajia.character_card_base.model.isCharacterAlbum
import com.netease.huajia.media_manager.model.Media

/**
 * The default content is the count badge. A caller-supplied content replaces it. It is drawn after
 * AlbumItemSurface inside the same Box, so it sits on top of the surface.
 */
@Composable
fun CharacterCardAlbumItemLayout(
    modifier: Modifier = Modifier,
    characterCardAlbum: CharacterCardAlbum,
    param: CharacterCardColorParam? = null,
    expanded: Boolean,
    onTypeSelected: ((CharacterCardType?) -> Unit)?,
    onMediaSelected: ((Media) -> Unit)? = null,
    onAlbumClick: (() -> Unit)?,
    content: @Composable BoxScope.() -> Unit = {
        albumItemContent(characterCardAlbum, onAlbumClick)
    },
) {
    // The theme color is read once and used for the header icon tint, the details and the
    // placeholder backgrounds, so every part of the card shares one color; a null param turns all
    // four alpha arguments into null.
    val color = characterCardAlbum.themeColor
    Box(modifier = modifier, contentAlignment = Alignment.TopStart) {
        AlbumItemSurface(
            color = color,
            fillAlpha = param?.fillAlpha,
            borderAlpha = param?.borderAlpha,
            dashAlpha = param?.dashAlpha,
            shadowAlpha = param?.shadowAlpha,
            onClick = onAlbumClick,
            header = {
                albumHeader(album = characterCardAlbum, color = color)
            },
            content = {
                albumDetails(
                    album = characterCardAlbum,
                    color = color,
                    expanded = expanded,
                    onTypeSelected = onTypeSelected,
                    onMediaSelected = onMediaSelected,
                )
            },
        )
        content()
    }
}

@Composable
private fun BoxScope.albumItemContent(
    album: CharacterCardAlbum,
    onAlbumClick: (() -> Unit)?,
) {
    // The modifier is built in steps: it is first aligned to the top end of the enclosing Box, and
    // a click handler is added only when onAlbumClick is present.
    var m = Modifier
        .align(Alignment.TopEnd)
    onAlbumClick?.let {
        m = m.clickableHuajia("", onClick = onAlbumClick)
    }
    // The count falls back to 0 when validReferenceImages is null, so the badge still shows "0"
    // followed by the suffix text.
    ImageCountsBlock(modifier = m, count = album.validReferenceImages?.size ?: 0)
}

@Composable
private fun albumHeader(album: CharacterCardAlbum, color: Color) {
    Row(verticalAlignment = Alignment.CenterVertically, modifier = Modifier.padding(start = 4.dp)) {
        // Only Character albums get the character icon; Reference, Unknown and a null albumType
        // all share the default icon.
        val iconId = when (album.albumType) {
            is AlbumType.Character -> DrawableR.drawable.ic_album_character
            is AlbumType.Reference -> DrawableR.drawable.ic_album_default
            is AlbumType.Unknown -> DrawableR.drawable.ic_album_default
            null -> DrawableR.drawable.ic_album_default
        }
        Icon(
            painter = painterResource(iconId),
            contentDescription = "",
            tint = color,
        )
        // The name is kept to one line with an ellipsis, so a long name cannot make the header
        // taller.
        Text(
            text = album.name,
            style = ThemeTokens.typography.title,
            color = MaterialTheme.colors.onSurface,
            modifier = Modifier.padding(start = 4.dp),
            textAlign = TextAlign.Center,
            overflow = TextOverflow.Ellipsis,
            maxLines = 1,
        )
    }
}

@Composable
private fun albumDetails(
    album: CharacterCardAlbum,
    color: Color,
    expanded: Boolean,
    onTypeSelected: ((CharacterCardType?) -> Unit)?,
    onMediaSelected: ((Media) -> Unit)?,
) {
    val marker = album.marker
    val description = album.description
    // The marker takes priority: when it is present, the description is not shown even if it has
    // text. The description appears only when the marker is null and the description is not blank;
    // otherwise nothing is drawn above the images.
    if (marker != null) {
        CharacterCardMarkerLayerMedium(
            marker = marker,
            showTips = false,
            useBgColor = false,
            modifier = Modifier
                .fillMaxWidth()
                .padding(start = 4.dp, top = 8.dp, end = 4.dp),
            padding = PaddingValues(0.dp),
            shape = RectangleShape,
        )
    } else {
        if (!description.isNullOrBlank()) {
            Text(
                text = description,
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(start = 4.dp, top = 8.dp, end = 4.dp),
                style = ThemeTokens.typography.body,
                color = MaterialTheme.colors.onSurface.withAlpha(AppTheme.textAlphaOnBackground.secondary),
                textAlign = TextAlign.Center,
                overflow = TextOverflow.Ellipsis,
                maxLines = 1,
            )
        }
    }
    // isCharacterAlbum controls two things: whether image label tags are shown, and whether the
    // placeholder slots get preset card types.
    ImagesBlock(
        list = album.validReferenceImages,
        for_character = album.isCharacterAlbum(),
        themeColor = color,
        expanded = expanded,
        onTypeSelected = onTypeSelected,
        onMediaSelected = onMediaSelected,
    )
}

@Composable
fun ImagesBlock(
    list: List<Media>?,
    for_character: Boolean,
    themeColor: Color,
    expanded: Boolean,
    onTypeSelected: ((CharacterCardType?) -> Unit)?,
    onMediaSelected: ((Media) -> Unit)? = null,
) {
    val config = LocalConfiguration.current
    // maxSize caps the expanded view at nine images, which is three full rows of the three-column
    // grid.
    val maxSize = 9
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(start = 4.dp, top = 8.dp, end = 4.dp, bottom = 4.dp),
        horizontalArrangement = Arrangement.spacedBy(8.dp),
    ) {
        val imageCount = 3
        if (!list.isNullOrEmpty()) {
            // Example: with 7 images, expanded shows 7 (rows of 3, 3 and 1) and collapsed shows 3;
            // with 12 images, expanded shows 9.
            val size = if (expanded) minOf(list.size, maxSize) else minOf(list.size, imageCount)
            GridLayout(columns = 3, itemCount = size, spacing = 8.dp) { index ->
                val media = list.getOrNull(index)
                media?.let { m ->
                    Box(modifier = Modifier.aspectRatio(1f), contentAlignment = Alignment.TopStart) {
                        // The click is added only when onMediaSelected is given. The border is
                        // chained after it, so the border wraps the clickable area.
                        var containerModifier: Modifier = Modifier.fillMaxSize()
                        if (onMediaSelected != null) {
                            containerModifier = containerModifier.clickableHuajia("", onClick = { onMediaSelected(m) })
                        }
                        AsyncImage(
                            media = m,
                            modifier = containerModifier.border(
                                0.5.dp,
                                ThemeTokens.colors.border.primary,
                                RoundedCornerShape(4.dp),
                            ),
                            cornerRadius = 4.dp,
                        )
                        if (for_character) {
                            // A tag appears only when the media label equals the id of some
                            // CharacterCardType; a label that matches no id gets no tag.
                            CharacterCardType.values().find { it.id == m.label }?.let {
                                CharacterAlbumImageLabelTag(
                                    label = it,
                                    modifier = Modifier
                                        .align(Alignment.TopStart)
                                        .padding(4.dp),
                                )
                            }
                        }
                    }

                }
            }
        } else {
            // Empty album: placeholder slots with fading backgrounds, the first one lets the user add images
            repeat(imageCount) { it ->
                val type = if (for_character) {
                    // Placeholder types are fixed by position: slot 0 is STANDING_PAINTING, slot 1
                    // is AVATAR and slot 2 is HALF_BODY_PORTRAIT.
                    when (it) {
                        0 -> CharacterCardType.STANDING_PAINTING
                        1 -> CharacterCardType.AVATAR
                        else -> CharacterCardType.HALF_BODY_PORTRAIT
                    }
                } else {
                    // Non-character albums get a null type, so their placeholders show no tag and
                    // the adder reports null to onTypeSelected.
                    null
                }
                // The fill strength fades from left to right: 0.05, 0.03 and then 0.01 of the
                // theme color.
                val slotAlpha = when (it) {
                    0 -> 0.05f
                    1 -> 0.03f
                    else -> 0.01f
                }
                // weight(1f) splits the row width equally across the three slots after the 8dp
                // gaps, and aspectRatio(1f) keeps each slot square.
                Box(
                    modifier = Modifier
                        .clip(RoundedCornerShape(4.dp))
                        .background(themeColor.withAlpha(slotAlpha))
                        .weight(1f)
                        .aspectRatio(1f),
                    contentAlignment = Alignment.TopStart,
                ) {
                    // Only the first slot gets the adder, and only when onTypeSelected is given;
                    // for a character album it reports STANDING_PAINTING.
                    if (it == 0 && onTypeSelected != null) {
                        ImageAdderLayout(
                            modifier = Modifier
                                .fillMaxSize()
                                .clickableHuajia("", onClick = { onTypeSelected(type) }),
                            color = themeColor
                        )
                    }
                    // The tag is drawn after the adder, so it stays visible on top of it in the
                    // top-start corner.
                    if (type != null) {
                        CharacterAlbumImageLabelTag(
                            label = type,
                            modifier = Modifier
                                .align(Alignment.TopStart)
                                .padding(4.dp),
                        )
                    }
                }
            }
        }
    }
}

/**
 * Shows a 16dp add icon tinted with color, centered above a caption read from stringResId; the
 * default resource is used when the caller passes none.
 */
@Composable
fun ImageAdderLayout(
    modifier: Modifier = Modifier,
    color: Color,
    @StringRes stringResId: Int = R.string.portrait_round_general_album_name,
) {
    Box(modifier = modifier, contentAlignment = Alignment.Center) {
        Column(horizontalAlignment = Alignment.CenterHorizontally) {
            Icon(
                painter = painterResource(id = DrawableR.drawable.ic_add_image),
                contentDescription = null,
                modifier = Modifier.size(16.dp),
                tint = color,
            )
            Text(
                text = stringResource(id = stringResId),
                style = ThemeTokens.typography.caption,
                color = MaterialTheme.colors.onSurface,
                modifier = Modifier.padding(top = 8.dp)
            )
        }
    }
}

@Composable
private fun ImageCountsBlock(
    modifier: Modifier = Modifier,
    count: Int,
) {
    Row(verticalAlignment = Alignment.CenterVertically, modifier = modifier) {
        // The number is joined straight to the resource text with no separator in between.
        Text(
            text = "$count" + stringResource(id = R.string.album_list_image_count),
            style = ThemeTokens.typography.label,
            color = MaterialTheme.colors.onSurface.withAlpha(AppTheme.textAlphaOnBackground.tertiary),
            modifier = Modifier.padding(start = 2.dp),
        )
        // The icon comes after the text in the Row, so it sits on the end side of the count.
        Icon(
            painter = painterResource(id = DrawableR.drawable.ic_image_count),
            contentDescription = "",
            tint = MaterialTheme.colors.onSurface.withAlpha(AppTheme.textAlphaOnBackground.tertiary),
        )
    }
}
