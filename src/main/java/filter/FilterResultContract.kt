package filter

import androidx.activity.result.ActivityResultCallback
import app.nav.ActivityArgs
import app.nav.ActivityResult
import app.nav.ExtraArgContract
import filter3.FilterConfigWrapper
import filter3.UnifiedFilterSelectedData
import kotlinx.parcelize.Parcelize

/** What the unified filter screen opens with: the filter blocks and the current selection. */
@Parcelize
data class FilterInput(
    val config: FilterConfigWrapper,
    val selectedData: UnifiedFilterSelectedData,
) : ActivityArgs

/** The selection the unified filter screen was closed with. */
@Parcelize
data class FilterResult(
    val selectedData: UnifiedFilterSelectedData,
    val isReset: Boolean = false,
) : ActivityResult

/**
 * Opens the unified filter screen; each caller's subclass is both the contract and the callback
 * that takes its result.
 */
abstract class FilterResultContract :
    ExtraArgContract<FilterInput, FilterResult>("com.netease.huajia.unified_filter.ui.UnifiedFilterActivity"),
    ActivityResultCallback<FilterResult?>
