package pritenex.ui

/**
 * Two-value marker used only within this package.
 */
private enum class Side {
    LEFT, RIGHT

}
