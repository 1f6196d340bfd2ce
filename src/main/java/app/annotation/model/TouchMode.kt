/*
 * Lists the touch modes used to tell what a gesture on the annotation surface is doing.
 */
package app.annotation.model

internal enum class TouchMode {
    NONE,
    DRAW,
    CLICK,
    DRAG_TEXT,
    TRANSFORM_CANVAS,
    TRANSFORM_TEXT,
    ICON,
}
