/*
 * Event carrying the list position of a page to refresh.
 */
package ai

data class RefreshPage(val position: Int)
