package app.notification.model

/**
 * 角标模式
 * - COUNT: 数字角标
 * - DOT: 小红点
 */
enum class BadgeMode {
    /**
     * COUNT shows a number on the badge, DOT shows only a red dot.
     */
    COUNT,
    DOT
}
