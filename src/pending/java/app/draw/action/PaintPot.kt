package app.draw.action

/**
 * Fill action at canvas point x, y using color on layer.
 */
data class PaintPot(
    val x: Float,
    val y: Float,
    val color: Int,
    override val layer: Layer
) : LayerImageAction(layer) {

    override val label: String
        get() = "填色"
}
