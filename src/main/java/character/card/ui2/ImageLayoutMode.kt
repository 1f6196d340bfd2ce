/*
 * Enumerates two image layout choices, a fixed ratio and a staggered grid.
 */
package character.card.ui2

enum class ImageLayoutMode {
    FIXED_RATIO,
    STAGGERED_GRID
}
