/*
 * Enumerates editing states, with paste split into pending and active steps.
 */
package app.draw.action

/**
 * 编辑状态枚举
 * */
enum class EditState {
    NONE,
    EDIT,
    DRAW,
    PENDING_PASTE,
    PASTING
}
