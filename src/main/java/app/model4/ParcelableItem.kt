/*
 * Parcelable contract for items that also expose a string id and name.
 */
package app.model4

import android.os.Parcelable

interface ParcelableItem : Parcelable {
    val id: String
    val name: String
}
