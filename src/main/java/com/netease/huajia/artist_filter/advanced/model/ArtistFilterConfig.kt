/*
 * Holds the artist filter options that Moshi decodes from JSON and carries them between Android
 * components as a Parcelable. Moshi fills the fields from the snake_case keys named in @Json and
 * leaves absent keys at their defaults. Parceling is written by hand: writeToParcel emits the
 * fields in declaration order, and each CREATOR reads the same fields back in that same order. The
 * nested ArtistTypes and ArtistSideTab follow the same scheme and are written inline into the
 * outer parcel. Any field added, removed or reordered must therefore be changed in the writer and
 * the reader together.
 */
package com.netease.huajia.artist_filter.advanced.model

import kotlinx.parcelize.parcelableCreator
import android.os.Parcel
import android.os.Parcelable
import com.netease.huajia.filter.model.ShortcutItem
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import customFilter.SideTabItem

// Nullable lists and objects are parcelled as a presence flag (0/1), followed by the size and items.
@JsonClass(generateAdapter = true)
data class ArtistFilterConfig(
    @Json(name = "preference_filters")
    val preferences: List<ArtistCommonFilterOption>? = null,
    @Json(name = "artist_types")
    val artistTypes: ArtistTypes? = null,
    @Json(name = "badges")
    val badges: List<ArtistCommonFilterOption>? = null,
    @Json(name = "evaluation_count")
    val evaluationCount: List<ArtistRangeFilterOption>? = null,
    @Json(name = "average_accept_timedelta")
    val acceptTimedelta: List<ArtistRangeFilterOption>? = null,
    @Json(name = "punctual_rate")
    val punctualRate: List<ArtistRangeFilterOption>? = null,
    @Json(name = "completion_rate")
    val completionRate: List<ArtistRangeFilterOption>? = null,
    @Json(name = "side_tab_list")
    val sideTabs: List<ArtistSideTab> = emptyList(),
    @Json(name = "shortcut")
    val shortcuts: List<ShortcutItem>? = null
) : Parcelable {

    /**
     * Groups the two artist type option lists. It is parcelled only as part of ArtistFilterConfig,
     * after the outer presence flag, and writes its own flag, size and items for each list.
     */
    @JsonClass(generateAdapter = true)
    data class ArtistTypes(
        @Json(name = "sub_types")
        val subTypes: List<ArtistCommonFilterOption>? = null,
        @Json(name = "auth_types")
        val authTypes: List<ArtistCommonFilterOption>? = null
    ) : Parcelable {
        companion object {
            @JvmField
            val CREATOR: Parcelable.Creator<ArtistTypes> = object : Parcelable.Creator<ArtistTypes> {
                // Reads subTypes and then authTypes, mirroring writeToParcel, and treats any
                // nonzero flag as present. For example, the ints 0, 1, 2 followed by two items
                // give subTypes = null and authTypes with two entries.
                override fun createFromParcel(source: Parcel): ArtistTypes {
                    var subTypes: ArrayList<ArtistCommonFilterOption>? = null
                    if (source.readInt() != 0) {
                        val subTypeSize = source.readInt()
                        subTypes = ArrayList(subTypeSize)
                        repeat(subTypeSize) {
                            // parcelableCreator looks up the CREATOR of the option class. The
                            // items carry no class name because writeToParcel was called on them
                            // directly, so the reader must know the element type.
                            subTypes.add(parcelableCreator<ArtistCommonFilterOption>().createFromParcel(source))
                        }
                    }
                    var authTypes: ArrayList<ArtistCommonFilterOption>? = null
                    if (source.readInt() != 0) {
                        val authTypeSize = source.readInt()
                        authTypes = ArrayList(authTypeSize)
                        repeat(authTypeSize) {
                            authTypes.add(parcelableCreator<ArtistCommonFilterOption>().createFromParcel(source))
                        }
                    }
                    return ArtistTypes(
                        subTypes = subTypes,
                        authTypes = authTypes
                    )
                }
                // Lets the framework build typed arrays when this type is read as part of an
                // array.
                override fun newArray(size: Int): Array<ArtistTypes?> {
                    return arrayOfNulls(size)
                }
            }
        }

        /**
         * Zero means the parcel holds no file descriptors.
         */
        override fun describeContents(): Int {
            return 0
        }

        /**
         * Writes the flag, size and items for subTypes and then for authTypes. For example,
         * subTypes = null and an empty authTypes are written as 0, 1, 0.
         */
        override fun writeToParcel(dest: Parcel,  flags: Int) {
            val subTypes = this.subTypes
            if (subTypes != null) {
                dest.writeInt(1)
                dest.writeInt(subTypes.size)
                subTypes.forEach {
                    it.writeToParcel(dest, flags)
                }
            }
            else {
                dest.writeInt(0)
            }
            val authTypes = this.authTypes
            // The early return is correct only because authTypes is the last field written. A
            // field appended after it would be skipped whenever authTypes is null.
            if (authTypes == null) {
                dest.writeInt(0)
                return
            }
            dest.writeInt(1)
            dest.writeInt(authTypes.size)
            authTypes.forEach {
                it.writeToParcel(dest, flags)
            }
        }
    }

    /**
     * Side tab that pairs the display text with an id; both values are passed to SideTabItem and
     * overridden here. Neither property has a default, so Moshi treats both JSON keys as required.
     */
    @JsonClass(generateAdapter = true)
    data class ArtistSideTab(
        @Json(name = "name") override val tabText: String,
        @Json(name = "tab_id") override val id: String,
    ): SideTabItem(tabText, id), Parcelable {
        companion object {
            @JvmField
            val CREATOR: Parcelable.Creator<ArtistSideTab> = object : Parcelable.Creator<ArtistSideTab> {
                override fun createFromParcel(source: Parcel): ArtistSideTab {
                    // Both strings are read with !! because writeToParcel writes the non-null
                    // properties. A null string at this position would throw a
                    // NullPointerException.
                    return ArtistSideTab(
                        tabText = source.readString()!!,
                        id = source.readString()!!
                    )
                }
                override fun newArray(size: Int): Array<ArtistSideTab?> {
                    return arrayOfNulls(size)
                }
            }
        }

        /**
         * Text is written before id, which is the order the CREATOR reads them.
         */
        override fun writeToParcel(dest: Parcel, flags: Int) {
            dest.writeString(tabText)
            dest.writeString(id)
        }

    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<ArtistFilterConfig> = object : Parcelable.Creator<ArtistFilterConfig> {
            // Reads the nine fields in the exact order writeToParcel writes them. Each nullable
            // list and artistTypes starts with a flag int, while sideTabs starts directly with its
            // size.
            override fun createFromParcel(source: Parcel): ArtistFilterConfig {
                var preferences: ArrayList<ArtistCommonFilterOption>? = null
                if (source.readInt() != 0) {
                    val prefsSize = source.readInt()
                    preferences = ArrayList(prefsSize)
                    repeat(prefsSize) {
                        preferences.add(parcelableCreator<ArtistCommonFilterOption>().createFromParcel(source))
                    }
                }
                // Only the flag is read here. The fields of ArtistTypes follow immediately and are
                // consumed by its own CREATOR.
                val artistTypes: ArtistTypes? =
                    if (source.readInt() == 0) {
                        null
                    }
                    else {
                        ArtistTypes.CREATOR.createFromParcel(source)
                    }
                var badges: ArrayList<ArtistCommonFilterOption>? = null
                if (source.readInt() != 0) {
                    val badgesSize = source.readInt()
                    badges = ArrayList(badgesSize)
                    repeat(badgesSize) {
                        badges.add(parcelableCreator<ArtistCommonFilterOption>().createFromParcel(source))
                    }
                }
                var evaluationCount: ArrayList<ArtistRangeFilterOption>? = null
                if (source.readInt() != 0) {
                    val evalCntSize = source.readInt()
                    evaluationCount = ArrayList(evalCntSize)
                    repeat(evalCntSize) {
                        evaluationCount.add(parcelableCreator<ArtistRangeFilterOption>().createFromParcel(source))
                    }
                }
                var acceptTimedelta: ArrayList<ArtistRangeFilterOption>? = null
                if (source.readInt() != 0) {
                    val accTimedeltaSize = source.readInt()
                    acceptTimedelta = ArrayList(accTimedeltaSize)
                    repeat(accTimedeltaSize) {
                        acceptTimedelta.add(parcelableCreator<ArtistRangeFilterOption>().createFromParcel(source))
                    }
                }
                var punctualRate: ArrayList<ArtistRangeFilterOption>? = null
                if (source.readInt() != 0) {
                    val punctualRateSize = source.readInt()
                    punctualRate = ArrayList(punctualRateSize)
                    repeat(punctualRateSize) {
                        punctualRate.add(parcelableCreator<ArtistRangeFilterOption>().createFromParcel(source))
                    }
                }
                var completionRate: ArrayList<ArtistRangeFilterOption>? = null
                if (source.readInt() != 0) {
                    val completionRateSize = source.readInt()
                    completionRate = ArrayList(completionRateSize)
                    repeat(completionRateSize) {
                        completionRate.add(parcelableCreator<ArtistRangeFilterOption>().createFromParcel(source))
                    }
                }
                // sideTabs is non-null, so no flag precedes its size. A size of 0 yields an empty
                // list rather than null.
                val sideTabSize = source.readInt()
                val sideTabs = ArrayList<ArtistSideTab>(sideTabSize)
                repeat(sideTabSize) {
                    sideTabs.add(ArtistSideTab.CREATOR.createFromParcel(source))
                }
                // Shortcuts are the only items written with writeParcelable, so each one carries
                // its class name. They are read back with readParcelable using this class's class
                // loader.
                var shortcutsItems: ArrayList<ShortcutItem>? = null
                if (source.readInt() != 0) {
                    val shortcutsSize = source.readInt()
                    shortcutsItems = ArrayList(shortcutsSize)
                    repeat(shortcutsSize) {
                        // The !! relies on the writer's list type, which holds no null items.
                        shortcutsItems.add(source.readParcelable<ShortcutItem>(ArtistFilterConfig::class.java.classLoader)!!)
                    }
                }
                return ArtistFilterConfig(
                    preferences = preferences,
                    artistTypes = artistTypes,
                    badges = badges,
                    evaluationCount = evaluationCount,
                    acceptTimedelta = acceptTimedelta,
                    punctualRate = punctualRate,
                    completionRate = completionRate,
                    sideTabs = sideTabs,
                    shortcuts = shortcutsItems
                )
            }

            override fun newArray(size: Int): Array<ArtistFilterConfig?> {
                return arrayOfNulls(size)
            }
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Writes the fields in declaration order, and the CREATOR must consume exactly the same
     * sequence. Example: if preferences has two items and every other field is null or empty, the
     * output is 1, 2, item, item. It is followed by 0 for artistTypes, 0 for badges, 0 for each of
     * the four range lists, 0 as the side tab count and 0 for shortcuts.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        val preferences = this.preferences
        if (preferences != null) {
            dest.writeInt(1)
            dest.writeInt(preferences.size)
            preferences.forEach {
                it.writeToParcel(dest, flags)
            }
        }
        else {
            dest.writeInt(0)
        }
        val artistTypes = this.artistTypes
        if (artistTypes != null) {
            dest.writeInt(1)
            // The flag 1 is written before ArtistTypes adds its own per-list flags. A present
            // ArtistTypes with both lists null therefore becomes 1, 0, 0.
            artistTypes.writeToParcel(dest, flags)
        }
        else {
            dest.writeInt(0)
        }
        val badges = this.badges
        if (badges != null) {
            dest.writeInt(1)
            dest.writeInt(badges.size)
            badges.forEach {
                it.writeToParcel(dest, flags)
            }
        }
        else {
            dest.writeInt(0)
        }
        val evaluationCount = this.evaluationCount
        if (evaluationCount != null) {
            dest.writeInt(1)
            dest.writeInt(evaluationCount.size)
            evaluationCount.forEach {
                it.writeToParcel(dest, flags)
            }
        }
        else {
            dest.writeInt(0)
        }
        val acceptTimedelta = this.acceptTimedelta
        if (acceptTimedelta != null) {
            dest.writeInt(1)
            dest.writeInt(acceptTimedelta.size)
            acceptTimedelta.forEach {
                it.writeToParcel(dest, flags)
            }
        }
        else {
            dest.writeInt(0)
        }
        val punctualRate = this.punctualRate
        if (punctualRate != null) {
            dest.writeInt(1)
            dest.writeInt(punctualRate.size)
            punctualRate.forEach {
                it.writeToParcel(dest, flags)
            }
        }
        else {
            dest.writeInt(0)
        }
        val completionRate = this.completionRate
        if (completionRate != null) {
            dest.writeInt(1)
            dest.writeInt(completionRate.size)
            completionRate.forEach {
                it.writeToParcel(dest, flags)
            }
        }
        else {
            dest.writeInt(0)
        }
        // Unlike the other lists, sideTabs has no presence flag here, matching the unconditional
        // size read in the CREATOR.
        val sideTabsSize = this.sideTabs.size
        dest.writeInt(sideTabsSize)

        this.sideTabs.forEach {
            it.writeToParcel(dest, flags)
        }
        // As with authTypes, the early return works only while shortcuts remain the last field
        // written.
        val shortcuts = this.shortcuts
        if (shortcuts == null) {
            dest.writeInt(0)
            return
        }
        dest.writeInt(1)
        dest.writeInt(shortcuts.size)
        shortcuts.forEach {
            // writeParcelable prefixes each item with its class name, so the reader must use
            // readParcelable rather than calling a CREATOR directly.
            dest.writeParcelable(it, flags)
        }
    }
}
