/*
 * Brush model read from JSON. Every assignment to one of its four tunable values (size, opacity,
 * taper size, taper opacity) passes the whole object to Binder under a texture key that
 * BrushTextureSource builds from the id. The constructor sets the starting values without running
 * the setters, so nothing is bound until a property is assigned or one of the two copy methods
 * runs. isEraserBrush selects the eraser key instead of the normal key, both when binding and when
 * reloading.
 */
package com.netease.huajia.draw.model

import brush.BrushTextureSource
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import store.Binder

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
    @Transient private val isEraserBrush: Boolean = false,
) {

    @Json(name = "size")
    var brushSize: Float = brushSize
        set(value) {
            field = value
            updateBrushTexture()
        }

    @Json(name = "opacity")
    var brushOpacity: Float = brushOpacity
        set(value) {
            field = value
            updateBrushTexture()
        }

    @Json(name = "taper_size")
    var brushTaperSize: Float = brushTaperSize
        set(value) {
            field = value
            updateBrushTexture()
        }

    @Json(name = "taper_opacity")
    var brushTaperOpacity: Float = brushTaperOpacity
        set(value) {
            field = value
            updateBrushTexture()
        }

    @Transient
    private val brushTexture = BrushTextureSource(id)

    /**
     * Uses the same eraser-or-normal key choice as reloadBrushParams.
     */
    private fun updateBrushTexture() {
        if (isEraserBrush) {
            Binder.bind(brushTexture.eraserTexture(), this@BrushRes)
        } else {
            Binder.bind(brushTexture.normalTexture(), this@BrushRes)
        }
    }

    /**
     * Each of the four assignments goes through its setter, so this binds four times; it returns
     * this for chaining.
     */
    fun applyParamsFrom(brushRes: BrushRes): BrushRes {
        brushSize = brushRes.brushSize
        brushOpacity = brushRes.brushOpacity
        brushTaperSize = brushRes.brushTaperSize
        brushTaperOpacity = brushRes.brushTaperOpacity
        return this
    }

    fun reloadBrushParams(): BrushRes {
        val res: BrushRes? = if (isEraserBrush) {
            Binder.get(brushTexture.eraserTexture())
        } else {
            Binder.get(brushTexture.normalTexture())
        }
        // If Binder returns null, the current values stay; otherwise copying them runs the
        // setters, and each one binds again.
        if (res != null) {
            brushSize = res.brushSize
            brushOpacity = res.brushOpacity
            brushTaperSize = res.brushTaperSize
            brushTaperOpacity = res.brushTaperOpacity
        }
        return this
    }
}
