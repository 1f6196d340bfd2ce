/*
 * Fills an IM subscription card with artworks: ArtistSettleContent hands the title, theme and
 * view-content callback to IMSubscribeItemScaffold and places a three-column grid of square
 * thumbnails in its body. Each cell builds a sized image url from its artwork. Tapping a cell
 * opens artwork detail with the ids of the whole list and the tapped index.
 */
package app.calroria

import android.content.Context
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import app.category.ListPage
import app.image.BigGridCard
import app.image2.ImageUrlBuilder
import app.image2.LoadingScene
import app.interaction.clickableHuajia
import app.layout.GridLayout
import app.route.ArtworkNavigator
import app.theme.AppTheme
import com.netease.huajia.core.model.artwork.Artwork
import com.netease.huajia.im_base.SubscribeTheme

/**
 * This value is used as the corner radius for both the border shape and the card, not as the grid
 * gap, which is 4.dp.
 */
private val spacing = 2.dp

/**
 * 艺术家入驻信息
 */
@Composable
fun ArtistSettleContent(
    title: String,
    list: List<Artwork>?,
    theme: SubscribeTheme?,
    onViewContentClicked: () -> Unit
) {
    // The context is read during composition and passed down because navigateToArtworks is a plain
    // function called from a click handler.
    val context = LocalContext.current
    IMSubscribeItemScaffold(
        title,
        theme,
        onViewContentClicked
    ) {
        ArtistWorkGrid(list, context)
    }
}


@Composable
private fun ArtistWorkGrid(list: List<Artwork>?, context: Context) {
    // A null or empty list draws nothing, so the scaffold body stays empty.
    if (!list.isNullOrEmpty()) {
        GridLayout(
            columns = 3,
            itemCount = list.size,
            modifier = Modifier.fillMaxWidth(),
            spacing = 4.dp,
            itemContent = {
                ArtistWorkGridItem(list, context, it)
            }
        )

    }
}

@Composable
private fun ArtistWorkGridItem(list: List<Artwork>, context: Context, index: Int) {
    // Inside this block, fileUrl, imageWidth and imageHeight are read from the artwork at this
    // cell's index.
    with(list[index]) {
        val urlAuto = ImageUrlBuilder.buildSizedUrl(
            fileUrl,
            imageWidth,
            imageHeight,
            1f,
            1f,
            1f,
            720,
            LoadingScene.ARTIST_WORK_ITEM,
            null
        )
        // The border uses the same radius as the card, so the outline follows its rounded corners.
        // It is chained after the square sizing, so it wraps the full square.
        val bigGridCardModifier = Modifier
            .border(0.5.dp, color = AppTheme.colors.border.primary, RoundedCornerShape(spacing))
            .clickableHuajia("", onClick = { navigateToArtworks(context, list, index) })
        BigGridCard(
            url = urlAuto,
            modifier = Modifier.fillMaxWidth().aspectRatio(1f).then(bigGridCardModifier),
            cornerRadius = spacing,
        )
    }
}

/**
 * Ids keep the list order, so a position in the ids matches a grid position; tapping the third
 * cell passes index 2.
 */
private fun navigateToArtworks(context: Context, list: List<Artwork>, index: Int) {
    ArtworkNavigator.openDetailForIds(
        context,
        list.map { it.id },
        index,
        ListPage.IM_SUBSCRIBE
    )
}
