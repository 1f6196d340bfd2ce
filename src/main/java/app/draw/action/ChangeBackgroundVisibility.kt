package app.draw.action

/**
 * 切换背景可见性
 *
 * @property visible 是否可见
 */
data class ChangeBackgroundVisibility(
    val visible: Boolean
) : LayerOperation {
    /**
     * Shares its label with the layer visibility toggle.
     */
    override val label: String
        get() = "切换可见性"
}
