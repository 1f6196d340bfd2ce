/*
 * Holds one filter shortcut that Moshi fills from JSON and that Android components pass to each
 * other as a Parcelable. The JSON names differ from the property names; for example, "path" fills
 * linkedSideBlockInfo. writeToParcel and the private Parcel constructor must stay in lockstep:
 * each optional field goes out as an int presence flag, followed by its data only when the flag is
 * 1, and the constructor reads the fields back in the same order. The computed properties sort the
 * shortcut by its type into list, cascader and price-range kinds.
 */
package com.netease.huajia.filter.model

import android.os.Parcel
import android.os.Parcelable
import com.netease.huajia.core.model.tag.PreferencesStyle
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import filter.select.ShortcutType

@JsonClass(generateAdapter = true)
data class ShortcutItem(
    @Json(name = "id") val id: String,
    @Json(name = "title") val title: String,
    @Json(name = "type") val type: ShortcutType? = null,
    @Json(name = "query") val query: Map<String, String>? = null,
    @Json(name = "style") val style: PreferencesStyle? = null,
    @Json(name = "list_value") val listValue: List<ShortcutListOption>? = null,
    @Json(name = "cascader_value") val cascaderValue: CascaderValue? = null,
    @Json(name = "path") val linkedSideBlockInfo: LinkedSideBlockInfo? = null
) : Parcelable {

    /**
     * Reads fields in exactly the order writeToParcel writes them, because one mismatch misaligns
     * every later read; a null id or title string makes !! throw.
     */
    private constructor(parcel: Parcel) : this(
        id = parcel.readString()!!,
        title = parcel.readString()!!,
        type = kotlin.run {
            if (parcel.readInt() == 0) {
                null
            } else {
                // The enum travels by name, so valueOf throws IllegalArgumentException for a name
                // that is not a current ShortcutType constant.
                ShortcutType.valueOf(parcel.readString()!!)
            }
        },
        query = kotlin.run {
            val hasQuery = parcel.readInt() != 0
            if (hasQuery) {
                // The entry count comes before the pairs; for example, flag 1, size 2, then k1,
                // v1, k2, v2 rebuild a two-entry map in the order it was written.
                val size = parcel.readInt()
                val map = mutableMapOf<String, String>()
                for (index in 0..<size) {
                    val key = parcel.readString()!!
                    val value = parcel.readString()!!
                    map[key] = value
                }
                map
            } else {
                null
            }
        },
        style = parcel.readParcelable(ShortcutItem::class.java.classLoader),
        listValue = kotlin.run {
            val hasListValue = parcel.readInt() != 0
            if (hasListValue) {
                val size = parcel.readInt()
                val list = mutableListOf<ShortcutListOption>()
                for (index in 0..<size) {
                    // Each option was written inline by its own writeToParcel, with no class name,
                    // so its CREATOR is called directly.
                    list.add(ShortcutListOption.CREATOR.createFromParcel(parcel))
                }
                list
            } else {
                null
            }
        },
        cascaderValue = kotlin.run {
            val hasCascaderValue = parcel.readInt() != 0
            if (hasCascaderValue) {
                CascaderValue.CREATOR.createFromParcel(parcel)
            } else {
                null
            }
        },
        linkedSideBlockInfo = kotlin.run {
            val hasLinkedSideBlockInfo = parcel.readInt() != 0
            if (hasLinkedSideBlockInfo) {
                LinkedSideBlockInfo.CREATOR.createFromParcel(parcel)
            } else {
                null
            }
        }
    )

    /**
     * Splits the comma-separated raw value into a set, so "a,b,a" yields {"a", "b"}; the result is
     * null when the path info or its raw value is null.
     */
    val linkedSideBlockInfoKeys
        get() = linkedSideBlockInfo?.valueRaw?.split(",")?.toSet()

    /**
     * False for a null type and for VALUE shortcuts.
     */
    val hasSelectableValues
        get() = isList || isCascader || isPriceRange

    val isCascader: Boolean
        get() = type == ShortcutType.CASCADER

    /**
     * A VALUE shortcut counts only when path info exists; PRICE_RANGE counts with or without it.
     */
    val hasValue: Boolean
        get() = (type == ShortcutType.VALUE && linkedSideBlockInfo != null) || (type == ShortcutType.PRICE_RANGE)

    val isList: Boolean
        get() = type == ShortcutType.LIST

    val isPriceRange: Boolean
        get() = type == ShortcutType.PRICE_RANGE

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(id)
        dest.writeString(title)
        // Flag 0 means null and nothing more follows; flag 1 means the enum name follows.
        if (type == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeString(type.name)
        }
        if (query == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeInt(query.size)
            query.forEach {
                dest.writeString(it.key)
                dest.writeString(it.value)
            }
        }
        dest.writeParcelable(style, flags)

        if (listValue == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            // The size goes before the options so the reader knows how many CREATOR calls to make.
            dest.writeInt(listValue.size)
            listValue.forEach {
                it.writeToParcel(dest, flags)
            }
        }

        if (cascaderValue == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            cascaderValue.writeToParcel(dest, flags)
        }

        if (linkedSideBlockInfo == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            linkedSideBlockInfo.writeToParcel(dest, flags)
        }
    }

    companion object CREATOR : Parcelable.Creator<ShortcutItem> {
        override fun createFromParcel(parcel: Parcel): ShortcutItem {
            return ShortcutItem(parcel)
        }

        override fun newArray(size: Int): Array<ShortcutItem?> {
            return arrayOfNulls(size)
        }
    }
}
