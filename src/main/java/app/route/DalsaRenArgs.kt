/*
 * Parcelable argument carrying a single applyId string, usable wherever ActivityArgs is expected.
 */
package app.route

import app.nav.ActivityArgs
import kotlinx.parcelize.Parcelize

@Parcelize
data class DalsaRenArgs(
    val applyId: String,
) : ActivityArgs
