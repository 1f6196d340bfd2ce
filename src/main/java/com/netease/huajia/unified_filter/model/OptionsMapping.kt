/*
 * Holds the list of rules that decide which filter options are offered, and carries that list
 * through an Android Parcel. The mapping writes the rule count and then each rule's fields inline.
 * Its creator rebuilds exactly that many rules through Rule.CREATOR, so no class name is stored
 * per rule. Each rule instead stores its condition and options with writeParcelable, which records
 * their classes, so Tag and Range entries come back as their own types.
 */
package com.netease.huajia.unified_filter.model

import android.os.Parcel
import android.os.Parcelable
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * 用于配置可选的筛选项
 *
 * @property rules 配置规则列表
 */
@JsonClass(generateAdapter = true)
data class OptionsMapping(
    @Json(name = "rules")
    val rules: List<Rule>
) : Parcelable {
    override fun describeContents() = 0
    override fun writeToParcel(dest: Parcel, flags: Int) {
        // The count goes first so the creator knows how many rules to read. For two rules the
        // parcel holds 2 followed by both rule bodies; a count of 0 rebuilds an empty list.
        dest.writeInt(rules.size)
        rules.forEach {
            it.writeToParcel(dest, flags)
        }
    }

    class OptionsMappingCreator : Parcelable.Creator<OptionsMapping> {
        override fun createFromParcel(parcel: Parcel) = OptionsMapping(
            rules = List(parcel.readInt()) {
                Rule.CREATOR.createFromParcel(parcel)
            }
        )

        override fun newArray(size: Int) = arrayOfNulls<OptionsMapping?>(size)
    }

    /**
     * 配置规则
     *
     * @property condition 筛选选项显示的条件（见[Condition]）
     * @property options 满足[condition]时，可选的筛选项
     */
    @JsonClass(generateAdapter = true)
    data class Rule(
        @Json(name = "condition")
        val condition: Condition,

        @Json(name = "options")
        val options: List<FilterOption>?
    ) : Parcelable {
        override fun describeContents() = 0
        override fun writeToParcel(dest: Parcel, flags: Int) {
            dest.writeParcelable(condition, flags)

            // A null options list is written as flag 0. A list is written as flag 1, then its
            // size, then each option. This keeps a null list and an empty list distinct after the
            // round trip.
            if (options == null) {
                dest.writeInt(0)
            } else {
                dest.writeInt(1)
                dest.writeInt(options.size)
                options.forEach {
                    dest.writeParcelable(it, flags)
                }
            }
        }

        class RuleCreator : Parcelable.Creator<Rule> {
            override fun createFromParcel(parcel: Parcel) = Rule(
                condition = parcel.readParcelable(Rule::class.java.classLoader)!!,
                options = if (parcel.readInt() != 0) {
                    List(parcel.readInt()) {
                        parcel.readParcelable(Rule::class.java.classLoader)!!
                    }
                } else null
            )

            override fun newArray(size: Int) = arrayOfNulls<Rule?>(size)
        }

        companion object {
            @JvmField
            val CREATOR: Parcelable.Creator<Rule> = RuleCreator()
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<OptionsMapping> = OptionsMappingCreator()
    }
}
