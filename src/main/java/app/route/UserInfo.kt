/*
 * Parcelable pair of name and ID number, carried inside FaceAuthResult.
 */
package app.route

import kotlinx.parcelize.Parcelize
import app.nav.ActivityArgs

@Parcelize
data class UserInfo(
    val name: String,
    val idNumber: String,
) : ActivityArgs
