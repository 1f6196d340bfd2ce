/*
 * Models a filter condition as a tree that Moshi builds from JSON and that Android passes between
 * components as Parcelables. Leaf nodes compare the tag set returned by a caller-supplied function
 * for one filter key against stored values or a count. And, Or and Not combine child nodes, and
 * matches walks the tree recursively. Each node writes its fields to a Parcel in a fixed order,
 * and its CREATOR must read them back in that same order. Composite nodes nest their children
 * through writeParcelable.
 */
package com.netease.huajia.unified_filter.model

import android.os.Parcel
import android.os.Parcelable
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import search.filter2.FilterOperator

sealed interface Condition : Parcelable {

    @JsonClass(generateAdapter = true)
    data class In(
        @Json(name = "filter_key") val filterKey: String,
        @Json(name = "values") val values: Set<String>
    ) : Condition {
        /**
         * Fixed JSON discriminator under the "type" key. It is not a constructor property, so it
         * is left out of equals, hashCode, copy and the parcel.
         */
        @Json(name = "type")
        private val type: FilterOperator = FilterOperator.IN

        override fun describeContents(): Int {
            return 0
        }

        /**
         * Layout is the key, then the value count, then each value. createFromParcel reads in
         * exactly this order.
         */
        override fun writeToParcel(dest: Parcel, flags: Int) {
            dest.writeString(filterKey)
            dest.writeInt(values.size)
            values.forEach {
                dest.writeString(it)
            }
        }

        companion object {
            @JvmField
            val CREATOR: Parcelable.Creator<In> = object : Parcelable.Creator<In> {
                override fun createFromParcel(parcel: Parcel): In {
                    val filterKey = parcel.readString()
                    val valuesSize = parcel.readInt()
                    // A LinkedHashSet sized to the written count keeps the values in the order
                    // they were written.
                    val values = LinkedHashSet<String?>(valuesSize)
                    repeat(valuesSize) {
                        values.add(parcel.readString())
                    }
                    @Suppress("UNCHECKED_CAST")
                    return In(filterKey!!, values as Set<String>)
                }

                override fun newArray(size: Int): Array<In?> = arrayOfNulls(size)
            }
        }
    }

    /**
     * Evaluates this node against the tags returned by selectedTagsProvider, which is called once
     * per leaf reached, with that leaf's filter key.
     */
    fun matches(selectedTagsProvider: (String) -> Set<String>): Boolean {
        return when (this) {
            is In -> {
                val selectedTags = selectedTagsProvider(filterKey)
                // In: every selected tag must be among the values, and an empty selection never
                // matches. With values {a,b}, the selection {a} matches, while {a,c} and {} do
                // not.
                if (selectedTags.isEmpty()) {
                    false
                } else {
                    selectedTags.all { it in values }
                }
            }

            is Contains -> {
                val selectedTags = selectedTagsProvider(filterKey)
                // Contains: every stored value must be selected, so an empty values set matches
                // any selection. With values {a}, the selection {a,c} matches.
                values.all { it in selectedTags }
            }

            is Equals -> {
                val selectedTags = selectedTagsProvider(filterKey)
                // Equals uses set equality, which ignores order. Values {a,b} match the selection
                // {b,a} but not {a,b,c}.
                selectedTags == values
            }

            is CountGreaterThan -> {
                val selectedTags = selectedTagsProvider(filterKey)
                // Strictly greater than: a count of 2 needs at least three selected tags.
                selectedTags.size > count
            }

            is And -> {
                // An empty And matches, since all is true on an empty list. Children are evaluated
                // in order, and evaluation stops at the first false one.
                conditions.all { it.matches(selectedTagsProvider) }
            }

            is Or -> {
                // An empty Or never matches. Evaluation stops at the first child that matches.
                conditions.any { it.matches(selectedTagsProvider) }
            }

            is Not -> {
                // Negates the child, so Not wrapping an In matches an empty selection.
                !condition.matches(selectedTagsProvider)
            }
        }
    }

    @JsonClass(generateAdapter = true)
    data class Contains(
        @Json(name = "filter_key") val filterKey: String,
        @Json(name = "values") val values: Set<String>
    ) : Condition {
        /**
         * Same discriminator role and parcel layout as In; only the operator differs.
         */
        @Json(name = "type")
        private val type: FilterOperator = FilterOperator.CONTAINS

        override fun describeContents(): Int {
            return 0
        }

        override fun writeToParcel(dest: Parcel, flags: Int) {
            dest.writeString(filterKey)
            dest.writeInt(values.size)
            values.forEach {
                dest.writeString(it)
            }
        }

        companion object {
            @JvmField
            val CREATOR: Parcelable.Creator<Contains> = object : Parcelable.Creator<Contains> {
                override fun createFromParcel(parcel: Parcel): Contains {
                    val filterKey = parcel.readString()
                    val valuesSize = parcel.readInt()
                    val values = LinkedHashSet<String?>(valuesSize)
                    repeat(valuesSize) {
                        values.add(parcel.readString())
                    }
                    @Suppress("UNCHECKED_CAST")
                    return Contains(filterKey!!, values as Set<String>)
                }

                override fun newArray(size: Int): Array<Contains?> = arrayOfNulls(size)
            }
        }
    }

    @JsonClass(generateAdapter = true)
    data class Equals(
        @Json(name = "filter_key") val filterKey: String,
        @Json(name = "values") val values: Set<String>
    ) : Condition {
        /**
         * Same discriminator role and parcel layout as In; only the operator differs.
         */
        @Json(name = "type")
        private val type: FilterOperator = FilterOperator.EQUALS

        override fun describeContents(): Int {
            return 0
        }

        override fun writeToParcel(dest: Parcel, flags: Int) {
            dest.writeString(filterKey)
            dest.writeInt(values.size)
            values.forEach {
                dest.writeString(it)
            }
        }

        companion object {
            @JvmField
            val CREATOR: Parcelable.Creator<Equals> = object : Parcelable.Creator<Equals> {
                override fun createFromParcel(parcel: Parcel): Equals {
                    val filterKey = parcel.readString()
                    val valuesSize = parcel.readInt()
                    val values = LinkedHashSet<String?>(valuesSize)
                    repeat(valuesSize) {
                        values.add(parcel.readString())
                    }
                    @Suppress("UNCHECKED_CAST")
                    return Equals(filterKey!!, values as Set<String>)
                }

                override fun newArray(size: Int): Array<Equals?> = arrayOfNulls(size)
            }
        }
    }

    @JsonClass(generateAdapter = true)
    data class CountGreaterThan(
        @Json(name = "filter_key") val filterKey: String,
        @Json(name = "count") val count: Int
    ) : Condition {
        @Json(name = "type")
        private val type: FilterOperator = FilterOperator.COUNT_GREATER_THAN

        override fun describeContents(): Int {
            return 0
        }

        override fun writeToParcel(dest: Parcel, flags: Int) {
            dest.writeString(filterKey)
            // The count follows the key directly, with no size prefix.
            dest.writeInt(count)
        }

        companion object {
            @JvmField
            val CREATOR: Parcelable.Creator<CountGreaterThan> =
                object : Parcelable.Creator<CountGreaterThan> {
                    override fun createFromParcel(parcel: Parcel): CountGreaterThan {
                        val filterKey = parcel.readString()
                        val count = parcel.readInt()
                        // filterKey!! throws if the parcel holds a null key.
                        return CountGreaterThan(filterKey!!, count)
                    }

                    override fun newArray(size: Int): Array<CountGreaterThan?> = arrayOfNulls(size)
                }
        }
    }

    @JsonClass(generateAdapter = true)
    data class And(
        @Json(name = "conditions") val conditions: List<Condition>
    ) : Condition {
        @Json(name = "type")
        private val type: FilterOperator = FilterOperator.AND

        override fun describeContents(): Int {
            return 0
        }

        override fun writeToParcel(dest: Parcel, flags: Int) {
            // Writes the child count first. writeParcelable records each child's concrete class,
            // so the reader can pick the matching CREATOR.
            dest.writeInt(conditions.size)
            conditions.forEach {
                dest.writeParcelable(it, flags)
            }
        }

        companion object {
            @JvmField
            val CREATOR: Parcelable.Creator<And> = object : Parcelable.Creator<And> {
                override fun createFromParcel(parcel: Parcel): And {
                    val conditionsSize = parcel.readInt()
                    val conditions = ArrayList<Condition?>(conditionsSize)
                    repeat(conditionsSize) {
                        // Children are resolved through the class loader of And, the same loader
                        // that loads the other node classes declared in this interface.
                        conditions.add(parcel.readParcelable<Condition>(And::class.java.classLoader))
                    }
                    @Suppress("UNCHECKED_CAST")
                    return And(conditions as List<Condition>)
                }

                override fun newArray(size: Int): Array<And?> = arrayOfNulls(size)
            }
        }
    }

    @JsonClass(generateAdapter = true)
    data class Or(
        @Json(name = "conditions") val conditions: List<Condition>
    ) : Condition {
        @Json(name = "type")
        private val type: FilterOperator = FilterOperator.OR

        override fun describeContents(): Int {
            return 0
        }

        override fun writeToParcel(dest: Parcel, flags: Int) {
            dest.writeInt(conditions.size)
            conditions.forEach {
                dest.writeParcelable(it, flags)
            }
        }

        companion object {
            @JvmField
            val CREATOR: Parcelable.Creator<Or> = object : Parcelable.Creator<Or> {
                override fun createFromParcel(parcel: Parcel): Or {
                    val conditionsSize = parcel.readInt()
                    val conditions = ArrayList<Condition?>(conditionsSize)
                    repeat(conditionsSize) {
                        // Same child layout and class loader approach as And.
                        conditions.add(parcel.readParcelable<Condition>(Or::class.java.classLoader))
                    }
                    @Suppress("UNCHECKED_CAST")
                    return Or(conditions as List<Condition>)
                }

                override fun newArray(size: Int): Array<Or?> = arrayOfNulls(size)
            }
        }
    }

    @JsonClass(generateAdapter = true)
    data class Not(
        @Json(name = "condition") val condition: Condition
    ) : Condition {
        @Json(name = "type")
        private val type: FilterOperator = FilterOperator.NOT

        override fun describeContents(): Int {
            return 0
        }

        override fun writeToParcel(dest: Parcel, flags: Int) {
            // Writes only the single child, with no count prefix.
            dest.writeParcelable(condition, flags)
        }

        companion object {
            @JvmField
            val CREATOR: Parcelable.Creator<Not> = object : Parcelable.Creator<Not> {
                override fun createFromParcel(parcel: Parcel): Not {
                    val condition = parcel.readParcelable<Condition>(Not::class.java.classLoader)
                    // The !! throws if the parcel holds a null child.
                    return Not(condition!!)
                }

                override fun newArray(size: Int): Array<Not?> = arrayOfNulls(size)
            }
        }
    }
}
