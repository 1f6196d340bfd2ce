/*
 * Full-screen overlay that lists publish entrances over the page background color. It starts
 * hidden. showEntrances picks which entrances appear from the current account config, makes the
 * overlay visible and animates it in after layout. hideEntrances fades it out and only then hides
 * the overlay, the entrance panel and the close button. Until bindCallbacks runs, only the root
 * click is wired, and it just hides the overlay.
 */
package com.netease.huajia.ui.main

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import androidx.constraintlayout.widget.ConstraintLayout
import account.AccountManager
import res.ColorResources
import databinding.PublishViewBinding
import viewutils.ViewAnimator
import viewutils.doAfterLayout
import util.hide
import viewutils.setDebouncedClick
import viewutils.show
import colorutils.ColorHelper

class PublishView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
    defStyleRes: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr, defStyleRes) {

    private val binding = PublishViewBinding.inflate(LayoutInflater.from(context), this)

    private fun isWorkEnabled(): Boolean {
        return AccountManager.current().config().privacy().isAccepted
    }

    /**
     * Products need the privacy terms accepted and both agreement URLs present; for example,
     * accepted terms with a null privacyUrl give false and hide the products entrance.
     */
    private fun isProductEnabled(): Boolean {
        if (!AccountManager.current().config().privacy().isAccepted) {
            return false
        }
        val config = AccountManager.current().config().agreement()
        val userAgreementUrl = config.userAgreementUrl
        val privacyUrl = config.privacyUrl
        return userAgreementUrl != null && privacyUrl != null
    }

    init {
        binding.root.setDebouncedClick {
            hideEntrances()
        }
        hide()
        binding.close.hide()
        binding.publishLayout.hide()
        setBackgroundColor(ColorHelper.getColor(resources, ColorResources.pageBackground))
    }

    /**
     * The views are hidden inside the fadeOut callback rather than before the animation;
     * showEntrances shows them again.
     */
    fun hideEntrances() {
        ViewAnimator.fadeOut(this, 200L) {
            hide()
            binding.publishLayout.hide()
            binding.close.hide()
        }
    }

    fun bindCallbacks(
        postCallback: () -> Unit,
        projectCallback: () -> Unit,
        productCallback: () -> Unit,
        workCallback: () -> Unit,
        closeCallback: () -> Unit = {},
    ) {
        // Every entrance runs closeCallback first, then its own callback, then hides the overlay;
        // the close button skips the middle step.
        binding.publishPost.setDebouncedClick {
            closeCallback()
            postCallback()
            hideEntrances()
        }
        binding.publishProjects.setDebouncedClick {
            closeCallback()
            projectCallback()
            hideEntrances()
        }
        binding.publishProducts.setDebouncedClick {
            closeCallback()
            productCallback()
            hideEntrances()
        }
        binding.publishWork.setDebouncedClick {
            closeCallback()
            workCallback()
            hideEntrances()
        }
        binding.close.setDebouncedClick {
            closeCallback()
            hideEntrances()
        }
    }

    val isShowing: Boolean
        get() = visibility == VISIBLE

    /**
     * Which of the product and work entrances are visible is recomputed on each show, so config
     * changes since the last show take effect.
     */
    fun showEntrances() {
        if (isProductEnabled()) {
            binding.publishProducts.show()
        } else {
            binding.publishProducts.hide()
        }
        if (isWorkEnabled()) {
            binding.publishWork.show()
        } else {
            binding.publishWork.hide()
        }
        visibility = VISIBLE
        binding.publishLayout.show()
        binding.close.show()
        // The animations wait for layout so they run on laid-out views; all three take 200 ms, and
        // the close icon turns from -45 to 0 degrees.
        doAfterLayout {
            ViewAnimator.fadeIn(this@PublishView, 200L)
            ViewAnimator.scaleIn(binding.publishLayout, 200L)
            ViewAnimator.rotate(binding.close, -45F, 0F, 200L)
        }
    }

}
