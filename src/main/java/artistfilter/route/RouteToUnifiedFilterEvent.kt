/*
 * Config and selections carried to the unified filter page on navigation.
 */
package artistfilter.route

import filter3.FilterConfigWrapper
import filter3.UnifiedFilterSelectedData

data class RouteToUnifiedFilterEvent(
    val config: FilterConfigWrapper,
    val selectedData: UnifiedFilterSelectedData,
)
