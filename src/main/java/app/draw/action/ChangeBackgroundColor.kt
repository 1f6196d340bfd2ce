package app.draw.action

/**
 * 调整背景色
 *
 * @property color 目标颜色
 * @property srcColor 原始颜色
 */
data class ChangeBackgroundColor(
    val color: Int,
    val srcColor: Int
) : LayerOperation {
    /**
     * Keeps srcColor so the change can be reverted to the prior color.
     */
    override val label: String
        get() = "改变背景色"
}
