package com.netease.huajia.draw_base.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import draw.BrushResources

@JsonClass(generateAdapter = true)
class BrushRes(
    @Json(name = "id") val id: String,
    @Json(name = "name") val name: String,
    @Json(name = "texture_path") val brushTexturePath: String,
    @Json(name = "support_rotate") val brushSupportRotate: Boolean = false,
    @Json(name = "preview_img") val previewImgRes: Int,
    brushSize: Float,
    brushOpacity: Float,
    brushTaperSize: Float,
    brushTaperOpacity: Float,
    @Transient private val isEraserBrush: Boolean = false
) {
    /**
     * Not serialized; each brush id keeps its own preset store.
     */
    @Transient
    private val presetStore = BrushResources(id)

    /**
     * Every setter writes the whole brush back to its preset, so each single assignment persists
     * immediately.
     */
    @Json(name = "size")
    var brushSize: Float = brushSize
        set(value) {
            field = value
            savePreset()
        }

    @Json(name = "opacity")
    var brushOpacity: Float = brushOpacity
        set(value) {
            field = value
            savePreset()
        }

    @Json(name = "taper_size")
    var brushTaperSize: Float = brushTaperSize
        set(value) {
            field = value
            savePreset()
        }

    @Json(name = "taper_opacity")
    var brushTaperOpacity: Float = brushTaperOpacity
        set(value) {
            field = value
            savePreset()
        }

    /**
     * Eraser and normal brushes keep separate presets under the same id.
     */
    private fun savePreset() {
        if (isEraserBrush) {
            presetStore.eraserBrushRes.saveValue(this)
        } else {
            presetStore.brushRes.saveValue(this)
        }
    }

    /**
     * Copies the four tunable values only, which triggers four preset saves; identity fields stay
     * unchanged.
     */
    fun copySettingsFrom(brushRes: BrushRes): BrushRes {
        brushSize = brushRes.brushSize
        brushOpacity = brushRes.brushOpacity
        brushTaperSize = brushRes.brushTaperSize
        brushTaperOpacity = brushRes.brushTaperOpacity
        return this
    }

    /**
     * Leaves current values untouched when no preset was saved yet.
     */
    fun resetToPreset(): BrushRes {
        val preset = if (isEraserBrush) {
            presetStore.eraserBrushRes.read()
        } else {
            presetStore.brushRes.read()
        }
        preset?.let {
            brushSize = it.brushSize
            brushOpacity = it.brushOpacity
            brushTaperSize = it.brushTaperSize
            brushTaperOpacity = it.brushTaperOpacity
        }
        return this
    }
}
