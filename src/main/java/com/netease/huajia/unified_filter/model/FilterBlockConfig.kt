package com.netease.huajia.unified_filter.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import android.os.Parcel
import android.os.Parcelable
import com.netease.huajia.core.model.android_config.LifeSpanConfig
import com.netease.huajia.filter.model.ShortcutItem
import unifiedfilter.FilterBlockType
import search.filter2.ValueType

/**
 * 解析后的 Segment 基类
 */
sealed interface FilterBlockConfig : Parcelable {
    val sideTabId: String
    val sideTabTitle: String
    val displayRule: DisplayRule?
    val lifeSpan: LifeSpanConfig?

    @JsonClass(generateAdapter = true)
    data class Range(
        @Json(name = "side_tab_id") override val sideTabId: String,
        @Json(name = "side_tab_title") override val sideTabTitle: String,
        @Json(name = "display_rule") override val displayRule: DisplayRule? = null,

        @Json(name = "filter_key") val filterKey: String,
        @Json(name = "title") val title: String,
        // 生效周期
        @Json(name = "life_span") override val lifeSpan: LifeSpanConfig? = null,

        @Json(name = "preset_ranges") val presetOptions: List<FilterOption.Range>,
        @Json(name = "description") val description: String? = null,

        @Json(name = "options_mapping") val optionsMapping: OptionsMapping? = null,

        @Json(name = "input_config") val inputConfig: RangeInputConfig? = null,

        // 不再展示数字输入的条件
        @Json(name = "hide_input_when") val hideInputWhen: Condition? = null,

        @Json(name = "value_type") val valueType: ValueType = ValueType.INT
    ) : FilterBlockConfig {
        // This is a fixed discriminator for each subtype. It is not a constructor parameter and is
        // not parcelled, so every instance reports RANGE.
        @Json(name = "type")
        private val type: FilterBlockType = FilterBlockType.RANGE

        // Every field must be written in exactly the order createFromParcel reads it. The Parcel
        // has no field names, so reordering either side shifts all later reads.
        override fun writeToParcel(dest: android.os.Parcel, flags: Int) {
            dest.writeString(sideTabId)
            dest.writeString(sideTabTitle)
            // A nullable nested object is written as a 1/0 presence flag followed by its body. The
            // reader checks the flag before calling DisplayRule.CREATOR.
            displayRule?.let {
                dest.writeInt(1)
                it.writeToParcel(dest, flags)
            } ?: dest.writeInt(0)
            dest.writeString(filterKey)
            dest.writeString(title)
            dest.writeParcelable(lifeSpan, flags)
            // The list length goes first so the reader can build exactly that many
            // FilterOption.Range entries with List(size).
            dest.writeInt(presetOptions.size)
            presetOptions.forEach { it.writeToParcel(dest, flags) }
            dest.writeString(description)
            optionsMapping?.let {
                dest.writeInt(1)
                it.writeToParcel(dest, flags)
            } ?: dest.writeInt(0)
            inputConfig?.let {
                dest.writeInt(1)
                it.writeToParcel(dest, flags)
            } ?: dest.writeInt(0)
            dest.writeParcelable(hideInputWhen, flags)
            // The enum is stored by name, so renaming a ValueType constant makes valueOf throw
            // when an older parcel is read.
            dest.writeString(valueType.name)
        }

        override fun describeContents() = 0

        companion object {
            @JvmField
            val CREATOR = object : Parcelable.Creator<Range> {
                // readString()!! relies on the writer having written non-null values for these
                // non-nullable fields. A null there throws here.
                override fun createFromParcel(parcel: android.os.Parcel): Range = Range(
                    sideTabId = parcel.readString()!!,
                    sideTabTitle = parcel.readString()!!,
                    displayRule = if (parcel.readInt() != 0) DisplayRule.CREATOR.createFromParcel(parcel) else null,
                    filterKey = parcel.readString()!!,
                    title = parcel.readString()!!,
                    lifeSpan = parcel.readParcelable(Range::class.java.classLoader),
                    presetOptions = List(parcel.readInt()) { FilterOption.Range.CREATOR.createFromParcel(parcel) },
                    description = parcel.readString(),
                    optionsMapping = if (parcel.readInt() != 0) OptionsMapping.CREATOR.createFromParcel(parcel) else null,
                    inputConfig = if (parcel.readInt() != 0) RangeInputConfig.CREATOR.createFromParcel(parcel) else null,
                    hideInputWhen = parcel.readParcelable(Range::class.java.classLoader),
                    valueType = ValueType.valueOf(parcel.readString()!!)
                )
                // These are the standard Parcelable array factories, needed for typed arrays of
                // this subtype.
                override fun newArray(size: Int) = arrayOfNulls<Range>(size)
            }
        }
    }

    @JsonClass(generateAdapter = true)
    data class Tag(
        @Json(name = "side_tab_id") override val sideTabId: String,
        @Json(name = "side_tab_title") override val sideTabTitle: String,
        @Json(name = "title") val title: String,
        @Json(name = "display_rule") override val displayRule: DisplayRule? = null,
        // 生效周期
        @Json(name = "life_span") override val lifeSpan: LifeSpanConfig? = null,

        @Json(name = "filter_key") val filterKey: String,
        @Json(name = "preset_options") val presetOptions: List<FilterOption.Tag>,

        /**
         * - 不定义默认多选
         * - 值为 1 时单选
         */
        @Json(name = "max_select_count") val maxSelectCount: Int? = null,

        @Json(name = "options_mapping") val optionsMapping: OptionsMapping? = null,
    ) : FilterBlockConfig {
        @Json(name = "type")
        private val type: FilterBlockType = FilterBlockType.TAG

        /**
         * A null maxSelectCount means multi-select, as do any values other than 1. For example,
         * null or 3 returns false, and 1 returns true.
         */
        fun isSingleSelect(): Boolean = maxSelectCount == 1

        override fun writeToParcel(dest: android.os.Parcel, flags: Int) {
            dest.writeString(sideTabId)
            dest.writeString(sideTabTitle)
            dest.writeString(title)
            displayRule?.let {
                dest.writeInt(1)
                it.writeToParcel(dest, flags)
            } ?: dest.writeInt(0)
            dest.writeParcelable(lifeSpan, flags)
            dest.writeString(filterKey)
            dest.writeInt(presetOptions.size)
            presetOptions.forEach { it.writeToParcel(dest, flags) }
            // The Int is wrapped in a presence flag so that null and a real count survive the
            // round trip as different values. Writing 0 for null would not be distinguishable from
            // a real 0.
            maxSelectCount?.let {
                dest.writeInt(1)
                dest.writeInt(it)
            } ?: dest.writeInt(0)
            optionsMapping?.let {
                dest.writeInt(1)
                it.writeToParcel(dest, flags)
            } ?: dest.writeInt(0)
        }

        override fun describeContents() = 0

        companion object {
            @JvmField
            val CREATOR = object : Parcelable.Creator<Tag> {
                override fun createFromParcel(parcel: android.os.Parcel): Tag = Tag(
                    sideTabId = parcel.readString()!!,
                    sideTabTitle = parcel.readString()!!,
                    title = parcel.readString()!!,
                    displayRule = if (parcel.readInt() != 0) DisplayRule.CREATOR.createFromParcel(parcel) else null,
                    lifeSpan = parcel.readParcelable(Tag::class.java.classLoader),
                    filterKey = parcel.readString()!!,
                    presetOptions = List(parcel.readInt()) { FilterOption.Tag.CREATOR.createFromParcel(parcel) },
                    maxSelectCount = if (parcel.readInt() != 0) parcel.readInt() else null,
                    optionsMapping = if (parcel.readInt() != 0) OptionsMapping.CREATOR.createFromParcel(parcel) else null
                )
                override fun newArray(size: Int) = arrayOfNulls<Tag>(size)
            }
        }
    }

    @JsonClass(generateAdapter = true)
    data class Shortcut(
        @Json(name = "filter_key") val filterKey: String,

        // 生效周期
        @Json(name = "life_span") override val lifeSpan: LifeSpanConfig? = null,

        // 快捷入口的具体内容
        @Json(name = "item") val item: ShortcutItem,

        @Json(ignore = true) val linkedRangeFilterKey: String? = null
    ) : FilterBlockConfig {
        @Json(name = "type")
        private val type: FilterBlockType = FilterBlockType.SHORTCUT

        /**
         * This is a mutable property outside the constructor. writeToParcel never writes it, so a
         * Shortcut restored from a parcel always has a null displayRule.
         */
        @Json(name = "display_rule")
        override var displayRule: DisplayRule? = null

        /**
         * Shortcut has no side tab of its own. Both tab fields are constant empty strings and are
         * not parcelled.
         */
        @Json(name = "side_tab_id")
        override val sideTabId: String = ""

        @Json(name = "side_tab_title")
        override val sideTabTitle: String = ""

        /**
         * Whether the shortcut counts as enabled is left entirely to ShortcutItem.hasValue().
         */
        fun isItemEnabled(): Boolean = item.hasValue

        override fun writeToParcel(dest: android.os.Parcel, flags: Int) {
            dest.writeString(filterKey)
            dest.writeParcelable(lifeSpan, flags)
            // The item is written with writeParcelable, so its own class name and CREATOR are
            // used. The reader's !! requires it to be non-null.
            dest.writeParcelable(item, flags)
            // linkedRangeFilterKey is ignored by JSON but kept across parcelling. It may be null.
            dest.writeString(linkedRangeFilterKey)
        }

        override fun describeContents() = 0

        companion object {
            @JvmField
            val CREATOR = object : Parcelable.Creator<Shortcut> {
                override fun createFromParcel(parcel: android.os.Parcel): Shortcut = Shortcut(
                    filterKey = parcel.readString()!!,
                    lifeSpan = parcel.readParcelable(Shortcut::class.java.classLoader),
                    item = parcel.readParcelable(Shortcut::class.java.classLoader)!!,
                    linkedRangeFilterKey = parcel.readString()
                )
                override fun newArray(size: Int) = arrayOfNulls<Shortcut>(size)
            }
        }
    }

    @JsonClass(generateAdapter = true)
    data class Composite(
        @Json(name = "side_tab_id") override val sideTabId: String,
        @Json(name = "side_tab_title") override val sideTabTitle: String,
        @Json(name = "display_rule") override val displayRule: DisplayRule? = null,

        // 生效周期
        @Json(name = "life_span") override val lifeSpan: LifeSpanConfig? = null,

        // 包含多个 FilterBlockConfig
        @Json(name = "sub_blocks") val subBlocks: List<FilterBlockConfig>
    ) : FilterBlockConfig {
        @Json(name = "type")
        private val type: FilterBlockType = FilterBlockType.COMPOSITE

        override fun writeToParcel(dest: android.os.Parcel, flags: Int) {
            dest.writeString(sideTabId)
            dest.writeString(sideTabTitle)
            displayRule?.let {
                dest.writeInt(1)
                it.writeToParcel(dest, flags)
            } ?: dest.writeInt(0)
            dest.writeParcelable(lifeSpan, flags)
            dest.writeInt(subBlocks.size)
            // Children are written with writeParcelable, which records each child's concrete
            // class. This is what lets a list mixing Range, Tag, Shortcut and nested Composite
            // blocks be rebuilt with the right CREATOR.
            subBlocks.forEach { dest.writeParcelable(it, flags) }
        }

        override fun describeContents() = 0

        companion object {
            @JvmField
            val CREATOR = object : Parcelable.Creator<Composite> {
                override fun createFromParcel(parcel: android.os.Parcel): Composite = Composite(
                    sideTabId = parcel.readString()!!,
                    sideTabTitle = parcel.readString()!!,
                    displayRule = if (parcel.readInt() != 0) DisplayRule.CREATOR.createFromParcel(parcel) else null,
                    lifeSpan = parcel.readParcelable(Composite::class.java.classLoader),
                    subBlocks = List(parcel.readInt()) { parcel.readParcelable(Composite::class.java.classLoader)!! }
                )
                override fun newArray(size: Int) = arrayOfNulls<Composite>(size)
            }
        }
    }
}
