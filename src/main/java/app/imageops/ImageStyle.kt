/*
 * Image styles, which appendImageView writes after the "/v/" segment.
 */
package app.imageops

enum class ImageStyle(val repr: String) {

    GRAYSCALE("gray"),
}
