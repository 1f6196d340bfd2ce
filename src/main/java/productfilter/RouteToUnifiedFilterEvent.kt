/*
 * Snapshot of config and selection carried to the unified filter page.
 */
package productfilter

import filter3.FilterConfigWrapper
import filter3.UnifiedFilterSelectedData

data class RouteToUnifiedFilterEvent(
    val config: FilterConfigWrapper,
    val selectedData: UnifiedFilterSelectedData,
)
