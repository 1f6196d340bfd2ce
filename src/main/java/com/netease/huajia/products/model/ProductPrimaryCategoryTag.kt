/*
 * Holds an optional ProductCategory, a required name and required TagsForSelect under
 * sub_category_tags, which ProductPrimaryCategoryTagJsonAdapter reads and writes.
 */
package com.netease.huajia.products.model

import com.netease.huajia.products.model.ProductCategory
import com.netease.huajia.tag.model.TagsForSelect
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class ProductPrimaryCategoryTag(
    @Json(name = "category")
    val category: ProductCategory?,
    @Json(name = "name")
    val name: String,
    @Json(name = "sub_category_tags")
    val subCategoryTags: TagsForSelect
)
