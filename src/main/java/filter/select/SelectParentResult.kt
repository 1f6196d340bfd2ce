/*
 * Pairs the updated shortcut filter state with a limit-reached flag, false by default.
 */
package filter.select

import dev.drewhamilton.poko.Poko

@Poko
class SelectParentResult(
    val newState: ShortcutFilterState,
    val isLimitReached: Boolean = false,
)
