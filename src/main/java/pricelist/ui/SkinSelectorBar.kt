/*
 * Draws a horizontally scrolling row of price-list skins, each shown as an optional rounded
 * preview image above its name. SkinSelectorBar turns every skin into a SelectorItem, chooses the
 * dark or light icon from the system dark-mode setting, and marks the skin whose id matches
 * selectedSkin. A tap reports that skin through onSkinSelected. The caller owns the selection
 * state, and this row only reflects it.
 */
package pricelist.ui

import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import app.image.AsyncImage
import app.image2.ImageUrlBuilder
import app.image2.LoadingScene
import app.interaction.clickableHuajia
import app.theme.AppTheme
import app.theme.isSystemInDarkMode
import com.netease.huajia.core.model.config.PriceListConfig
import kotlin.math.roundToInt

/**
 * Side of the square preview, and the base for the pixel size requested from the image server.
 */
private val PREVIEW_SIZE = 78.dp
/**
 * Despite the name, this value is the corner radius of the border and image and the gap above the
 * name; the border stroke itself is 2.dp.
 */
private val BORDER_WIDTH = 4.dp

@Composable
private fun SelectorItem(
    selected: Boolean,
    imageUrl: String?,
    name: String,
    onClick: () -> Unit
) {
    Column(
        modifier = Modifier.clickableHuajia(label = name) {
            onClick()
        },
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // Without an icon URL only the name is drawn, so the column holds just the text.
        if (imageUrl != null) {
            val border = if (selected) {
                Modifier.border(2.dp, MaterialTheme.colorScheme.primary, RoundedCornerShape(BORDER_WIDTH))
            } else {
                Modifier
            }
            // The image is requested at four times its dp size, without applying the screen density.
            val size = PREVIEW_SIZE * 4
            // For example, 78.dp times 4 gives 312, which is passed as a 312 by 312 request.
            AsyncImage(
                media = null,
                url = ImageUrlBuilder.buildUrlWithQuality(
                    url = imageUrl,
                    width = size.value.roundToInt(),
                    height = size.value.roundToInt(),
                    scene = LoadingScene.PRICE_LIST_SKIN
                ),
                modifier = border.size(PREVIEW_SIZE),
                cornerRadius = BORDER_WIDTH
            )
        }
        Text(
            text = name,
            color = MaterialTheme.colorScheme.onSurface,
            style = AppTheme.text.subtitle2,
            modifier = Modifier.padding(top = BORDER_WIDTH)
        )
    }
}

@Composable
fun SkinSelectorBar(
    skins: List<PriceListConfig.PriceListSkin>,
    selectedSkin: PriceListConfig.PriceListSkin?,
    onSkinSelected: (PriceListConfig.PriceListSkin) -> Unit
) {
    LazyRow(
        modifier = Modifier.padding(horizontal = 12.dp, vertical = 16.dp),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.spacedBy(12.dp)
    ) {
        items(skins) { skin ->
            val selected = selectedSkin?.id == skin.id
            // A missing cover config or icon yields null, which makes SelectorItem skip the image.
            val icon = if (isSystemInDarkMode()) {
                skin.skinCoverConfig?.iconDark
            } else {
                skin.skinCoverConfig?.icon
            }
            SelectorItem(
                selected = selected,
                imageUrl = icon,
                name = skin.name,
                onClick = { onSkinSelected(skin) }
            )
        }
    }
}
