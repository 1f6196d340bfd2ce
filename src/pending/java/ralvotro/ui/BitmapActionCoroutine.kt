/*
 * Wraps one suspending call that hands the bitmap and activity to the view model's saveBitmap, for
 * running from a coroutine.
 */
package ralvotro.ui

import android.graphics.Bitmap
import app.alert.AlertActivity
import app.ralvotro.detail.RalvoTroDetailViewModel

class BitmapActionCoroutine(
    private val viewModel: RalvoTroDetailViewModel,
    private val bitmap: Bitmap,
    private val activity: AlertActivity
) {
    suspend fun run() {
        viewModel.saveBitmap(bitmap, activity)
    }
}
