/*
 * Enumerates draw commands, from line and point drawing to undo and redo.
 */
package app.draw.action

enum class DrawCommand {
    NONE, // 默认
    DRAW_LINE,
    DRAW_POINT,
    WINDOW,
    ABSORPTION,
    UNDO,
    REDO,
    INVALID
}
