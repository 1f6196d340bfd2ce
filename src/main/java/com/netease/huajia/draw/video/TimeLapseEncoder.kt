package com.netease.huajia.draw.video

import android.content.Context
import app.draw.action.ResolutionPreset
import java.io.IOException

/**
 * Stand-in for the absent time-lapse video encoder (it replays a draft through the OpenGL canvas into the device's
 * media encoder; neither is here): only what ReplayViewModel.exportVideo calls. Encoding fails with an IOException,
 * which the export reports as a failed save.
 */
class TimeLapseEncoder(private val context: Context) {

    class EncodeCanceledException : Exception()

    fun encode(outPath: String, paintDraftId: String, width: Int, height: Int, resolution: ResolutionPreset) {
        throw IOException("no video encoder here")
    }

    fun cancel() {}
}
