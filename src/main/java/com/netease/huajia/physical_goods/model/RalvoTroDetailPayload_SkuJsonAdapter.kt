/*
 * Converts RalvoTroDetailPayload.Sku to and from JSON through child adapters from the supplied
 * Moshi. fromJson reads the keys into locals and skips unknown ones. It rejects a JSON null for
 * any of the six required fields as soon as that field is read. After endObject it reports any
 * required field that never appeared, and only then calls the Sku constructor. count_limit and
 * goods_category are optional and may stay null, and toJson writes all eight keys in the options
 * order.
 */
package com.netease.huajia.physical_goods.model

import com.netease.huajia.physical_base.model.SkuParams
import com.netease.huajia.physical_goods.model.RalvoTroDetailPayload.Sku
import com.netease.huajia.physical_goods.model.RalvoTroDetailPayload.SpecsCombination
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import app.json2.PrintProductType

public class RalvoTroDetailPayload_SkuJsonAdapter(moshi: Moshi) :
    JsonAdapter<Sku>() {
    /**
     * Index order drives the when in fromJson. "price" is index 3 and fills priceCents, and
     * "count_limit" is index 6 and fills maxCountRaw, so a new key needs a branch with its
     * matching index.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("id", "name", "image_url",
            "price", "specs_combinations", "params", "count_limit", "goods_category")

    /**
     * Shared by id, name and image_url. The "id" argument only labels lookup errors.
     */
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java,
            emptySet(), "id")

    /**
     * Long::class.java is the primitive long type, unlike the boxed Int below. price must decode
     * as a whole number, so a value such as 12.5 fails rather than being rounded.
     */
    private val longAdapter: JsonAdapter<Long> = moshi.adapter(Long::class.java, emptySet(),
            "priceCents")

    private val specsCombinationsAdapter: JsonAdapter<List<SpecsCombination>> =
            moshi.adapter(Types.newParameterizedType(List::class.java, SpecsCombination::class.java), emptySet(),
            "specsCombination")

    private val paramsAdapter: JsonAdapter<SkuParams> = moshi.adapter(SkuParams::class.java,
            emptySet(), "params")

    /**
     * Boxed Integer, so count_limit may be missing or null and maxCountRaw then stays null.
     */
    private val integerAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType, emptySet(),
            "maxCountRaw")

    /**
     * goodsCategory is nullable and unchecked, so an absent goods_category gives null. Parsing of
     * present values is left to whatever adapter Moshi returns for PrintProductType.
     */
    private val goodsCategoryAdapter: JsonAdapter<PrintProductType?> =
            moshi.adapter(PrintProductType::class.java, emptySet(), "goodsCategory")

    public override fun toString(): String = buildString(52) {
        append("GeneratedJsonAdapter(").append("RalvoTroDetailPayload.Sku").append(')')
    }

    public override fun fromJson(reader: JsonReader): Sku {
        reader.beginObject()

        var id: String? = null
        var name: String? = null
        var imageUrl: String? = null
        var priceCents: Long? = null
        var specsCombinations: List<SpecsCombination>? = null
        var params: SkuParams? = null
        var maxCountRaw: Int? = null
        var goodsCategory: PrintProductType? = null
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    // selectName leaves an unmatched name unread, so it is skipped before its
                    // value.
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    id = stringAdapter.fromJson(reader)
                    if (id == null) {
                        throw Util.unexpectedNull("id", "id", reader)
                    }
                }
                1 -> {
                    name = stringAdapter.fromJson(reader)
                    if (name == null) {
                        throw Util.unexpectedNull("name", "name", reader)
                    }
                }
                2 -> {
                    imageUrl = stringAdapter.fromJson(reader)
                    if (imageUrl == null) {
                        throw Util.unexpectedNull("imageUrl", "image_url", reader)
                    }
                }
                3 -> {
                    // A duplicate key overwrites the earlier value. For example, "price":100
                    // followed by "price":250 leaves priceCents at 250.
                    priceCents = longAdapter.fromJson(reader)
                    if (priceCents == null) {
                        throw Util.unexpectedNull("priceCents", "price", reader)
                    }
                }
                4 -> {
                    specsCombinations = specsCombinationsAdapter.fromJson(reader)
                    if (specsCombinations == null) {
                        throw Util.unexpectedNull("specsCombination", "specs_combinations", reader)
                    }
                }
                5 -> {
                    params = paramsAdapter.fromJson(reader)
                    if (params == null) {
                        throw Util.unexpectedNull("params", "params", reader)
                    }
                }
                // Neither optional field is checked, so absence and JSON null both give null.
                6 -> maxCountRaw = integerAdapter.fromJson(reader)
                7 -> goodsCategory = goodsCategoryAdapter.fromJson(reader)
            }
        }
        reader.endObject()
        // The checks run in declaration order, so the first missing key among id, name, image_url,
        // price, specs_combinations and params is the one reported.
        if (id == null) {
            throw Util.missingProperty("id", "id", reader)
        }
        if (name == null) {
            throw Util.missingProperty("name", "name", reader)
        }
        if (imageUrl == null) {
            throw Util.missingProperty("imageUrl", "image_url", reader)
        }
        if (priceCents == null) {
            throw Util.missingProperty("priceCents", "price", reader)
        }
        if (specsCombinations == null) {
            throw Util.missingProperty("specsCombination", "specs_combinations", reader)
        }
        if (params == null) {
            throw Util.missingProperty("params", "params", reader)
        }
        // The local specsCombinations feeds the constructor parameter specsCombination, and the
        // error messages above use that singular property name.
        return Sku(
            id = id,
            name = name,
            imageUrl = imageUrl,
            priceCents = priceCents,
            specsCombination = specsCombinations,
            params = params,
            maxCountRaw = maxCountRaw,
            goodsCategory = goodsCategory
        )
    }

    /**
     * Passing null throws, so this adapter must be wrapped with nullSafe() wherever a Sku may be
     * absent.
     */
    public override fun toJson(writer: JsonWriter, value_: Sku?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("id")
        stringAdapter.toJson(writer, value_.id)
        writer.name("name")
        stringAdapter.toJson(writer, value_.name)
        writer.name("image_url")
        stringAdapter.toJson(writer, value_.imageUrl)
        // priceCents goes out under "price" and maxCountRaw under "count_limit", the same keys
        // fromJson reads.
        writer.name("price")
        longAdapter.toJson(writer, value_.priceCents)
        writer.name("specs_combinations")
        specsCombinationsAdapter.toJson(writer, value_.specsCombination)
        writer.name("params")
        paramsAdapter.toJson(writer, value_.params)
        writer.name("count_limit")
        integerAdapter.toJson(writer, value_.maxCountRaw)
        writer.name("goods_category")
        goodsCategoryAdapter.toJson(writer, value_.goodsCategory)
        writer.endObject()
    }
}
