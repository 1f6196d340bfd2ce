/*
 * Immutable pair of tab ids, either of which may be null.
 */
package app.ui.base

data class ChangeTabOfHomePageEventData(
        val primaryTabId: String?,
        val secondaryTabId: String?
)
