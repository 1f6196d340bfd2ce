/*
 * Adapts a bitmap callback to the capture state: each bitmap it receives is stored as a Success
 * result, which ends the capture.
 */
package screencapture

import android.graphics.Bitmap
import screencapture.ScreenCaptureResult.Success

internal class ScreenCaptureCallback(
    private val state: ScreenCaptureState,
) : (Bitmap) -> Unit {
    override fun invoke(bitmap: Bitmap) {
        screenshot(bitmap)
    }

    fun screenshot(bitmap: Bitmap) {
        state.finishCapture(Success(bitmap))
    }
}
