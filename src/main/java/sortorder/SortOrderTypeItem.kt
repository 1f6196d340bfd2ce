/*
 * A sort option with value equality over both id and name.
 */
package sortorder

/**
 *
 *   排序项
 */
class SortOrderTypeItem(
    val id: String,
    val name: String
) {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is SortOrderTypeItem) return false
        return id == other.id && name == other.name
    }

    override fun hashCode(): Int {
        // Both fields feed the hash, which keeps it consistent with equals.
        return 31 * id.hashCode() + name.hashCode()
    }

    override fun toString(): String {
        return "SortOrderTypeItem(id=$id, name=$name)"
    }
}
