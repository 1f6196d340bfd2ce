/*
 * Draws one album image as a bordered tile that is clickable only when a handler is given, and
 * hands the image itself to CharacterCardAlbumImageLayout with fixed layout values.
 */
package album.picker

import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.unit.dp
import character.card.ui.CharacterCardAlbumImageLayout
import com.netease.huajia.media_manager.model.Media
import compose.withAlpha
import app.interaction.clickableHuajia
import app.theme.AppTheme
import app.image2.ActionCallback

@Composable
fun CharacterCardAlbumImageItem(
    image: Media,
    modifier: Modifier = Modifier,
    onClick: (() -> Unit)?,
) {
    val configuration = LocalConfiguration.current
    // Width and height passed to the layout are both a third of the screen width, so a 360 dp
    // screen gives 120 dp each.
    val screenWidth = configuration.screenWidthDp.toFloat()
    val borderColor = AppTheme.colors.border.base.withAlpha(alpha = 0.7f)
    // Both branches draw the same 0.5 dp border with 4 dp corners; clickableHuajia is chained
    // after the border only when onClick is non-null.
    val clickableModifier = onClick?.let { block ->
        Modifier.border(
            width = 0.5.dp,
            color = borderColor,
            shape = RoundedCornerShape(4.dp),
        ).clickableHuajia("", onClick = block)
    } ?: Modifier.border(
        width = 0.5.dp,
        color = borderColor,
        shape = RoundedCornerShape(4.dp),
    )
    Box(modifier = modifier.then(clickableModifier)) {
        // The layout fills the Box width and keeps a 5:7 aspect ratio, so a 100 dp wide tile is
        // 140 dp tall.
        CharacterCardAlbumImageLayout(
            modifier = Modifier
                .fillMaxWidth()
                .aspectRatio(5f / 7f),
            media = image,
            imageHashPrefix = 480,
            width = (screenWidth / 3).dp,
            height = (screenWidth / 3).dp,
            birdsEyeViewPointX = 5f / 7f,
            birdsEyeViewPointY = 5f / 7f,
            zoom = 5f / 7f,
            radius = 4.dp,
            action = ActionCallback.CHARACTER_CARD_ALBUM_DETAIL_IMAGE,
        )
    }
}
