/*
 * Renders a paint draft into a bitmap on an EGL context and passes the result to a waiting
 * CompletableDeferred. invoke runs the render through DeviceInfo.runWithEglContext. renderBitmap
 * resets the canvas, sizes it to the draft's width and height, and reads the pixels back through a
 * ResultShader.
 */
package draft

import android.graphics.Bitmap
import android.util.Size
import opengl.BrushCanvas
import app.draw.opengl.ResultShader
import app.util.DeviceInfo
import com.netease.huajia.draw.proto.model.PaintModel
import kotlinx.coroutines.CompletableDeferred

class PaintDraftBitmapTask(private val deferred: CompletableDeferred<Bitmap>,
    private val canvas: BrushCanvas,
    private val data: PaintModel.PaintData
) {
    suspend operator fun invoke() {
        val bitmap = try {
            DeviceInfo.runWithEglContext {
                renderBitmap(canvas, data)
            }
        } catch (e: Throwable) {
            deferred.completeExceptionally(e)
            // Rethrowing after the deferred has failed lets both the awaiting side and the caller
            // of invoke see the same error.
            throw e
        }
        // The deferred completes with the bitmap on success; if rendering throws, it completes with the error.
        deferred.complete(bitmap)
    }

    private fun renderBitmap(canvas: BrushCanvas, data: PaintModel.PaintData): Bitmap {
        canvas.refreshCanvas()
        // The surface takes the draft's dimensions before the ResultShader is built with the same
        // Size, so the read-back covers the whole drawing.
        canvas.onSurfaceChanged(data.width, data.height)
        val resultShader = ResultShader(canvas, Size(data.width, data.height))
        return resultShader.readBitmapSync(true)
    }
}
