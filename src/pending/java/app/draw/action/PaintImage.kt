package app.draw.action

/**
 * Layer operation for an image imported from imagePath onto layer.
 */
data class PaintImage(val imagePath: String, override val layer: Layer) :
    BaseLayerOperation(layer) {

    override val label: String
        get() = "导入图片"

}
