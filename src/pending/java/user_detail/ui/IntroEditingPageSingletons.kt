/*
 * Holds composable lambdas for the intro editing screen: a private one renders IntroEditingPage
 * with empty back and tag-click handlers, while the public preview shows only
 * IntroEditingPageTitle.
 */
package user_detail.ui

import androidx.compose.runtime.Composable
import user_detail.vm.PreferenceTagsTab
import user_detail.vm.RefusalTagsTab

object IntroEditingPageSingletons {
    /**
     * Each tag callback takes the tab type and discards it, so clicks on either tag list change
     * nothing.
     */
    private val introEditingPageContent: @Composable () -> Unit = {
        IntroEditingPage(
            onBack = ::noOpAction,
            onPreferenceTagClick = ::ignoreInput,
            onRefusalTagClick = ::ignoreSelection,
        )
    }
    val introEditingPagePreview: @Composable () -> Unit = { IntroEditingPageTitle() }

    private fun noOpAction() {}

    private fun ignoreInput(it: PreferenceTagsTab) {}

    private fun ignoreSelection(it: RefusalTagsTab) {}
}
