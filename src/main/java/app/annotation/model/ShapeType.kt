/*
 * Lists the shapes an annotation tool can be set to draw, plus NONE.
 */
package app.annotation.model

enum class ShapeType {
    NONE,
    LINE,
    ARROW,
    NUM,
    TEXT,
    RECTANGLE
}
