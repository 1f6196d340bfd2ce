/*
 * Bundles a project's star flag, remark and their two click handlers.
 */
package app.projects.ui

data class RemarkAndStarParams(
    val isStarred: Boolean,
    val remark: String?,
    val onRemarkClicked: () -> Unit,
    val onStarClicked: () -> Unit
)
