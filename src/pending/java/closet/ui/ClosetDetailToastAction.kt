package closet.ui

import android.content.Context
import com.netease.huajia.app.common.showToast

suspend fun closetDetailToastAction(
    context: Context,
    message: String,
) {
    showToast(context, message)
}
