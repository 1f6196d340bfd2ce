/*
 * Custom empty-state view that inflates CardHeaderBinding into itself and, when XML attributes are
 * present, sets the icon drawable, the label text, a bottom margin for the label and the icon's
 * vertical position. setTips replaces the label text afterwards.
 */
package com.netease.huajia.ui.views

import app.ui.binding.CardHeaderBinding
import app.res.AttrRes

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater

import androidx.constraintlayout.widget.ConstraintLayout

@SuppressLint("Recycle")
class EmptyView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet?
) : ConstraintLayout(context, attrs) {

    private val binding: CardHeaderBinding =
        CardHeaderBinding.inflate(LayoutInflater.from(context), this, true)

    init {
        applyAttributes(attrs)
    }

    private fun applyAttributes(attrs: AttributeSet?) {
        if (attrs == null) return
        val obtainStyledAttributes = context.obtainStyledAttributes(attrs, AttrRes.emptyView)
        val src = obtainStyledAttributes.getDrawable(AttrRes.emptyViewIcon) ?: null
        val label = obtainStyledAttributes.getString(AttrRes.emptyViewTips)
        val mb = obtainStyledAttributes.getDimension(AttrRes.emptyViewTipsMarginBottom, 0f)
        // The position defaults to 1, which falls to the else branch and centres the icon with
        // bias 0.5. A value of 0 pins the icon to the top of its constraints and 2 pins it to the
        // bottom.
        val position = obtainStyledAttributes.getInt(AttrRes.emptyViewIconPosition, 1)


        src?.let {
            binding.icon.setImageDrawable(it)
        }
        label?.let {
            binding.label.text = it
        }
        // Only a positive dimension is applied, so the default 0 leaves the label's margin from
        // the layout untouched.
        if (mb > 0) {
            val labelLayoutParams = binding.label.layoutParams as LayoutParams
            labelLayoutParams.bottomMargin = mb.toInt()
        }
        val iconLayoutParams = binding.icon.layoutParams as LayoutParams
        when (position) {
            0 -> {
                iconLayoutParams.verticalBias = 0f
            }
            2 -> {
                iconLayoutParams.verticalBias = 1f
            }
            else -> {
                iconLayoutParams.verticalBias = 0.5f
            }
        }

        obtainStyledAttributes.recycle()
    }

    fun setTips(content: String) {
        binding.label.text = content
    }


    companion object
}
