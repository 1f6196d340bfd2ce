/*
 * Shows plain color ints as tappable swatches and reports the chosen int to the caller after a
 * short bounce. The adapter keeps its own ArrayList of colors, filled from the constructor and
 * replaced as a whole by setColors, which then redraws every row. Each bind paints a ColorDrawable
 * and attaches a click that starts a 300 ms scale animation. The callback fires from
 * onAnimationEnd, so the selection lands only after the bounce. Unlike ColorPresetAdapter, there
 * is no selected marker.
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
import app.binding.FrameImageBinding
import app.res.LayoutIds
import ui.util.setOnDebouncedClick as setOnClick

/**
 * 色板适配器
 */
class PinColorAdapter(
    colors: List<Int>,
    private val onColorSelectCallback: (Int) -> Unit
) : RecyclerView.Adapter<PinColorAdapter.ColorSwatchViewHolder>() {

    /**
     * The colors are copied into a new list, so later changes to the caller's list do not alter
     * what is shown. setColors is the only way to change the contents.
     */
    private val colors = ArrayList<Int>(colors)

    override fun onBindViewHolder(holder: ColorSwatchViewHolder, position: Int) {
        holder.bindColor(colors[position])
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ColorSwatchViewHolder {
        return ColorSwatchViewHolder(
            LayoutInflater.from(parent.context)
                .inflate(LayoutIds.I, parent, false)
        )
    }

    /**
     * Clears and refills the same list, then redraws every row. Passing an empty list leaves no
     * swatches.
     */
    fun setColors(colors: List<Int>) {
        this.colors.clear()
        this.colors.addAll(colors)
        notifyDataSetChanged()
    }

    override fun getItemCount() = colors.size

    inner class ColorSwatchViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val binding = FrameImageBinding.bind(itemView)

        /**
         * Same bounce as the preset list: both axes go through 1.0, 0.8, 1.2, 1.0 at a linear rate
         * over 300 ms. The set is started before it is returned.
         */
        private fun createBounceAnimator(target: View): Animator {
            return AnimatorSet().apply {
                playTogether(
                    ObjectAnimator.ofFloat(
                        target,
                        "scaleX",
                        1.0f,
                        0.8f,
                        1.2f,
                        1.0f
                    ).apply {
                        interpolator = LinearInterpolator()
                        duration = 300
                    },
                    ObjectAnimator.ofFloat(
                        target,
                        "scaleY",
                        1.0f,
                        0.8f,
                        1.2f,
                        1.0f
                    ).apply {
                        interpolator = LinearInterpolator()
                        duration = 300
                    }
                )
                start()
            }
        }

        fun bindColor(color: Int) {
            binding.color.setImageDrawable(ColorDrawable(color))
            binding.color.setOnClick {
                // The listener is added after start() but well before the 300 ms run ends, so
                // onAnimationEnd still delivers the color captured at bind time. Each tap creates
                // its own AnimatorSet.
                createBounceAnimator(binding.color).addListener(object :
                    Animator.AnimatorListener {
                    override fun onAnimationStart(animation: Animator) {}
                    override fun onAnimationEnd(animation: Animator) {
                        dispatchColorSelected(color)
                    }

                    override fun onAnimationCancel(animation: Animator) {}
                    override fun onAnimationRepeat(animation: Animator) {}
                })
            }
        }

        private fun dispatchColorSelected(color: Int) {
            onColorSelectCallback(color)
        }
    }

}
