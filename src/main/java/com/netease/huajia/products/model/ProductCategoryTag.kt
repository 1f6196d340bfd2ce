/*
 * A category tag with a numeric id, a name and child ProductTag entries, readable from JSON and
 * passable as a Parcelable. subTags falls back to an empty list whenever the constructor is called
 * without it.
 */
package com.netease.huajia.products.model

import android.os.Parcelable
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import kotlinx.parcelize.Parcelize

@Parcelize
@JsonClass(generateAdapter = true)
data class ProductCategoryTag(
    @Json(name = "id")
    val id: Int,
    @Json(name = "name")
    val name: String,
    @Json(name = "sub_types")
    val subTags: List<ProductTag> = emptyList(),
) : Parcelable {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true

        if (other !is ProductCategoryTag) return false

        if (id != other.id) return false
        if (name != other.name) return false
        if (subTags != other.subTags) return false

        return true
    }

    /**
     * Example: id 2 gives (31*2 + name hash)*31 + list hash, and an empty subTags list hashes to
     * 1.
     */
    override fun hashCode(): Int {
        var result = id
        result = 31 * result + name.hashCode()
        result = 31 * result + subTags.hashCode()
        return result
    }

    override fun toString(): String {
        return "ProductCategoryTag(id=$id, name=$name, subTags=$subTags)"
    }
}
