/*
 * Holds the filter configuration as sidebar blocks plus rows of shortcuts, and carries it through
 * a Parcel. Construction logs any id from collectIds that appears more than once, but still builds
 * the object. Equality and hashing compare both lists by content. writeToParcel and
 * CREATOR.createFromParcel must keep the same field order: the block count and the blocks, then
 * the row count and, for each row, its size and its shortcuts.
 */
package filter3

import android.os.Parcel
import android.os.Parcelable
import android.util.Log
import com.netease.huajia.unified_filter.model.FilterBlockConfig
import com.netease.huajia.unified_filter.model.collectIds

class FilterConfigWrapper(
    private val sidebarBlocks: List<FilterBlockConfig>,
    private val shortcutRows: List<List<FilterBlockConfig.Shortcut>>,
) : Parcelable {

    fun getShortcutRows(): List<List<FilterBlockConfig.Shortcut>> = shortcutRows
    fun getSidebarBlocks(): List<FilterBlockConfig> = sidebarBlocks

    /**
     * True only when both lists are empty. A single empty shortcut row already makes this false,
     * because shortcutRows then has one element.
     */
    fun isEmpty2(): Boolean {
        return sidebarBlocks.isEmpty() && shortcutRows.isEmpty()
    }

    /**
     * Example: sidebar ids [a, b] and shortcut ids [a] group to a->[a, a] and b->[b]. Only a
     * passes the size filter, so only a is logged, and construction is never stopped.
     */
    init {
        // 收集所有 filterKey
        val allKeys = (sidebarBlocks.flatMap { it.collectIds() } +
                shortcutRows.flatten().flatMap { it.collectIds() })
            .groupBy { it }
            .filter { it.value.size > 1 }
        // 如果有重复，则输出日志
        if (allKeys.keys.isNotEmpty()) {
            Log.e(
                "FilterConfigWrapper",
                "FilterBlockConfig 存在重复 filterKey: ${allKeys.keys}"
            )
        }
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is FilterConfigWrapper) return false

        if (sidebarBlocks != other.sidebarBlocks) return false
        if (shortcutRows != other.shortcutRows) return false

        return true
    }

    override fun hashCode(): Int {
        var result = sidebarBlocks.hashCode()
        result = 31 * result + shortcutRows.hashCode()
        return result
    }

    override fun toString(): String {
        return "FilterConfigWrapper(sidebarBlocks=$sidebarBlocks, shortcutRows=$shortcutRows)"
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Blocks go through writeParcelable, which also records their class. Shortcuts are written raw
     * with their own writeToParcel, so reading must use Shortcut.CREATOR directly rather than
     * readParcelable.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(sidebarBlocks.size)
        sidebarBlocks.forEach {
            parcel.writeParcelable(it, flags)
        }
        parcel.writeInt(shortcutRows.size)
        shortcutRows.forEach {
            parcel.writeInt(it.size)
            it.forEach { shortcut -> shortcut.writeToParcel(parcel, flags) }
        }
    }

    companion object CREATOR : Parcelable.Creator<FilterConfigWrapper> {
        override fun createFromParcel(parcel: Parcel): FilterConfigWrapper {
            // readParcelable returns a nullable value, so the blocks are collected as nullable and
            // cast to the non-null list type when the wrapper is built.
            val sidebarBlocks: List<FilterBlockConfig?>
            parcel.readInt().also { size ->
                sidebarBlocks = buildList(size) {
                    for (i in 0..<size) {
                        add(parcel.readParcelable(FilterConfigWrapper::class.java.classLoader))
                    }
                }
            }
            val shortcutRows: List<List<FilterBlockConfig.Shortcut>>
            parcel.readInt().also { size ->
                shortcutRows = buildList(size) {
                    for (i in 0..<size) {
                        // Each row has its own length prefix, read here before its shortcuts. It
                        // matches the per-row writeInt in writeToParcel.
                        val rowSize = parcel.readInt()
                        add(
                            buildList(rowSize) {
                                for (j in 0..<rowSize) {
                                    add(FilterBlockConfig.Shortcut.CREATOR.createFromParcel(parcel))
                                }
                            }
                        )
                    }
                }
            }
            @Suppress("UNCHECKED_CAST")
            return FilterConfigWrapper(sidebarBlocks as List<FilterBlockConfig>,
                shortcutRows)
        }

        override fun newArray(size: Int): Array<FilterConfigWrapper?> {
            return arrayOfNulls(size)
        }
    }
}
