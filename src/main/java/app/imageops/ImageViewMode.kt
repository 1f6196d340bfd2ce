/*
 * Resize modes; appendImageView writes repr right after "imageView/".
 */
package app.imageops

enum class ImageViewMode(val repr: String) {

    FILL_AND_CROP("0"),
    FILL_AND_EXTEND("1"),
    FIT_INSIDE("2"),
    FACE_CROP("3"),
    CROP("4"),
    GAUSSIAN("5"),
    ORIGINAL("6"),
}
