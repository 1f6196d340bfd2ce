package app.draw.action

/**
 * 设置透明度
 *
 * @property layer 图层
 * @property opacity 透明度
 * @property srcOpacity 原始透明度
 */
data class ChangeLayerOpacity(
    override val layer: Layer,
    val opacity: Float,
    val srcOpacity: Float
) : BaseLayerOperation(layer) {
    /**
     * srcOpacity holds the previous opacity so undo can restore it.
     */
    override val label: String
        get() = "设置透明度"
}
