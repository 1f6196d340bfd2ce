/*
 * Two image formats, carried through parcels by constant name.
 */
package app.nav

enum class ImageFormat {
    JPEG,
    WEBP,
}
