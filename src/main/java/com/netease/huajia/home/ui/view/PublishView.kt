/*
 * Full-screen overlay that lists publish choices built from ConfigRepository and reports which one
 * is tapped. setupContent must run first: it stores the close callback and sets the Compose
 * content of composeFirst (the option list) and composeSecond (a HomeTabBar). populateOptions then
 * fills the observable options state that the list reads and shows the overlay with an animation,
 * and show() fades it out again. Tapping the background, an option or the tab bar always ends in
 * closeCallback.
 */
package com.netease.huajia.home.ui.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.animation.OvershootInterpolator
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.constraintlayout.widget.ConstraintLayout
import app.binding2.ComposePairBinding
import com.netease.huajia.R
import com.netease.huajia.core.model.config.PublishViewItemConfig
import tabbar.HomeTabBar
import publish.drawOptionsLayout
import app.repository2.ConfigRepository
import app.theme.AppTheme
import ui.util.ViewAnimations
import util.hide
import util.setAnimatedClick
import util.showView

class PublishView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
    defStyleRes: Int = 0,
) : ConstraintLayout(context, attrs, defStyleAttr, defStyleRes) {

    /**
     * No-op until setupContent replaces it, so taps before that close nothing.
     */
    private var closeCallback: () -> Unit = {}
    /**
     * Compose state behind options; assigning options in populateOptions recomposes the list in
     * composeFirst, which reads it in renderOptionList.
     */
    private val optionsState = mutableStateOf(emptyList<PublishOption>())
    private var options by optionsState
    private val binding = ComposePairBinding.inflate(LayoutInflater.from(context), this)

    init {
        binding.root.setAnimatedClick {
            invokeCloseCallback()
        }
        // Starts hidden; populateOptions is what makes the overlay visible.
        hide()
        binding.composeSecond.hide()
        binding.composeFirst.hide()
        setBackgroundColor(resources.getColor(R.color.add_menu_background, null))
    }

    private fun invokeCloseCallback() {
        closeCallback.invoke()
    }

    // Fades this view out, then hides it together with its content views.
    fun show() {
        ViewAnimations.fadeOut(this, 200) {
            hideContentViews()
        }
    }

    private fun hideContentViews() {
        hide()
        binding.composeFirst.hide()
        binding.composeSecond.hide()
    }

    @Composable
    private fun renderPublishContent(
        productCallback: () -> Unit,
        projectCallback: () -> Unit,
        postCallback: () -> Unit,
        workCallback: () -> Unit,
    ) {
        AppTheme {
            renderOptionList(productCallback, projectCallback, postCallback, workCallback)
        }
    }


    @Composable
    private fun renderOptionList(
        productCallback: () -> Unit,
        projectCallback: () -> Unit,
        postCallback: () -> Unit,
        workCallback: () -> Unit,
    ) {
        drawOptionsLayout(options) { option ->
            onOptionSelected(
                option = option,
                productCallback = productCallback,
                projectCallback = projectCallback,
                postCallback = postCallback,
                workCallback = workCallback
            )
        }
    }

    private fun onOptionSelected(
        option: PublishOption,
        productCallback: () -> Unit,
        projectCallback: () -> Unit,
        postCallback: () -> Unit,
        workCallback: () -> Unit,
    ) {
        // Exhaustive over the four sealed subclasses; COMMISSION maps to projectCallback and
        // ARTWORK to workCallback, and the chosen callback runs before closeCallback.
        when (option) {
            is PublishOption.PRODUCT -> productCallback.invoke()
            is PublishOption.COMMISSION -> projectCallback.invoke()
            is PublishOption.POST -> postCallback.invoke()
            is PublishOption.ARTWORK -> workCallback.invoke()
        }
        closeCallback.invoke()
    }

    @Composable
    private fun renderPlusBlock(bottomInsetPx: MutableIntState) {
        AppTheme {
            renderPlusBlockContent(bottomInsetPx)
        }
    }

    @Composable
    private fun renderPlusBlockContent(bottomInsetPx: MutableIntState) {
        // Arguments go to HomeTabBar by position; only the inset and the click lambda vary here,
        // and reading intValue during composition makes a new inset value recompose the bar.
        HomeTabBar(
            null,
            null,
            bottomInsetPx.intValue,
            true,
            false,
            {
                onPlusBlockClicked()
            },
            null
        )
    }

    private fun onPlusBlockClicked() {
        closeCallback.invoke()
    }

    /**
     * INVISIBLE and GONE both count as not visible.
     */
    fun isVisible(): Boolean {
        return visibility == View.VISIBLE
    }

    // Builds the options from the app config, then shows this view and animates its content in.
    fun populateOptions() {
        val appConfig = ConfigRepository.appConfig
        val publishItems = appConfig.publishViewConfig

        // The result order is fixed as PRODUCT, COMMISSION, POST, ARTWORK whatever order the
        // config uses; for example config entries [POST, ARTWORK, POST] with no product item give
        // [POST from the first entry, ARTWORK].
        val optionMap = mutableListOf<PublishOption>()

        // PRODUCT is offered only when hasProductItem() is true and the config also holds a
        // PRODUCT entry.
        if (ConfigRepository.hasProductItem()) {
            publishItems
                ?.firstOrNull { it.id == PublishViewItemConfig.PublishCode.PRODUCT }
                ?.let { optionMap.add(PublishOption.PRODUCT(it)) }
        }

        // firstOrNull takes the first entry per id, so later duplicates are ignored; a null
        // publishViewConfig leaves the list empty, yet the view is still shown below.
        publishItems
            ?.firstOrNull { it.id == PublishViewItemConfig.PublishCode.COMMISSION }
            ?.let { optionMap.add(PublishOption.COMMISSION(it)) }

        publishItems
            ?.firstOrNull { it.id == PublishViewItemConfig.PublishCode.POST }
            ?.let { optionMap.add(PublishOption.POST(it)) }

        publishItems
            ?.firstOrNull { it.id == PublishViewItemConfig.PublishCode.ARTWORK }
            ?.let { optionMap.add(PublishOption.ARTWORK(it)) }

        options = optionMap
        visibility = View.VISIBLE
        // composeSecond is shown again here because show() hid it, while composeFirst is shown by
        // animateOnClick.
        binding.composeSecond.showView()

        animateOnClick()
    }

    private fun animateOnClick() {
        // The whole overlay fades in with 100 while composeFirst slides in with 250, 0.25F and an
        // OvershootInterpolator, which carries it briefly past its end position before settling.
        ViewAnimations.fadeIn(this, 100)
        binding.composeFirst.showView()
        ViewAnimations.slideIn(
            binding.composeFirst,
            250,
            0.25F,
            OvershootInterpolator()
        )
    }

    fun setupContent(
        bottomInsetPx: MutableIntState,
        postCallback: () -> Unit,
        projectCallback: () -> Unit,
        productCallback: () -> Unit,
        workCallback: () -> Unit,
        closeCallback: () -> Unit,
    ) {
        // Stored before the content is set so every closing path uses it; calling setupContent
        // again replaces both contents and the callback.
        this.closeCallback = closeCallback

        // setup publish layout content
        binding.composeFirst.setContent {
            renderPublishContent(
                productCallback,
                projectCallback,
                postCallback,
                workCallback
            )
        }

        // setup plus block content
        binding.composeSecond.setContent {
            renderPlusBlock(bottomInsetPx)
        }
    }
}
