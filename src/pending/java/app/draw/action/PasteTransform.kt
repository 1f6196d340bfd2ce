/*
 * Records a transform of pasted content, keeping the previous transform, which may be null, along
 * with before and after image paths.
 */
package app.draw.action

data class PasteTransform(
    val lastTransformInfo: TransformInfo? = null,
    val transformInfo: TransformInfo,
    var lastLayerImagePath: String = "",
    var layerImagePath: String = "",
    override val layer: Layer
) : BaseLayerOperation(layer) {

    override val label: String
        get() = "变换"

}
