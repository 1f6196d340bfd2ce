package commission.filter

/**
 * Asks the home commission list of the tab [tabId] to reload from its first page.
 */
data class RefreshEvent(val tabId: String)
