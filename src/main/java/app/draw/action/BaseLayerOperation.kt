/*
 * Base for layer operations, holding the layer each one targets.
 */
package app.draw.action

abstract class BaseLayerOperation(
    open val layer: Layer
): LayerOperation
