/*
 * A suspending wrapper that shows the given message as a toast through showToast.
 */
package closet.ui

import android.content.Context
import app.common.showToast

suspend fun closetDetailToastAction(
    context: Context,
    message: String,
) {
    showToast(context, message)
}
