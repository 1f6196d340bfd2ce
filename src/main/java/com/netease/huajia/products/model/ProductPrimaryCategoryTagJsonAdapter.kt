/*
 * Converts ProductPrimaryCategoryTag to and from a JSON object for Moshi. fromJson matches each
 * key against options by index, passes the value to that field's delegate adapter, and builds the
 * object after the closing brace. toJson writes the three keys in a fixed order through the same
 * delegates. Failures name both the Kotlin property and the JSON key.
 */
package com.netease.huajia.products.model

import com.netease.huajia.products.model.ProductCategory
import com.netease.huajia.tag.model.TagsForSelect
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class ProductPrimaryCategoryTagJsonAdapter(
    moshi: Moshi
) : JsonAdapter<ProductPrimaryCategoryTag>() {
    /**
     * The index order must match the when branches in fromJson: 0 is category, 1 is name and 2 is
     * sub_category_tags.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("category", "name",
            "sub_category_tags")

    private val nullableProductCategoryAdapter: JsonAdapter<ProductCategory?> =
        moshi.adapter(ProductCategory::class.java, emptySet(), "category")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
        "name")

    private val tagsForSelectAdapter: JsonAdapter<TagsForSelect> =
        moshi.adapter(TagsForSelect::class.java, emptySet(), "subCategoryTags")

    /**
     * The capacity 47 is the exact result length: 21 characters for "GeneratedJsonAdapter(", 25
     * for the class name and 1 for ")".
     */
    override fun toString(): String = buildString(47) {
        append("GeneratedJsonAdapter(").append("ProductPrimaryCategoryTag").append(')')
    }

    override fun fromJson(reader: JsonReader): ProductPrimaryCategoryTag {
        var category: ProductCategory? = null
        var name: String? = null
        var subCategoryTags: TagsForSelect? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    // category is the only field allowed to be null, so an explicit JSON null is
                    // kept here instead of being rejected.
                    category = nullableProductCategoryAdapter.fromJson(reader)
                }

                1 -> {
                    name = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("name",
                        "name", reader)
                }

                2 -> {
                    subCategoryTags = tagsForSelectAdapter.fromJson(reader) ?:
                            throw Util.unexpectedNull("subCategoryTags", "sub_category_tags",
                                reader)
                }

                -1 -> {
                    // selectName returned -1 for an unknown key, so the name and its value are
                    // both consumed and the reader stays on the next key.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // A repeated key overwrites the earlier value, so the last occurrence wins. If a required
        // key is absent, the error is thrown here, with name checked first.
        return ProductPrimaryCategoryTag(
            category = category,
            name = name ?: throw Util.missingProperty("name", "name", reader),
            subCategoryTags = subCategoryTags ?: throw Util.missingProperty("subCategoryTags",
                "sub_category_tags", reader)
        )
    }

    override fun toJson(writer: JsonWriter, value_: ProductPrimaryCategoryTag?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("category")
        nullableProductCategoryAdapter.toJson(writer, value_.category)
        writer.name("name")
        stringAdapter.toJson(writer, value_.name)
        writer.name("sub_category_tags")
        tagsForSelectAdapter.toJson(writer, value_.subCategoryTags)
        writer.endObject()
    }
}
