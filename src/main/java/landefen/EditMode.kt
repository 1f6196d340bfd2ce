package landefen

/**
 * Tracks which kind of edit gesture is currently in progress.
 */
enum class EditMode {
    NONE,        // 无编辑状态
    TRANSFORM,   // 元素平移/缩放/旋转编辑中
    DRAG         // 裁剪画布编辑中 or 选中状态下元素拖动编辑中
}
