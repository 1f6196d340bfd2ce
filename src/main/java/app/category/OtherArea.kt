/*
 * Wraps a free-form id string as an inline Parcelable Category, printed as OtherArea(id=…).
 */
package app.category

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

@JvmInline
@Parcelize
value class OtherArea(
    override val id: String
) : Category, Parcelable {

    override fun toString(): String {
        return "OtherArea(id=$id)"
    }
}
