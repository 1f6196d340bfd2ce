/*
 * Single view that shows one empty-state row chosen by an integer code. showState first hides
 * every row and the four extra empty views. It then reveals the one matching the code and makes
 * this view visible, while unknown codes hide the whole view. Four codes also bind a button whose
 * click hands a CommonEvent built with a fixed number to EventBus.c().l.
 */
package com.netease.huajia.ui.views

import app.ui.binding.MultiFieldFormBinding
import app.event.CommonEvent

import org.greenrobot.eventbus.EventBus

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.RelativeLayout

import util.hide
import util.onClick
import util.show

@su.a_2
class NoneView @JvmOverloads constructor(
    context: Context?,
    attrs: AttributeSet?
) : RelativeLayout(context, attrs) {

    private val binding: MultiFieldFormBinding =
        MultiFieldFormBinding.inflate(LayoutInflater.from(context), this, true)

    init {
        // -1 matches no branch, so the view starts GONE with every row hidden.
        showState(-1)
    }

    fun showState(none: Int) {
        // Everything is reset first so that repeated calls leave at most one row showing. For
        // example, showState(0) followed by showState(2) leaves only rowEight visible.
        binding.rowTwo.visibility = GONE
        binding.rowNineteen.visibility = GONE
        binding.rowEight.visibility = GONE
        binding.rowFour.visibility = GONE
        binding.rowFive.visibility = GONE
        binding.rowTen.visibility = GONE
        binding.rowEleven.visibility = GONE
        binding.rowTwelve.visibility = GONE
        binding.rowNine.visibility = GONE
        binding.rowSix.visibility = GONE
        binding.rowFourteen.visibility = GONE
        binding.rowThree.visibility = GONE
        binding.rowSeven.visibility = GONE
        binding.rowEighteen.visibility = GONE
        binding.rowFifteen.visibility = GONE

        binding.userWorksNone.hide()
        binding.userReviewNone.hide()
        binding.stationUploadEmpty.hide()
        binding.applyingProjectEmpty.hide()
        // The handled codes are 0, 1, 2, 4, 5, 8, 9, 10, 13 through 19, 21, 23, 24 and 25. Gaps
        // such as 3, 6, 7, 11, 12, 20 and 22 fall to else and hide the view.
        when (none) {
            0 -> {
                visibility = View.VISIBLE
                binding.rowTwo.visibility = View.VISIBLE
            }
            1 -> {
                visibility = View.VISIBLE
                binding.rowNineteen.visibility = View.VISIBLE
            }
            2 -> {
                visibility = View.VISIBLE
                binding.rowEight.visibility = View.VISIBLE
            }
            4 -> {
                visibility = View.VISIBLE
                binding.rowFour.visibility = View.VISIBLE
            }
            5 -> {
                visibility = View.VISIBLE
                binding.rowFive.visibility = View.VISIBLE
            }
            8 -> {
                visibility = View.VISIBLE
                binding.rowTen.visibility = View.VISIBLE
            }
            9 -> {
                visibility = View.VISIBLE
                binding.rowEleven.visibility = View.VISIBLE
                // This listener is bound only when code 9 is shown. Codes 14, 15 and 16 do the
                // same for their own buttons, and the other codes bind nothing.
                binding.toPostProject.onClick {
                    onToPostProjectClick()
                }
            }
            10 -> {
                visibility = View.VISIBLE
                binding.rowTwelve.visibility = View.VISIBLE
            }
            13 -> {
                visibility = View.VISIBLE
                binding.rowNine.visibility = View.VISIBLE
            }
            14 -> {
                visibility = View.VISIBLE
                binding.rowSix.visibility = View.VISIBLE
                binding.watchAllArtist.onClick {
                    onWatchAllArtistClick()
                }
            }
            15 -> {
                visibility = View.VISIBLE
                binding.rowFourteen.visibility = View.VISIBLE
                binding.toChoice.onClick {
                    onChoiceClick()
                }
            }
            16 -> {
                visibility = View.VISIBLE
                binding.rowThree.visibility = View.VISIBLE
                binding.toCreateProject.onClick {
                    onCreateProjectClick()
                }
            }
            17 -> {
                visibility = View.VISIBLE
                binding.rowSeven.visibility = View.VISIBLE
            }
            18 -> {
                visibility = View.VISIBLE
                binding.rowEighteen.visibility = View.VISIBLE
            }
            19 -> {
                visibility = View.VISIBLE
                binding.userWorksNone.visibility = View.VISIBLE
            }
            21 -> {
                visibility = View.VISIBLE
                binding.rowFifteen.visibility = View.VISIBLE
            }
            23 -> {
                visibility = View.VISIBLE
                binding.userReviewNone.visibility = View.VISIBLE
            }
            24 -> {
                visibility = View.VISIBLE
                binding.stationUploadEmpty.show()
            }
            25 -> {
                visibility = View.VISIBLE
                binding.applyingProjectEmpty.show()
            }
            else -> {
                // Hides this whole view; the reset above has already hidden every row inside it.
                visibility = View.GONE
            }
        }
    }

    private fun onToPostProjectClick() {
        // The number given to CommonEvent differs from the showState code. Code 9 sends 20, 16
        // sends 21, 14 sends 14 and 15 sends 17.
        EventBus.c().l(CommonEvent(20))
    }

    private fun onCreateProjectClick() {
        EventBus.c().l(CommonEvent(21))
    }

    private fun onWatchAllArtistClick() {
        EventBus.c().l(CommonEvent(14))
    }

    private fun onChoiceClick() {
        EventBus.c().l(CommonEvent(17))
    }

    companion object
}
