/*
 * Shows a list of ColorPreset swatches in a RecyclerView and reports the tapped preset to the
 * caller. Each row paints the preset's color with a ColorDrawable and shows the select icon only
 * when isSelect is set. A tap first plays a 300 ms scale bounce, and the callback receives the
 * preset only when that animation ends, so the selection lands after the bounce. The adapter never
 * changes isSelect itself: the caller updates the presets and triggers the rebind.
 */
package app.colorpicker

import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.graphics.drawable.ColorDrawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.LinearInterpolator
import androidx.recyclerview.widget.RecyclerView
import app.binding.ShapeImageBinding
import app.draw.action.ColorPreset
import app.res.LayoutIds
import util.hide
import ui.util.setOnDebouncedClick as setOnClick
import util.showView as show

/**
 * 调色板色适配器
 */
class ColorPresetAdapter(
    private val colors: List<ColorPreset>,
    private val onColorSelectCallback: (ColorPreset) -> Unit
) : RecyclerView.Adapter<ColorPresetAdapter.ColorPresetViewHolder>() {

    override fun onBindViewHolder(
        holder: ColorPresetAdapter.ColorPresetViewHolder,
        position: Int
    ) {
        holder.bindPreset(colors[position])
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): ColorPresetAdapter.ColorPresetViewHolder {
        return ColorPresetViewHolder(
            LayoutInflater.from(parent.context)
                .inflate(LayoutIds.B, parent, false)
        )
    }

    override fun getItemCount() = colors.size

    /**
     * Wraps one swatch row. bindPreset may run many times on the same holder as RecyclerView
     * recycles it for different presets.
     */
    inner class ColorPresetViewHolder(itemView: View) :
        androidx.recyclerview.widget.RecyclerView.ViewHolder(itemView) {
        private val binding = ShapeImageBinding.bind(itemView)

        /**
         * Scales the view on both axes through 1.0, 0.8, 1.2, 1.0 at a constant rate over 300 ms,
         * with both axes played together. It starts the set before returning it, so callers only
         * need to attach listeners.
         */
        private fun createBounceAnimator(target: View): Animator {
            return AnimatorSet().apply {
                playTogether(
                    ObjectAnimator.ofFloat(target, "scaleX", 1.0f, 0.8f, 1.2f, 1.0f).apply {
                        interpolator = LinearInterpolator()
                        duration = 300
                    },
                    ObjectAnimator.ofFloat(target, "scaleY", 1.0f, 0.8f, 1.2f, 1.0f).apply {
                        interpolator = LinearInterpolator()
                        duration = 300
                    }
                )
                start()
            }
        }

        fun bindPreset(colorPreset: ColorPreset) {

            // Both branches are needed because a recycled holder may still show the icon left by
            // the previous preset.
            if (colorPreset.isSelect) {
                binding.selectIcon.show()
            } else {
                binding.selectIcon.hide()
            }

            binding.color.setImageDrawable(ColorDrawable((colorPreset.color)))
            binding.color.setOnClick {
                // Each tap builds a new AnimatorSet. The listener is attached just after start(),
                // while the 300 ms run is still going, so onAnimationEnd still arrives and hands
                // over the preset captured at bind time.
                createBounceAnimator(binding.color).addListener(object :
                    Animator.AnimatorListener {
                    override fun onAnimationStart(animation: Animator) {}
                    override fun onAnimationEnd(animation: Animator) {
                        dispatchColorSelected(colorPreset)
                    }

                    override fun onAnimationCancel(animation: Animator) {}
                    override fun onAnimationRepeat(animation: Animator) {}
                })
            }
        }

        private fun dispatchColorSelected(preset: ColorPreset) {
            onColorSelectCallback(preset)
        }
    }

}
