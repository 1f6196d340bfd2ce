/*
 * Opens the watermark screen with the image to work on, given either as a URL or as a local file
 * path.
 */
package app.route

import android.content.Context
import app.nav.ActivityArgs
import app.nav.ActivityNavigator
import kotlinx.parcelize.Parcelize

object WatermarkRouter {
    fun startWatermark(context: Context, source: WatermarkSource) {
        ActivityNavigator.navigate(
            context,
            "com.netease.huajia.watermark.ui.WatermarkActivity",
            source
        )
    }

    /**
     * Both sources implement this interface, which extends ActivityArgs, so either one can be
     * passed to navigate as the screen's argument.
     */
    interface WatermarkSource : ActivityArgs

    @Parcelize
    class UrlSource(val imageUrl: String) : WatermarkSource

    @Parcelize
    class LocalFileSource(val filePath: String) : WatermarkSource
}
