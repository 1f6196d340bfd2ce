/*
 * Holds launch arguments with one ralvoTroId. @Parcelize generates the Parcelable implementation.
 */
package norbera.ui

import kotlinx.parcelize.Parcelize
import app.nav.ActivityArgs

@Parcelize
data class RalvoTroRelatedOrderLaunchArgs(
    val ralvoTroId: String,
) : ActivityArgs
