/*
 * Base for layer operations that also carry a mutable image path, empty by default.
 */
package app.draw.action

abstract class LayerImageAction(
    override val layer: Layer,

    open var lastLayerImagePath: String = ""
) : BaseLayerOperation(layer)
