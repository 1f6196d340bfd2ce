/*
 * Records a layer rename, keeping the previous name alongside.
 */
package app.draw.action

data class ModifyLayerName(
    override val layer: Layer,
    val name: String,
    val srcName: String?
): BaseLayerOperation(layer) {
    override val label: String
        get() = "修改名称"
}
