/*
 * Turns a laid-out View into a bitmap and saves a bitmap to the photo album. captureViewBitmap
 * draws the view onto a white canvas capped at 720 pixels wide. saveBitmap then stores the result
 * as JPEG off the caller's thread and reports the outcome with a toast.
 */
package productshare

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.View
import app.common.showToast
import app.ext2.awaitDefault
import app.ext2.awaitIo
import app.ext2.launchOnIo
import app.storage.album.AlbumUtil
import com.netease.huajia.utilities_app.downloader.PermissionNeverAskException
import coreui.CoreActivity
import java.io.IOException
import kotlin.math.min
import we.ColorRes
import we.CommonStrings

object ProductShareBitmapUtils {
  /**
   * The view must already be measured with a non-zero width, because the height is computed by
   * integer division by view.width.
   */
  fun captureViewBitmap(view: View): Bitmap {
    val width = min(720, view.width)
    // The height keeps the view's aspect ratio. For example, a 1080x1920 view gives a width of
    // 720, a height of 720*1920/1080 = 1280, and a scale of about 0.667.
    val height = width * view.height / view.width
    val bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
    val canvas = Canvas(bitmap)
    // The canvas is filled with white before drawing, so transparent parts of the view come out
    // white in the saved JPEG.
    canvas.drawColor(view.context.getColor(ColorRes.white))
    val scale = min(width.toFloat() / view.width, 1f)
    val save = canvas.save()
    canvas.scale(scale, scale, 0f, 0f)
    try {
      view.draw(canvas)
      canvas.setBitmap(null)
    } finally {
      canvas.restoreToCount(save)
    }
    return bitmap
  }

  suspend fun saveBitmap(
      bitmap: Bitmap,
      context: Context,
  ) {
    awaitDefault {
      try {
        // The context must be a CoreActivity. Any other context fails this cast, and the resulting
        // exception is not caught here.
        val result = AlbumUtil.saveBitmapToAlbum(context as CoreActivity, bitmap, Bitmap.CompressFormat.JPEG) {}
        launchOnIo {
          // The success toast is shown only when the album call returns a non-null result.
          if (result != null) {
            context.showToastMessage(context.getString(CommonStrings.saveSuccess))
          }
        }
      } catch (e: PermissionNeverAskException) {
        awaitIo { context.showToast(context.getString(CommonStrings.permissionDenied)) }
      } catch (e: IOException) {
        launchOnIo { context.showToast("保存失败") }
      }
    }
  }
}
