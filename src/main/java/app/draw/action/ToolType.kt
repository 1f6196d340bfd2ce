/*
 * Tool kinds, ranging from region selection and the pen to sharing and export.
 */
package app.draw.action

enum class ToolType {
    SELECT_REGION, // 框选区域
    SALIXLEAF_PEN, // 绘制笔
    DRAW_PROCESS,
    TUTORIAL,
    SHARE,
    EXPORT
}
