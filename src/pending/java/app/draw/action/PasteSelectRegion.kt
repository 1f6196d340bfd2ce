/*
 * Records pasting a copied region's rect and image onto a layer. The layer image path is mutable
 * and starts empty.
 */
package app.draw.action

import android.graphics.Rect

data class PasteSelectRegion(
    override val layer: Layer,
    val copyRegionRect: Rect,
    val copyRegionImagePath: String,
    var layerImagePath: String = "",
) : LayerImageAction(layer) {

    override val label: String
        get() = "粘贴选区"

}
