/*
 * Operation that sets or clears a layer's lock flag.
 */
package app.draw.action

data class LockLayer(
    override val layer: Layer,
    val lock: Boolean
): BaseLayerOperation(layer) {
    override val label: String
        get() = "锁定图层"
}
