/*
 * Renders character cards as a grid of clickable thumbnails inside a rounded panel, with a title
 * row above and a decorative background image behind the grid. The block first works out a column
 * count and a cell width from the screen width. GridLayout then asks for each cell by index, and
 * CharacterCardThumbnail draws that card at the computed width. A click passes the tapped card
 * back to the caller.
 */
package app.projectdetail.ui

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import com.netease.huajia.character_card_base.model.CharacterCard
import character.card.ui2.CharacterSettingsCardTag
import app.interaction.clickableHuajia
import app.layout.GridLayout
import com.netease.huajia.R
import app.theme.AppTheme
import app.image.ThumbnailFullWidth

/**
 * smallPadding also serves as the corner radius for the panel, the thumbnails and the tag.
 */
private val smallPadding = 4.dp
private val itemSpacing = 8.dp
private val minCellWidth = 100.dp
private val maxCellWidth = 110.dp
private val cellWidthLimit = 130.dp
private val contentPadding = 12.dp
/**
 * contentInset is used only to reduce the usable width in the column calculation.
 */
private val contentInset = 12.dp

/**
 * 角色设定列表区块。
 */
@Composable
fun CharacterCardsBlock(
    characterCards: List<CharacterCard>,
    onCharacterCardClicked: (CharacterCard) -> Unit,
    modifier: Modifier = Modifier,
) {
    // An empty list draws nothing, not even the title row, so the block takes no space.
    if (characterCards.isEmpty()) return

    // The same colour fills the panel and draws its 0.5dp border, so the border blends into the
    // fill.
    val background = AppTheme.colors.background
    Column(
        modifier = modifier
            .fillMaxWidth()
            .background(color = background, shape = RoundedCornerShape(smallPadding))
            .border(
                width = 0.5.dp,
                color = background,
                shape = RoundedCornerShape(smallPadding),
            ),
        horizontalAlignment = Alignment.Start,
    ) {
        Row(
            modifier = Modifier
                .padding(
                    start = contentPadding,
                    top = contentPadding,
                    end = contentPadding,
                ),
            horizontalArrangement = Arrangement.spacedBy(6.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            Image(
                painter = painterResource(R.drawable.character_cards_title_icon),
                contentDescription = null,
            )
            Image(
                painter = painterResource(R.drawable.character_cards_title),
                contentDescription = null,
            )
        }
        Box(modifier = Modifier) {
            // This image is drawn before the grid, so the grid paints over it. It hugs the
            // bottom-end corner and scales its height to fill the width.
            Image(
                painter = painterResource(R.drawable.character_cards_background),
                contentDescription = null,
                modifier = Modifier
                    .align(Alignment.BottomEnd)
                    .fillMaxWidth(),
                contentScale = ContentScale.FillWidth,
            )
            val columns = rememberCharacterCardGridColumns()
            // The padding here must match contentPadding * 2 in the width calculation, or the
            // cells would no longer fit the row.
            GridLayout(
                Modifier
                    .fillMaxWidth()
                    .padding(contentPadding),
                columns.columnCount,
                characterCards.size,
                itemSpacing,
            ) { index ->
                CharacterCardThumbnail(
                    card = characterCards[index],
                    width = columns.cellWidth,
                    onClick = { onCharacterCardClicked(characterCards[index]) },
                )
            }
        }
    }
}

@Composable
private fun CharacterCardThumbnail(
    card: CharacterCard,
    width: Dp,
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
) {
    // The box is clipped to a rounded shape, which rounds the image corners, so the thumbnail
    // itself uses a corner radius of 0.
    Box(
        modifier = modifier
            .width(width)
            .clip(RoundedCornerShape(smallPadding))
            .clickableHuajia(label = "character_card", onClick = onClick),
        contentAlignment = Alignment.TopStart,
    ) {
        ThumbnailFullWidth(
            url = card.cover.url,
            modifier = Modifier.width(width),
            cornerRadius = 0.dp,
        )
        // Only the tag's top-end corner is rounded, matching the clipped corner of the box it sits
        // in.
        CharacterSettingsCardTag(
            shape = RoundedCornerShape(
                topStart = 0.dp,
                topEnd = smallPadding,
                bottomEnd = 0.dp,
                bottomStart = smallPadding,
            ),
            modifier = Modifier.align(Alignment.TopEnd),
        )
    }
}

/**
 * 按屏幕宽度扣除左右内边距后计算网格列数与单元格宽度。
 */
@Composable
private fun rememberCharacterCardGridColumns(): GridCells {
    val screenWidth = LocalConfiguration.current.screenWidthDp.dp
    val contentWidth = screenWidth - (contentPadding * 2 + contentInset * 2)
    // The result is keyed on contentWidth, so it is recomputed when the screen width changes, for
    // example on rotation.
    return remember(contentWidth) {
        // As many columns as fit at the smallest cell width; cells share the rest, up to the limit.
        val count = ((contentWidth + itemSpacing) / (minCellWidth + itemSpacing)).toInt().coerceAtLeast(1)
        // For a 360dp screen, contentWidth is 312. count = (312 + 8) / 108 = 2.96, which truncates
        // to 2. The raw cell width is (312 − 8) / 2 = 152, capped to 130. For a 412dp screen,
        // count is 3 and the cell width is 116. The lower bound shrinks to contentWidth when that
        // is under 100dp.
        GridCells(count, ((contentWidth - itemSpacing * (count - 1)) / count).coerceIn(minCellWidth.coerceAtMost(contentWidth), cellWidthLimit))
    }
}

/**
 * Holds the column count and the cell width together, so the grid and the thumbnails use the same
 * result.
 */
private class GridCells(val columnCount: Int, val cellWidth: Dp)
