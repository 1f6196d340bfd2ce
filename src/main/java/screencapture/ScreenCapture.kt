/*
 * Renders composable content into a hidden view and turns it into a bitmap. ScreenCapture reruns
 * its effect whenever the state's capturing flag changes. When the flag is true, takeScreenShot
 * wraps a new ComposeView in a zero-alpha NoTouchFrameLayout, attaches it to the root view and
 * sets the content inside AppTheme. At pre-draw, captureView gets that view and a
 * ScreenCaptureCallback, which passes the bitmap to finishCapture on the shared state.
 */
package screencapture

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.View
import android.view.ViewGroup
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.platform.LocalView
import androidx.compose.ui.platform.ViewCompositionStrategy
import androidx.core.view.doOnPreDraw
import com.netease.huajia.composable_app.screenshot.NoTouchFrameLayout
import screencapture.ScreenCaptureResult.Success
import app.theme.AppTheme
import kotlin.math.min
import kotlin.math.roundToInt

@Composable
fun ScreenCapture(
    screenCaptureState: ScreenCaptureState,
    captureView: (View, (Bitmap) -> Unit) -> Unit = { composeView, callback ->
        callback(composeView.toBitmap())
    },
    content: @Composable () -> Unit,
) {
    val view = LocalView.current
    val context = LocalContext.current
    // Screen width in pixels: 411 dp at density 2.625 gives 1078.875, which rounds to 1079.
    val maxWidth = LocalConfiguration.current.screenWidthDp
    val density = LocalDensity.current.density
    val physicalWidth = (maxWidth * density).roundToInt()

    // The content is not shown here; it is rendered into a hidden view when a capture starts.
    LaunchedEffect(screenCaptureState.capturing) {
        // The effect also reruns when finishCapture turns capturing back to false, and that pass
        // does nothing.
        if (!screenCaptureState.capturing) return@LaunchedEffect
        takeScreenShot(
            context,
            view,
            content,
            captureView,
            screenCaptureState,
            physicalWidth,
        )
    }
}

/**
 * Draws the view at its current size. createBitmap throws when the width or height is zero, so the
 * view must already be laid out.
 */
fun View.toBitmap(): Bitmap {
    val bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
    val canvas = Canvas(bitmap)
    draw(canvas)
    return bitmap
}

private fun takeScreenShot(
    context: Context,
    view: View,
    content: @Composable () -> Unit,
    captureView: (View, (Bitmap) -> Unit) -> Unit,
    screenCaptureState: ScreenCaptureState,
    physicalWidth: Int,
) {
    // A view left over from an earlier capture is drawn again directly.
    if (screenCaptureState.getComposeView() != null) {
        // beginCapture clears the stored view, so this reuse path runs only when capturing is set
        // to true without calling it.
        val bitmap = screenCaptureState.getComposeView()!!.toBitmap()
        screenCaptureState.finishCapture(Success(bitmap))
        return
    }

    val screenshotComposeView = ComposeView(context).apply {
        layoutParams = ViewGroup.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT,
        )
        setViewCompositionStrategy(ViewCompositionStrategy.DisposeOnViewTreeLifecycleDestroyed)
        this.alpha = 0f
    }

    // Width is the smaller of the screen width and the requested width, for example min(1079,
    // 1080) = 1079. With no requested width, it matches the parent. Height falls back to the host
    // view's height.
    val screenshotFrameLayout = NoTouchFrameLayout(context).apply {
        layoutParams = ViewGroup.LayoutParams(
            if (screenCaptureState.options?.width != null) min(
                physicalWidth, screenCaptureState.options?.width!!
            ) else
                ViewGroup.LayoutParams.MATCH_PARENT,
            screenCaptureState.options?.height ?: view.height,
        )
        this.alpha = 0f
        addView(screenshotComposeView)
    }

    view.rootView.let {
        if (it is ViewGroup) {
            it.addView(screenshotFrameLayout)
        }
    }

    screenshotComposeView.setContent {
        AppTheme {
            content()
        }
    }
    // Pre-draw comes after layout, so the view has a real size when captureView turns it into a
    // bitmap.
    screenshotComposeView.doOnPreDraw {
        captureView(it, ScreenCaptureCallback(state = screenCaptureState))
    }
    // Kept so that a later pass or captureScreenshot can draw the same view again.
    screenCaptureState.setComposeView(screenshotComposeView)
}
