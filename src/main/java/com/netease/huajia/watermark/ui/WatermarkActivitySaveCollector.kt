/*
 * Handles each view action emitted by the watermark view model. Close and toast act on the
 * activity directly. Share and save first collect the drawable sticker ids on the canvas, resolve
 * them to watermarks and go on only if the activity confirms them. Share then sets the sharing
 * state. Save captures the sticker view as a bitmap, passes it with the source image file to the
 * view model's album save, and then reports a tracking event.
 */
package com.netease.huajia.watermark.ui

import android.content.Context
import android.graphics.Bitmap
import android.util.ArraySet

import com.netease.huajia.watermark_api.model.Watermark

import kotlinx.coroutines.flow.FlowCollector

import types.FilterState as WatermarkType
import com.netease.huajia.R
import app.watermark.sticker.DrawableSticker
import app.watermark.sticker.Sticker
import app.tracking.EventTracker
import app.common.showToast
import watermark.WatermarkViewModel.ViewAction

internal class WatermarkActivitySaveCollector internal constructor(private val activity: WatermarkActivity) :
    FlowCollector<ViewAction> {
    override suspend fun emit(value: ViewAction) {
        with(activity.viewModel) {
            when (value) {
                is ViewAction.ClosePage -> activity.finish()
                is ViewAction.ShowToast -> activity.showToast(value.msg)
                is ViewAction.ShareAction -> {
                    val ids =
                        collectStickerIds()
                    val watermarks = this.filterWatermarks(ids.toList())
                    // If confirmation is refused nothing happens, and the sharing flag keeps its
                    // previous value.
                    if (activity.confirmWatermarks(watermarks)) {
                        sharingState.value = true
                    }
                }

                is ViewAction.SaveToAlbumAction -> {
                    val ids =
                        collectStickerIds()
                    val watermarks = this.filterWatermarks(ids.toList())
                    if (activity.confirmWatermarks(watermarks)) {
                        val bitmap: Bitmap = activity.binding.stickerView.captureBitmap()
                        this.saveToAlbum(
                            activity,
                            bitmap,
                            activity.binding.stickerView.imageFile
                        )
                        // Tracking runs only on the confirmed path, after the save call returns.
                        trackSave(watermarks)
                    }
                }
            }
        }
    }

    /**
     * Only DrawableSticker ids are collected; other sticker kinds are skipped.
     */
    private fun collectStickerIds(): ArraySet<String> {
        // ArraySet drops duplicates, so a sticker id that appears on several stickers is passed to
        // the filter once.
        val ids = ArraySet<String>()
        val stickers: List<Sticker> = activity.binding.stickerView.stickers
        for (s in stickers) {
            if (s is DrawableSticker) ids.add(s.getStickerId())
        }
        return ids
    }

    private fun trackSave(watermarks: List<Watermark>) {
        val context: Context = activity
        val map = HashMap<String, String>()
        // With no watermarks the event is still reported, but with an empty map. Otherwise the
        // type entry holds the distinct types as localized labels in ordinal order, joined by
        // spaces. The option entry lists id&name in numeric id order, so ids 12 and 3 named A and
        // B give "3&B 12&A".
        if (watermarks.isNotEmpty()) {
            // map watermark type
            map["watermark_type"] = watermarks.map { it.markType }.distinct()
                .sortedWith(WatermarkActivityOrdinalComparator())
                .map {
                    // This when covers the three types exhaustively, so adding a type requires a
                    // new label here.
                    when (it) {
                        WatermarkType.CORNER -> context.getString(R.string.watermark_type_corner)
                        WatermarkType.BORDER -> context.getString(R.string.watermark_type_border)
                        WatermarkType.FULL_SCREEN -> context.getString(R.string.watermark_type_full)
                    }
                }
                .joinToString(" ")
            // map watermark option
            map["watermark_option"] = watermarks.sortedWith(WatermarkActivityIdComparator())
                .joinToString(" ") { "${it.id}&${it.name}" }
        }
        EventTracker.reportEvent(
            activity,
            "home_watermark_save_click",
            params = map
        )
    }
}
