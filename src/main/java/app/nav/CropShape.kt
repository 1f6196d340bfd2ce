/*
 * Crop viewport shapes, parcelled by constant name in the cropping argument classes.
 */
package app.nav

/**
 * 截取视窗形状
 */
enum class CropShape {
    RECTANGLE,
    OVAL,
}
