package app.draw.action

/**
 * 清空图层
 *
 * @property layer 图层
 * @property lastLayerImagePath 清空前的图层图片路径
 */
data class ClearLayer(
    override val layer: Layer,
    override var lastLayerImagePath: String
) : LayerImageAction(layer, lastLayerImagePath) {
    /**
     * lastLayerImagePath keeps the pre-clear image so undo can restore it.
     */
    override val label: String
        get() = "清空图层"
}
