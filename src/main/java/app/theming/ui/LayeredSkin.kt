/*
 * Draws each layer of the skin data in order, all with the same modifier, width and height, and
 * shows the given content only when there is no data or the layer list is empty.
 */
package app.theming.ui

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import com.netease.huajia.theming.model.LayeredSkinData

@Composable
fun LayeredSkin(
    modifier: Modifier = Modifier,
    width: Float,
    height: Float,
    data: LayeredSkinData?,
    content: @Composable () -> Unit = {}
) {
    val layers = data?.layers
    // The content is a fallback only; it is never drawn together with the layers.
    if (layers.isNullOrEmpty()) {
        content()
    } else {
        layers.forEach {
            SkinLayer(modifier, width, height, it)
        }
    }
}
