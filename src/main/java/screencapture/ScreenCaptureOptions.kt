/*
 * Requested capture size; a null width or height makes ScreenCapture use layout defaults.
 */
package screencapture

data class ScreenCaptureOptions(
    val width: Int? = 1080,
    val height: Int? = 100000,
) {
    companion object
}
