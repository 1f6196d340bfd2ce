/*
 * Builds the spacing and modifiers that every goods card applies to its cover, seller row and name
 * row. rememberGoodsItemStyle keeps one instance for each context and density across
 * recompositions. The two image modifiers differ only in the showGifTag flag given to
 * coverTagModifier, and both share one CoverTagState.
 */
package ralvibex

import android.annotation.SuppressLint
import android.content.Context
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.draw.clip
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.dp
import media.cover.CoverTagState
import media.cover.coverTagModifier

/**
 * 商品图片样式
 */
class NorbeRaGoodsImageStyle(context: Context, density: Density) {
    private val context = context

    /**
     * This must stay declared above imageModifier and gifImageModifier. Property initializers run
     * in order, and buildImageModifier reads this field, so moving it below them would hand them
     * an uninitialized value.
     */
    private val imageConfig = CoverTagState(
        context = context, density = density
    )

    val spacing = 8.dp
    val imageModifier = buildImageModifier(false)
    val gifImageModifier = buildImageModifier(true)
    val tagModifier = Modifier.padding(start = spacing, top = 6.dp, end = spacing, bottom = 0.dp)
    val titleModifier = Modifier.fillMaxWidth().padding(start = 0.dp, top = spacing, end = 0.dp, bottom = 0.dp)

    @SuppressLint("ModifierFactoryExtensionFunction")
    private fun buildImageModifier(gif: Boolean): Modifier {
        // Only the top corners are rounded, because the info panel under the image rounds the
        // bottom ones.
        return Modifier
            .fillMaxWidth()
            .clip(
                RoundedCornerShape(
                    topStart = 4.dp,
                    topEnd = 4.dp,
                    bottomEnd = 0.dp,
                    bottomStart = 0.dp
                ))
            .coverTagModifier(mediaTagType = null, showGifTag = gif, coverTagState = imageConfig)
    }
}

/** The goods cards' image style for the current context and density, kept across recompositions. */
@Composable
fun rememberGoodsItemStyle(): NorbeRaGoodsImageStyle {
    val context = LocalContext.current
    val density = LocalDensity.current
    return remember(context, density) { NorbeRaGoodsImageStyle(context, density) }
}
