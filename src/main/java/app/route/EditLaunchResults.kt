/*
 * Parcelable activity result that reports whether the edit succeeded and whether the invite price
 * type changed.
 */
package app.route

import kotlinx.parcelize.Parcelize
import app.nav.ActivityResult

@Parcelize
data class EditLaunchResults(
    val editSuccess: Boolean,
    val isChangedInvitePriceType: Boolean,
) : ActivityResult
