/*
 * Holds the observable state of a capture cycle, remembered across recompositions. beginCapture
 * raises capturing, which ScreenCapture watches to start rendering, and drops any stored view.
 * finishCapture records the result and lowers the flag. Because captureState is Compose state,
 * bitmap is derived from it and stays null until a Success arrives. The hidden ComposeView is kept
 * here between calls.
 */
package screencapture

import android.graphics.Bitmap
import androidx.compose.runtime.Composable
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.platform.ComposeView
import androidx.core.view.drawToBitmap
import screencapture.ScreenCaptureResult.Idle
import screencapture.ScreenCaptureResult.Success

class ScreenCaptureState(
    val options: ScreenCaptureOptions?,
) {
    var capturing: Boolean by mutableStateOf(false)

    private var composeView: ComposeView? = null

    fun getComposeView(): ComposeView? {
        return composeView
    }

    fun setComposeView(composeView: ComposeView?) {
        this.composeView = composeView
    }

    fun clearComposeView() {
        composeView = null
    }

    fun beginCapture() {
        capturing = true
        // Clearing the view makes takeScreenShot build a new one instead of redrawing the old one.
        clearComposeView()
    }

    fun finishCapture(newState: ScreenCaptureResult) {
        this.captureState = newState
        capturing = false
    }

    var captureState: ScreenCaptureResult by mutableStateOf<ScreenCaptureResult>(Idle)
        private set

    private val bitmapState = derivedStateOf {
        when (val state = captureState) {
            is Success -> state.bitmap
            is Idle -> null
        }
    }
    val bitmap get() = bitmapState.value
}

/**
 * Redraws the stored view with drawToBitmap. Returns null when no view is stored, and drawToBitmap
 * throws if the view has not been laid out.
 */
fun ScreenCaptureState.captureScreenshot(): Bitmap? {
    return getComposeView()?.drawToBitmap()
}

@Composable
fun rememberScreenCaptureState(
    options: ScreenCaptureOptions?,
): ScreenCaptureState {
    return remember {
        ScreenCaptureState(options)
    }
}
