/*
 * Operation that sets or clears a layer's alpha lock.
 */
package app.draw.action

data class LockLayerAlpha(
    override val layer: Layer,
    val lock: Boolean
): BaseLayerOperation(layer) {
    override val label: String
        get() = "阿尔法锁定"
}
