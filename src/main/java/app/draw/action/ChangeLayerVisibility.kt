package app.draw.action

/**
 * 切换图层可见性
 *
 * @property layer 图层
 * @property visible 是否可见
 */
data class ChangeLayerVisibility(
    override val layer: Layer,
    val visible: Boolean
) : BaseLayerOperation(layer) {
    /**
     * Same label as the background visibility toggle.
     */
    override val label: String
        get() = "切换可见性"
}
