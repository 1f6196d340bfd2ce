/*
 * Parcelable stage: a name with optional percent, price in cents and status.
 */
package highlight

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

@Parcelize
data class Stage constructor(
    val name: String,

    val percent: String?,

    val priceCents: Long? = null,

    val status: String? = null
) : Parcelable {

    companion object
}
