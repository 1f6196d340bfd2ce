/*
 * Immutable value holding an element's size, position, rotation and horizontal flip flag.
 */
package landefen

data class LandeFenTransform(
    val w: Float,
    val h: Float,
    val x: Float,
    val y: Float,
    val rotate: Float,
    val isHorizontalFlipped: Boolean,
)
