/*
 * Capture outcome: Idle is the initial result, and Success carries the captured bitmap.
 */
package screencapture

import android.graphics.Bitmap

sealed class ScreenCaptureResult {
    object Idle : ScreenCaptureResult()
    data class Success(val bitmap: Bitmap) : ScreenCaptureResult()
}
