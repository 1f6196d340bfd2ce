/*
 * Shows a form row summarizing which preference tabs are visible. Tapping it emits a view event
 * that opens the tag selector with one entry per configured tab. The row reads the view model's
 * preference tag state and config, and builds the summary text once for each visibleTabs value.
 * That text serves both as the row name and as the selector page title. Inside the click
 * coroutine, the route event is emitted first and the soft keyboard flag is posted afterwards.
 */
package app.productlisting.ui

import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.lifecycle.viewmodel.compose.viewModel
import app.listing.StringIds
import product.listing.ViewEvent as ProductListingEvent
import app.route.TagSelectorArgs
import app.route.TagSelectorScene
import app.route.TagTypeWrapper
import com.netease.huajia.product_listing.ProductListingViewModel
import com.netease.huajia.products.model.ProductPreferenceSettingConfig
import form.FormNameValueRow
import kotlinx.coroutines.launch

@Composable
fun PreferenceSettingResultsRow(
    viewModel: ProductListingViewModel = viewModel()
) {
    val saveProcessRunning = viewModel.shouldShowPreferenceSection()
    // The row only renders while the preference section is shown; otherwise nothing is emitted.
    if (!saveProcessRunning) return
    // Nothing renders until the tag state is loaded; a null state or an empty visibleTabs list
    // also ends composition here.
    val settings = viewModel.preferenceTagsState ?: return
    val visibleTabs = settings.config.visibleTabs
    if (visibleTabs.isEmpty()) return
    val context = LocalContext.current
    val coroutineScope = rememberCoroutineScope()
    // Recomputed only when visibleTabs changes; for example, tabs [Preference, Refusal] give the
    // preference label, the separator, the refusal label, then the summary suffix.
    val tabSummaryText = remember(visibleTabs) {
        val summaryBuilder = StringBuilder()
        visibleTabs.forEachIndexed { index, tab ->
            if (index != 0) {
                summaryBuilder.append(context.getString(StringIds.preference_tab_separator))
            }
            when (tab) {
                is ProductPreferenceSettingConfig.Tab.Others -> {
                    // do nothing
                }
                ProductPreferenceSettingConfig.Tab.Preference -> {
                    summaryBuilder.append(context.getString(StringIds.preference_tab_preference))
                }

                ProductPreferenceSettingConfig.Tab.Refusal -> {
                    summaryBuilder.append(context.getString(StringIds.preference_tab_refusal))
                }
            }
        }
        // Wrapped in mutableStateOf so the remembered value is a MutableState read through
        // PreferenceSettingSummary; nothing in this file writes to it.
        mutableStateOf(
            summaryBuilder.append(
                context.getString(StringIds.preference_summary_suffix)
            ).toString()
        )
    }
    // A tab counts only if settings.tabs holds an entry for it with a non-empty tag list; a
    // missing entry counts as having no tags, and then the row value is null.
    val hasTags = visibleTabs.any {  tab ->
        settings.tabs[tab]?.getTags()?.isNotEmpty() == true
    }
    FormNameValueRow(
        name = tabSummaryText.PreferenceSettingSummary(),
        value = if (hasTags) stringResource(StringIds.preference_tags_selected) else null,
        hint = stringResource(StringIds.preference_setting_title),
        onClick = {
            val wrapperList = visibleTabs.mapNotNull {  tab ->
                settings.tabs[tab]?.run {
                    // Tabs with no entry in settings.tabs are dropped by mapNotNull, so the
                    // selector can receive fewer wrappers than there are visible tabs.
                    TagTypeWrapper(
                        tagType = getTagType(),
                        selectedTag = getTags(),
                        selectableCountMax = getTagCountMax()
                    )
                }
            }
            coroutineScope.launch {
                // emit is a suspending call, which is why it runs in the launched coroutine rather
                // than directly in the click handler.
                viewModel.viewEvents.emit(
                    ProductListingEvent.RouteToTagSelectorPage(
                        TagSelectorArgs(
                            tagTypeWrappers = wrapperList,
                            pageTitle = tabSummaryText.PreferenceSettingSummary(),
                            fromScene = TagSelectorScene.PRODUCT_EDITING,
                        )
                    )
                )
                // postValue hands false to the main thread asynchronously, so observers see it
                // after this coroutine step.
                viewModel.pageState.showSoftKeyBoard.postValue(false)
            }
        }
    )
}

/**
 * Only reads the remembered state's value; used for both the row name and the selector page title.
 */
private fun MutableState<String>.PreferenceSettingSummary(): String {
    return value
}
