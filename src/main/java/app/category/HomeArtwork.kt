/*
 * Names a home artwork tab as a Parcelable Category; id defaults to tabName inside a fixed label,
 * so "A" gives "作品A列表".
 */
package app.category

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

@Parcelize
class HomeArtwork(
    private val tabName: String,
    override val id: String = "作品${tabName}列表"
) : Category, Parcelable {

    /**
     * Compares both tabName and id, so the same tab with a different explicit id is unequal.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is HomeArtwork) return false
        if (tabName != other.tabName) return false
        if (id != other.id) return false
        return true
    }

    override fun hashCode(): Int {
        return tabName.hashCode() * 31 + id.hashCode()
    }

    override fun toString(): String {
        return "HomeArtwork(tabName=$tabName, id=$id)"
    }
}
