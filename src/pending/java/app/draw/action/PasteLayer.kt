/*
 * Records a paste onto a layer with previous and current image paths, an optional copied region
 * rect with its image, and the paste's transform.
 */
package app.draw.action

import android.graphics.Rect

open class PasteLayer(
    override val layer: Layer,
    open val lastLayerImagePath: String = "",
    open val layerImagePath: String = "",
    val isPaste: Boolean = false,
    val copyRegionRect: Rect? = null,
    val copyRegionImagePath: String = "",
    val transformInfo: TransformInfo
) : BaseLayerOperation(layer) {

    override val label: String
        get() = "粘贴选区"

}
