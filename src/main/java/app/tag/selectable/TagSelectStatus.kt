package app.tag.selectable

// 标签状态
enum class TagSelectStatus {
    /**
     * A tag's status decides its colours and whether it is clickable; DISABLED and FORBIDDEN tags
     * are never clickable.
     */
    DISABLED, // 不可选状态
    UNSELECTED, // 可选状态
    SELECTED, // 已被选择
    FORBIDDEN // 被禁止
}
