/*
 * Defines the two filter option shapes a rule can offer: a tag picked by ID, and a numeric range
 * whose bounds are both optional. Each shape can be read from JSON through Moshi and passed
 * through an Android Parcel. Each subclass writes its fields to the parcel in a fixed order, and
 * its nested creator reads them back in that same order, so the two methods must be changed
 * together. Android's parcel reader finds each class's creator through the static CREATOR field.
 */
package com.netease.huajia.unified_filter.model

import android.os.Parcel
import android.os.Parcelable
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import search.filter2.FacetType

sealed interface FilterOption : Parcelable {
    /**
     * 标签配置
     *
     * @property value 业务侧标签ID
     * @property title 标签标题
     */
    @JsonClass(generateAdapter = true)
    data class Tag(
        @Json(name = "value")
        val value: String,

        @Json(name = "title")
        val title: String
    ) : FilterOption {
        /**
         * The type value is fixed for each subclass and is never written to the parcel. It is
         * declared outside the constructor, so equals, hashCode and copy ignore it.
         */
        @Json(name = "type")
        private val type = FacetType.TAG

        override fun describeContents() = 0
        /**
         * Writes value and then title. TagCreator reads them back in that order, and its !! throws
         * if either string comes back null.
         */
        override fun writeToParcel(dest: Parcel, flags: Int) {
            dest.writeString(value)
            dest.writeString(title)
        }

        class TagCreator : Parcelable.Creator<Tag> {
            override fun createFromParcel(parcel: Parcel) = Tag(
                value = parcel.readString()!!,
                title = parcel.readString()!!
            )

            override fun newArray(size: Int): Array<Tag?> = arrayOfNulls(size)
        }

        companion object {
            @JvmField
            val CREATOR: Parcelable.Creator<Tag> = TagCreator()
        }
    }

    /**
     * 范围选项配置
     *
     * @property title 标签
     * @property minValue 最小值
     * @property maxValue 最大值
     */
    @JsonClass(generateAdapter = true)
    data class Range(
        @Json(name = "title")
        val title: String,

        @Json(name = "min_value")
        val minValue: Double? = null,

        @Json(name = "max_value")
        val maxValue: Double? = null
    ) : FilterOption {
        @Json(name = "type")
        private val type = FacetType.RANGE

        override fun describeContents() = 0
        override fun writeToParcel(dest: Parcel, flags: Int) {
            dest.writeString(title)
            // Each bound is preceded by a presence flag: 0 means null and no double follows, 1
            // means a double comes next. For example, minValue=null and maxValue=5.0 write the
            // title, then 0, then 1, then 5.0.
            if (minValue == null) {
                dest.writeInt(0)
            } else {
                dest.writeInt(1)
                dest.writeDouble(minValue)
            }

            if (maxValue == null) {
                dest.writeInt(0)
            } else {
                dest.writeInt(1)
                dest.writeDouble(maxValue)
            }
        }

        class RangeCreator : Parcelable.Creator<Range> {
            override fun createFromParcel(parcel: Parcel) = Range(
                title = parcel.readString()!!,
                minValue = if (parcel.readInt() != 0) {
                    parcel.readDouble()
                } else null,
                maxValue = if(parcel.readInt() != 0) {
                    parcel.readDouble()
                } else null
            )

            override fun newArray(size: Int) = arrayOfNulls<Range?>(size)
        }

        companion object {
            @JvmField
            val CREATOR: Parcelable.Creator<Range> = RangeCreator()
        }
    }
}
