/*
 * Hosts a Compose review tip inside a classic Android View, so XML layouts or view code can show
 * it. Its four properties are Compose state, so setting any of them from outside recomposes
 * ReviewTipContent with the new values.
 */
package com.netease.huajia.im_ui.view

import android.content.Context
import android.util.AttributeSet
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.platform.AbstractComposeView
import androidx.compose.material.Scaffold
import review.ReviewTipContent

internal class OrderReviewTipView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0
): AbstractComposeView(context, attrs, defStyle) {

    var title by mutableStateOf("")
    var content by mutableStateOf<String?>(null)
    var reviewButtonText by mutableStateOf<String?>(null)
    /**
     * Defaults to a no-op object, so a click before a handler is assigned does nothing.
     */
    var onReviewButtonClicked by mutableStateOf<() -> Unit>(EmptyClickAction)

    @Composable
    override fun Content() {
        Scaffold {
            ReviewTipContent(
                title = title,
                content = content,
                reviewButtonText = reviewButtonText,
                onReviewButtonClicked = onReviewButtonClicked
            )
        }
    }

    // Default click action: does nothing
    private object EmptyClickAction: () -> Unit {
        override fun invoke() {

        }
    }
}
