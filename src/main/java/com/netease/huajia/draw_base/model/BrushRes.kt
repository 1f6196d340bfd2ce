/*
 * Holds one brush's settings: identity, texture, preview picture and four Moshi-serialized stroke
 * values. It also holds the engine-only shader, flow, hardness and fill flag, which only the
 * secondary constructor sets. After construction, each assignment to a stroke value writes the
 * object into a BrushResources store built from the id, in its eraser or brush slot. Construction
 * itself stores nothing, because property initializers bypass setters. resetToPreset reads the
 * stored object back, and copySettingsFrom pulls the four values from another brush.
 */
package com.netease.huajia.draw_base.model

import brush.shader.BrushShaders
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import draw.BrushResources

/**
 * The transient eraser flag is never read from JSON, so deserialized brushes get its default
 * false.
 */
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
     * The presets' form (`brush/BrushPresets`): texture file, the engine's shader, width, alpha, flow and
     * hardness; no preview picture, tapers 1 (none).
     */
    constructor(
        id: String,
        name: String,
        fileName: String,
        shader: BrushShaders,
        lineWidth: Float,
        alpha: Float,
        flow: Float,
        hardness: Float,
        isColorFill: Boolean = false,
        isErase: Boolean = false,
    ) : this(id, name, fileName, false, 0, lineWidth, alpha, 1f, 1f, isErase) {
        // Runs after the primary constructor, so these assignments override the defaults just
        // initialized; with private setters this is the only place they change.
        this.shader = shader
        this.flow = flow
        this.hardness = hardness
        this.isColorFill = isColorFill
    }

    // The engine's parameters of a preset; not serialized.
    @Transient var shader: BrushShaders? = null
        private set
    @Transient var flow = 1f
        private set
    @Transient var hardness = 1f
        private set
    @Transient var isColorFill = false
        private set

    @Transient
    private val presetStore = BrushResources(id)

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
     * Stores this instance in the slot chosen by isEraserBrush; an eraser brush never touches the
     * normal brush slot.
     */
    private fun savePreset() {
        if (isEraserBrush) {
            presetStore.eraserBrushRes.setValue(this)
        } else {
            presetStore.brushRes.setValue(this)
        }
    }

    /**
     * Each of the four assignments goes through its setter, so one copy saves to the store four
     * times; returns this for chaining.
     */
    fun copySettingsFrom(brushRes: BrushRes): BrushRes {
        brushSize = brushRes.brushSize
        brushOpacity = brushRes.brushOpacity
        brushTaperSize = brushRes.brushTaperSize
        brushTaperOpacity = brushRes.brushTaperOpacity
        return this
    }

    /**
     * When the slot holds nothing the values stay unchanged; otherwise each copied value triggers
     * a save, writing this instance back into the slot it was read from.
     */
    fun resetToPreset(): BrushRes {
        val preset = if (isEraserBrush) {
            presetStore.eraserBrushRes.get()
        } else {
            presetStore.brushRes.get()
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
