/*
 * Resize modes, each holding the letter placed between width and height in thumbnail parameters.
 */
package app.imageurl

internal enum class ResizeMode(private val resizeId: String) {
    FIT("x"),
    FILL("z"),
    FILL_AND_CROP("y");

    val id: String get() = resizeId
}
