/*
 * A five-icon score bar: tapping an icon selects it and every icon before it, stores the selected
 * count in score and reports it through onStarsChanged; setSached sets the selection from a
 * number.
 */
package com.netease.huajia.ui.views

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.ImageView
import android.widget.RelativeLayout
import app.ui.binding.FiveIconBarBinding
import util.onClick

class ScoreStarsView: RelativeLayout {

    var score = 5

    var onStarsChanged: ((Int)->Unit)? = null

    private val binding = FiveIconBarBinding.inflate(LayoutInflater.from(context),this,true)
    constructor(context: Context?,attrs: AttributeSet?):super(context, attrs)

    init {
        val views = listOf(
            binding.iconOne,binding.iconTwo,binding.iconThree,binding.iconFour,binding.iconFive
        )
        views.forEach { v ->
            if (v != null) {
                with(v) {
                    onClick(0L) {
                        views.updateStars(this@ScoreStarsView,v)
                    }
                }
            }
        }
    }

    fun setSached(score: Int) {
        listOf(
            binding.iconOne,binding.iconTwo,binding.iconThree,binding.iconFour,binding.iconFive
        ).forEachIndexed { index, v ->
            v.isSelected = score > index
        }
        onStarsChanged?.invoke(score)
    }

    /**
     * Example: tapping the third icon selects icons one to three and turns selecting off after it,
     * so score becomes 3.
     */
    private fun List<ImageView>.updateStars(view: ScoreStarsView,imgView: ImageView) {
        // 选中点击的星及其之前的星，其余取消选中
        var selecting = true
        forEach { v ->
            v.isSelected = selecting
            if (selecting && v==imgView) {
                selecting = false
            }
        }
        val selectedS = count { v -> v.isSelected }
        view.score = selectedS
        view.onStarsChanged?.invoke(selectedS)
    }
}
