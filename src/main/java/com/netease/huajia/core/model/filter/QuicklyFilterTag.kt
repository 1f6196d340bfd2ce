/*
 * Models a quick-filter tag that is read from JSON through Moshi annotations and passed between
 * Android components through a Parcel. The tag holds a nested QuicklyFilterLocation, and the tabId
 * and id properties are read from that location. writeToParcel writes the fields in a fixed order,
 * putting a 1/0 presence int before each nullable non-string field, and QuicklyFilterTagCreator
 * reads them back in the same order, so the two must always change together. mergeQueries combines
 * the query maps of several selected tags into one map.
 */
package com.netease.huajia.core.model.filter

import android.os.Parcel
import android.os.Parcelable
import com.netease.huajia.core.model.tag.PreferencesStyle
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class QuicklyFilterTag(
    @param:Json(name = "id")
    val tagId: String?,

    @param:Json(name = "path")
    val quicklyFilterLocation: QuicklyFilterLocation?,

    @param:Json(name = "title")
    val title: String,

    @param:Json(name = "query")
    val query: Map<String, String>?,

    @param:Json(name = "style")
    val style: PreferencesStyle?,

    @param:Json(name = "default")
    val defaultSelected: Boolean?
): Parcelable {

    /**
     * Derived from the nested location rather than stored, so it is null whenever path is absent,
     * and it is not parcelled on its own.
     */
    val tabId: String?
        get() = quicklyFilterLocation?.tabId

    /**
     * Returns the location's value, not tagId, and is null when the location is null.
     */
    val id:String?
        get() = quicklyFilterLocation?.value

    @JsonClass(generateAdapter = true)
    data class QuicklyFilterLocation(
        @param:Json(name = "value")
        val value: String,

        @param:Json(name = "tab_id")
        val tabId: String,

        @param:Json(name = "block_id")
        val filterKey: String?
    ) : Parcelable{
        override fun describeContents(): Int {
            return 0
        }

        /**
         * Writes the three strings in the order createFromParcel reads them: value and tabId are
         * never null here, while filterKey may be.
         */
        override fun writeToParcel(
            dest: Parcel,
            flags: Int
        ) {
            dest.writeString(value)
            dest.writeString(tabId)
            dest.writeString(filterKey)
        }

        companion object CREATOR :Parcelable.Creator<QuicklyFilterLocation>{
            /**
             * Reads in the same order as writeToParcel; the !! on value and tabId throws if a null
             * string was read at either position.
             */
            override fun createFromParcel(parcel: Parcel): QuicklyFilterLocation {
                return QuicklyFilterLocation(
                    value = parcel.readString()!!,
                    tabId = parcel.readString()!! ,
                    filterKey = parcel.readString()
                )
            }

            override fun newArray(size: Int): Array<QuicklyFilterLocation?> {
                return arrayOfNulls(size)
            }
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * The layout is tagId, a location flag followed by the location, title, a query flag followed
     * by a size and key/value pairs, a style flag followed by the style, then a default flag
     * followed by 0 or 1.
     */
    override fun writeToParcel(
        dest: Parcel,
        flags: Int
    ) {
        dest.writeString(tagId)
        if (quicklyFilterLocation != null) {
            dest.writeInt(1)
            quicklyFilterLocation.writeToParcel(dest, flags)
        }else{
            dest.writeInt(0)
        }
        dest.writeString(title)
        if (query != null) {
            dest.writeInt(1)
            // The entry count comes first so the reader knows how many key/value string pairs
            // follow.
            dest.writeInt(query.size)
            query.onEach { entry ->
                dest.writeString(entry.key)
                dest.writeString(entry.value)
            }
        }else{
            dest.writeInt(0)
        }
        if (style != null) {
            dest.writeInt(1)
            style.writeToParcel(dest, flags)
        }else{
            dest.writeInt(0)
        }
        if (defaultSelected!= null) {
            dest.writeInt(1)
            // A Boolean takes two ints, so false writes 1 then 0, while null writes a single 0.
            dest.writeInt(if (defaultSelected) 1 else 0)
        }else{
            dest.writeInt(0)
        }
    }


    /**
     * Mirrors writeToParcel step for step, so reordering either side misaligns every read after
     * that point.
     */
    class QuicklyFilterTagCreator : Parcelable.Creator<QuicklyFilterTag> {
        override fun createFromParcel(parcel: Parcel): QuicklyFilterTag {
            val tagId = parcel.readString()
            val quicklyFilterLocation =
                if (parcel.readInt() == 0) null
                else QuicklyFilterLocation.CREATOR.createFromParcel(parcel)
            val title = parcel.readString()!!
            val query =
                if (parcel.readInt() == 0) null
                else {
                    val size = parcel.readInt()
                    mutableMapOf<String?, String?>().apply {
                        repeat(size) {
                            // The key is read before its value, matching the write order.
                            put(parcel.readString(), parcel.readString())
                        }
                    } as Map<String, String>
                }
            val style = if (parcel.readInt() != 0){
                PreferencesStyle.CREATOR.createFromParcel(parcel)
            }else{
                null
            }
            // The first int is the presence flag, and the second is read only when that flag is
            // non-zero.
            val defaultSelected = if (parcel.readInt() == 0) null else parcel.readInt() != 0
            return QuicklyFilterTag(
                tagId = tagId,
                quicklyFilterLocation = quicklyFilterLocation,
                title = title,
                query = query,
                style = style,
                defaultSelected = defaultSelected
            )
        }

        override fun newArray(size: Int): Array<QuicklyFilterTag?> {
            return arrayOfNulls(size)
        }
    }
    companion object{

        @JvmField
        val CREATOR = QuicklyFilterTagCreator()

        // Groups the query entries of all selected tags by key and joins the values with ","
        fun mergeQueries(selectedQuicklyTags: List<QuicklyFilterTag>): Map<String, String> {
            // For example, tags with queries {a=1, b=2} and {a=3} give {a="1,3", b="2"}. Values
            // keep the order of the tags in the list, tags with a null query add nothing, and an
            // empty list gives an empty map.
            val entries:MutableList<Map.Entry<String, String>> = mutableListOf()
            selectedQuicklyTags.forEach{
                val _entries = it.query?.entries.orEmpty()
                entries.addAll(_entries)
            }
            return buildMap {
                entries.groupBy { it.key }
                    .mapValues { it.value.map { it.value }  }
                    .onEach {
                        put(it.key,it.value.joinToString(","))
                    }
            }
        }
    }
}
