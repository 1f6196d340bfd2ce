/*
 * Pairs a string-resource title with the action a menu entry runs.
 */
package app.projectdetail.ui

import androidx.annotation.StringRes

data class ProjectMenuDialogMenuData(
    @StringRes val titleResId: Int,
    val onClicked: () -> Unit,
)
