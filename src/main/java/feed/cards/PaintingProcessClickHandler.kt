/*
 * Click handler for a painting process: it first reports a home_painting_view event with a fixed
 * scenes parameter, then launches the replay screen for the media's draft.
 */
package feed.cards

import android.content.Context
import app.route.DrawLauncher
import app.tracking.EventTracker
import com.netease.huajia.media_manager.model.Media

internal class PaintingProcessClickHandler(
    private val context: Context,
) : (Media.ExtraInfo) -> Unit {

    fun showPaintingProcess(paintingProcess: Media.ExtraInfo) {
        EventTracker.reportEvent(
            context = context,
            eventId = "home_painting_view",
            params = mapOf(
                "scenes" to "动态",
            ),
        )
        // A null hasDraftWatermark counts as no watermark, and a null drawDraftUrl falls back to
        // the empty string.
        DrawLauncher.launchReplayWithWatermark(
            context = context,
            draftDraftProcessUrl = paintingProcess.drawDraftUrl ?: "",
            showDraftWatermark = paintingProcess.hasDraftWatermark == true,
            watermarkText = "",
        )
    }

    override fun invoke(p1: Media.ExtraInfo) = showPaintingProcess(p1)
}
