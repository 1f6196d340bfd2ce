/*
 * Records removing pasted content from a layer at a transform, with a mutable image path.
 */
package app.draw.action

data class RemovePasteRegion(
    override val layer: Layer,
    val transformInfo: TransformInfo,
    var layerImagePath: String = "",
) : LayerImageAction(layer) {

    override val label: String
        get() = "移除粘贴"

}
