/*
 * Holds the artist filter configuration that Moshi-generated adapters decode from JSON, and turns
 * it into an Android Parcel and back. ArtistsFilterConfig writes its seven nullable fields in
 * declaration order, each with a 1/0 presence int in front. CREATOR.createFromParcel must read
 * them in exactly that order, since a Parcel carries no field names. The nested SideTab and
 * ArtistTypeOption values are written inline through their own writeToParcel and read back through
 * their CREATORs. The other element types go through writeParcelable and readParcelable. DateRange
 * is a separate nested parcelable made of two timestamps in seconds.
 */
package com.netease.huajia.artist_filter.model

import android.os.Parcel
import android.os.Parcelable
import com.netease.huajia.achievement_badge_base.model.AchievementBadgeDetail
import com.netease.huajia.artist_level_base.MiriLinOption
import com.netease.huajia.core.model.filter.QuicklyFilterTag
import com.netease.huajia.filter.model.CommonFilterOption
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import customFilter.SideTabItem

/**
 * Every field is nullable, so a missing JSON key decodes to null; the parcel format keeps null
 * lists and empty lists apart, as writeToParcel shows.
 */
@JsonClass(generateAdapter = true)
data class ArtistsFilterConfig(
    // 创作偏好选项列表
    @Json(name = "preference_filters") val preferenceFilterOptions: List<CommonFilterOption>?,
    // 画师类型选项
    @Json(name = "artist_types") val artistTypeOption: ArtistTypeOption?,
    // 徽章选项
    @Json(name = "badges") val badgeOptions: List<CommonFilterOption>?,
    // 侧边栏 tab
    @Json(name = "side_tab_list") val sideTabs: List<SideTab>?,
    // 快捷筛选标签
    @Json(name = "shortcut") val quicklyFilterTags: List<QuicklyFilterTag>?,

    // 等级筛选快捷方式
    @Json(name = "artist_grade_shortcut") val miriLinLimitOptions: List<MiriLinOption>?,
    // 徽章筛选快捷方式
    @Json(name = "badge_shortcut") val artistBadgeLimitOptions: List<AchievementBadgeDetail>?
) : Parcelable {

    companion object {

        /**
         * Reads fields in the same order that writeToParcel writes them; reordering either side
         * moves every later read onto the wrong bytes.
         */
        @JvmField
        val CREATOR: Parcelable.Creator<ArtistsFilterConfig> = object : Parcelable.Creator<ArtistsFilterConfig> {
            override fun createFromParcel(parcel: Parcel): ArtistsFilterConfig {
                @Suppress("UNUSED_VARIABLE")
                return ArtistsFilterConfig(
                    preferenceFilterOptions = run {
                        // A leading 0 means the list was null; otherwise the next int is the
                        // element count, so an empty list (written as 1 then 0) comes back empty,
                        // not null.
                        if (parcel.readInt() == 0) {
                            null
                        } else {
                            (0 until parcel.readInt()).map {
                                // readParcelable reads the class name that writeParcelable stored
                                // and uses this class loader to find it; the !! throws if an
                                // element comes back as null.
                                parcel.readParcelable<CommonFilterOption>(ArtistsFilterConfig::class.java.classLoader)!!
                            }
                        }
                    },
                    artistTypeOption = if (parcel.readInt() == 0) {
                        null
                    } else {
                        // ArtistTypeOption was written inline with no class name, so its CREATOR
                        // is called directly instead of readParcelable.
                        ArtistTypeOption.CREATOR.createFromParcel(parcel)
                    },
                    badgeOptions = run {
                        if (parcel.readInt() == 0) {
                            null
                        } else {
                            (0 until parcel.readInt()).map {
                                parcel.readParcelable<CommonFilterOption>(ArtistsFilterConfig::class.java.classLoader)!!
                            }
                        }
                    },
                    sideTabs = run {
                        if (parcel.readInt() == 0) {
                            null
                        } else {
                            (0 until parcel.readInt()).map {
                                // SideTab elements were also written with writeToParcel, so each
                                // one is read through SideTab.CREATOR as two strings.
                                SideTab.CREATOR.createFromParcel(parcel)
                            }
                        }
                    },
                    quicklyFilterTags = run {
                        if (parcel.readInt() == 0) {
                            null
                        } else {
                            (0 until parcel.readInt()).map {
                                parcel.readParcelable<QuicklyFilterTag>(ArtistsFilterConfig::class.java.classLoader)!!
                            }
                        }
                    },
                    miriLinLimitOptions = run {
                        if (parcel.readInt() == 0) {
                            null
                        } else {
                            (0 until parcel.readInt()).map {
                                parcel.readParcelable<MiriLinOption>(ArtistsFilterConfig::class.java.classLoader)!!
                            }
                        }
                    },
                    artistBadgeLimitOptions = run {
                        if (parcel.readInt() == 0) {
                            null
                        } else {
                            (0 until parcel.readInt()).map {
                                parcel.readParcelable<AchievementBadgeDetail>(ArtistsFilterConfig::class.java.classLoader)!!
                            }
                        }
                    }
                )
            }

            override fun newArray(size: Int): Array<ArtistsFilterConfig?> {
                // Only allocates a null-filled array of the requested size, as Parcelable.Creator
                // requires.
                return arrayOfNulls(size)
            }
        }

        /**
         * Builds a fixed instance with every field filled. The two quick filter tags differ in
         * location (set and null) and defaultSelected (true and false), so both cases appear.
         */
        fun createSample() : ArtistsFilterConfig {
            return ArtistsFilterConfig(
                preferenceFilterOptions = listOf(
                    CommonFilterOption(title = "偏好1", value = "1"),
                    CommonFilterOption(title = "偏好2", value = "2"),
                    CommonFilterOption(title = "偏好3", value = "3"),
                ),
                artistTypeOption = ArtistTypeOption(
                    growthLevelOptions = listOf(
                        CommonFilterOption(title = "成长1", value = "1"),
                        CommonFilterOption(title = "成长2", value = "2"),
                    ),
                    authTypeOptions = listOf(
                        CommonFilterOption(title = "认证1", value = "1"),
                        CommonFilterOption(title = "认证2", value = "2"),
                        CommonFilterOption(title = "认证3", value = "3"),
                    )
                ),
                badgeOptions = listOf(
                    CommonFilterOption(title = "徽章1", value = "1"),
                    CommonFilterOption(title = "徽章2", value = "2"),
                ),
                sideTabs = listOf(
                    SideTab(tabText = "侧边栏1", id = "1"),
                    SideTab(tabText = "侧边栏2", id = "2"),
                ),
                quicklyFilterTags = listOf(
                    QuicklyFilterTag(
                        tagId = "1",
                        quicklyFilterLocation = QuicklyFilterTag.QuicklyFilterLocation(
                            "1","1", "1"
                        ),
                        title = "快捷1",
                        query = null,
                        style = null,
                        defaultSelected = true
                    ),
                    QuicklyFilterTag(
                        tagId = "2",
                        quicklyFilterLocation = null,
                        title = "快捷2",
                        query = null,
                        style = null,
                        defaultSelected = false
                    )
                ),
                miriLinLimitOptions = listOf(MiriLinOption.createDefault()),
                artistBadgeLimitOptions = listOf(AchievementBadgeDetail.create())
            )

        }
    }

    /**
     * Tab entry whose properties override those of the SideTabItem base and are also passed to its
     * constructor; its parcel form is tabText followed by id.
     */
    @JsonClass(generateAdapter = true)
    data class SideTab(
        @Json(name = "name") override val tabText: String,
        @Json(name = "tab_id") override val id: String
    ) : SideTabItem(id = id, tabText = tabText) {

        companion object {

            @JvmField
            val CREATOR: Parcelable.Creator<SideTab> = object : Parcelable.Creator<SideTab> {
                override fun createFromParcel(parcel: Parcel): SideTab {
                    return SideTab(
                        tabText = parcel.readString()!!,
                        id = parcel.readString()!!
                    )
                }

                override fun newArray(size: Int): Array<SideTab?> {
                    return arrayOfNulls(size)
                }
            }
        }

        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeString(tabText)
            parcel.writeString(id)
        }
    }

    /**
     * Both lists are non-null, so unlike the outer config they are written as a bare count
     * followed by the elements, with no presence flag.
     */
    @JsonClass(generateAdapter = true)
    data class ArtistTypeOption(
        @Json(name = "sub_types") val growthLevelOptions: List<CommonFilterOption>,
        @Json(name = "auth_types") val authTypeOptions: List<CommonFilterOption>
    ) : Parcelable {

        companion object {

            @JvmField
            val CREATOR: Parcelable.Creator<ArtistTypeOption> = object : Parcelable.Creator<ArtistTypeOption> {
                override fun createFromParcel(parcel: Parcel): ArtistTypeOption {
                    @Suppress("UNUSED_VARIABLE")
                    return ArtistTypeOption(
                        growthLevelOptions = (0 until parcel.readInt()).map {
                            parcel.readParcelable<CommonFilterOption>(ArtistTypeOption::class.java.classLoader)!!
                        },
                        authTypeOptions = (0 until parcel.readInt()).map {
                            parcel.readParcelable<CommonFilterOption>(ArtistTypeOption::class.java.classLoader)!!
                        }
                    )
                }

                override fun newArray(size: Int): Array<ArtistTypeOption?> {
                    return arrayOfNulls(size)
                }
            }
        }

        /**
         * Returns 0 because only plain values and parcelables are written, with no file
         * descriptors.
         */
        override fun describeContents(): Int {
            return 0
        }

        override fun writeToParcel(parcel: Parcel, flags: Int) {
            // Example: two growth options and three auth options give 2, two parcelables, 3, three
            // parcelables.
            parcel.writeInt(growthLevelOptions.size)
            growthLevelOptions.forEach {
                parcel.writeParcelable(it, flags)
            }
            parcel.writeInt(authTypeOptions.size)
            authTypeOptions.forEach {
                parcel.writeParcelable(it, flags)
            }
        }
    }

    /**
     * Half-open day range in seconds: start is local midnight of the first day and end is local
     * midnight after the last day, so a one-day range ends at the next day's midnight.
     */
    @JsonClass(generateAdapter = true)
    data class DateRange(
        // 开始日期的本地凌晨时间(秒)
        @Json(name = "start_date") val startLocalDayFirstSecondSecs: Long,

        // 结束日期的本地凌晨时间(秒) 开区间
        @Json(name = "end_date") val endTsLocalDayFirstSecondSecsExclusive: Long
    ) : Parcelable {

        companion object {
            @JvmField
            val CREATOR: Parcelable.Creator<DateRange> = object : Parcelable.Creator<DateRange> {
                override fun createFromParcel(parcel: Parcel): DateRange {
                    // Positional arguments: the first long read is the start and the second is the
                    // end, matching the write order below.
                    return DateRange(
                        parcel.readLong(),
                        parcel.readLong()
                    )
                }

                override fun newArray(size: Int): Array<DateRange?> {
                    return arrayOfNulls(size)
                }
            }
        }

        override fun describeContents(): Int {
            return 0
        }

        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeLong(startLocalDayFirstSecondSecs)
            parcel.writeLong(endTsLocalDayFirstSecondSecsExclusive)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Each block writes 1, the size and the elements when the field is set, or a lone 0 when it is
     * null. Example: three preference options give 1, 3 and three parcelables, while a null badge
     * list gives just 0.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        preferenceFilterOptions?.let {
            parcel.writeInt(1)
            parcel.writeInt(it.size)
            it.forEach {
                // writeParcelable stores the element's class name before its data, and
                // readParcelable uses that name to pick the creator.
                parcel.writeParcelable(it, flags)
            }
        } ?: kotlin.run {
            parcel.writeInt(0)
        }
        artistTypeOption?.let {
            parcel.writeInt(1)
            // Written inline rather than through writeParcelable, so the reader has to call
            // ArtistTypeOption.CREATOR directly; no element count is written because this is a
            // single value.
            it.writeToParcel(parcel, flags)
        } ?: kotlin.run {
            parcel.writeInt(0)
        }
        badgeOptions?.let {
            parcel.writeInt(1)
            parcel.writeInt(it.size)
            it.forEach {
                parcel.writeParcelable(it, flags)
            }
        } ?: kotlin.run {
            parcel.writeInt(0)
        }
        sideTabs?.let {
            parcel.writeInt(1)
            parcel.writeInt(it.size)
            it.forEach {
                // SideTab elements also go inline as two strings each, matching the reads in
                // SideTab.CREATOR.
                it.writeToParcel(parcel, flags)
            }
        } ?: kotlin.run {
            parcel.writeInt(0)
        }
        quicklyFilterTags?.let {
            parcel.writeInt(1)
            parcel.writeInt(it.size)
            // Tags, like the two option lists below, go through writeParcelable and are read back
            // with readParcelable and the config's class loader.
            it.forEach { tag ->
                parcel.writeParcelable(tag, flags)
            }
        } ?: kotlin.run {
            parcel.writeInt(0)
        }
        miriLinLimitOptions?.let {
            parcel.writeInt(1)
            parcel.writeInt(it.size)
            it.forEach { option ->
                parcel.writeParcelable(option, flags)
            }
        } ?: kotlin.run {
            parcel.writeInt(0)
        }
        artistBadgeLimitOptions?.let {
            parcel.writeInt(1)
            parcel.writeInt(it.size)
            it.forEach { option ->
                parcel.writeParcelable(option, flags)
            }
        } ?: kotlin.run {
            parcel.writeInt(0)
        }
    }

}
