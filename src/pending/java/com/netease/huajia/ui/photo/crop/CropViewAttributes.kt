/*
 * Holds the crop view's settings and builds them from XML attributes. The setters clamp bad
 * values, so XML and code assignments get the same treatment.
 */
package com.netease.huajia.ui.photo.crop

import android.content.Context
import android.util.AttributeSet
import app.res.AttrRes

class CropViewAttributes {
    var viewportRatio: Float = 0f
        set(value) {
            // Zero and negative ratios are stored as 0.
            field = if (value <= 0f) {
                0f
            } else {
                value
            }
        }
    var maxScale: Float = 10f
        set(value) {
            // A non-positive maximum falls back to 10 rather than 0, so there is always a positive
            // zoom limit.
            field = if (value <= 0f) {
                10f
            } else {
                value
            }
        }
    var minScale: Float = 0f
        set(value) {
            // Negative minimums are clamped to 0.
            field = if (value <= 0f) {
                0f
            } else {
                value
            }
        }
    var overlayColor: Int = 0xC8000000.toInt()
    var borderWidth: Int = 0
    var shape: CropView.Shape = DEFAULT_SHAPE
    var label: String = ""

    companion object Factory {
        private val DEFAULT_SHAPE = CropView.Shape.RECTANGLE

        fun fromAttributes(context: Context, attrs: AttributeSet?): CropViewAttributes {
            val result = CropViewAttributes()
            // Without attributes every field keeps its declared default.
            if (attrs == null) return result

            val typedArray = context.obtainStyledAttributes(attrs, AttrRes.CropView)
            // XML values pass through the clamping setters, so a negative viewportRatio in a
            // layout is stored as 0.
            result.viewportRatio = typedArray.getFloat(AttrRes.CropView_viewportRatio, 0f)
            result.maxScale = typedArray.getFloat(AttrRes.CropView_maxScale, 10f)
            result.minScale = typedArray.getFloat(AttrRes.CropView_minScale, 0f)
            result.overlayColor = typedArray.getColor(AttrRes.CropView_overlayColor, 0xC8000000.toInt())
            result.borderWidth = typedArray.getDimensionPixelSize(AttrRes.CropView_borderWidth, 0)
            // The shape is stored as an int in XML and mapped by CropView.Factory.fromValue, with
            // 0 as the default value.
            result.shape = CropView.Factory.fromValue(typedArray.getInt(AttrRes.CropView_shape, 0))
            // Recycled only after every attribute has been read.
            typedArray.recycle()
            return result
        }
    }
}
