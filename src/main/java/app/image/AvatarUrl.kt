package app.image

import android.content.res.Resources
import androidx.compose.ui.unit.Dp
import app.image2.ImageUrlBuilder
import app.image2.LoadingScene

/**
 * The avatar [url] sized for a [resizedDp] square on this screen (an empty URL for none). [circle]
 * is the caller's: the view draws the circle, the URL asks for the square.
 */
fun buildAvatarUrl(url: String?, resizedDp: Dp, @Suppress("UNUSED_PARAMETER") circle: Boolean): String {
    if (url.isNullOrEmpty()) return ""
    val px = (resizedDp.value * Resources.getSystem().displayMetrics.density).toInt()
    return ImageUrlBuilder.buildAvatarUrl(url, px, px, LoadingScene.USER_AVATAR)
}
