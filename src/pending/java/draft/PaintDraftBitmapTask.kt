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
        // Rendering needs an EGL context, so it runs inside one.
        val bitmap = DeviceInfo.runWithEglContext {
            renderBitmap(canvas, data)
        }
        // The deferred completes only on success; if rendering throws, it is never completed.
        deferred.complete(bitmap)
    }

    private fun renderBitmap(canvas: BrushCanvas, data: PaintModel.PaintData): Bitmap {
        canvas.refreshCanvas()
        // The surface is sized to the draft's dimensions before the result is read back.
        canvas.onSurfaceChanged(data.width, data.height)
        val resultShader = ResultShader(canvas, Size(data.width, data.height))
        return resultShader.readBitmapSync(true)
    }
}
