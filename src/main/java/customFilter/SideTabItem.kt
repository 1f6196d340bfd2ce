/*
 * Parcelable tab with an id used for selection and its label text.
 */
package customFilter

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

@Parcelize
open class SideTabItem(
    open val id: String,
    open val tabText: String
) : Parcelable
