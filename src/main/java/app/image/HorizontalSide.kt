/*
 * Private enum that names a horizontal side, left or right.
 */
package app.image

/** 水平方向 */
private enum class HorizontalSide {
    LEFT,
    RIGHT
}
