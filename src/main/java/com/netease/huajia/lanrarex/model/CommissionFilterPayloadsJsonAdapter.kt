/*
 * Reads and writes CommissionFilterPayloads as a JSON object with eight keys. Each key is turned
 * into a constructor argument by a nested Moshi adapter for its value type. fromJson collects each
 * recognised key into a nullable local, skips unknown keys, and builds the payload once the object
 * closes. side_tab_list, shortcut and order_by must be present and non-null; the other five may be
 * absent or null. toJson writes all eight keys in one fixed order.
 */
package com.netease.huajia.lanrarex.model

import com.netease.huajia.core.model.filter.QuicklyFilterTag
import com.netease.huajia.filter.model.CommonFilterOption
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

class CommissionFilterPayloadsJsonAdapter(moshi: Moshi) : JsonAdapter<CommissionFilterPayloads>() {
    /**
     * selectName returns a key's position in this list, so the when branches in fromJson run from
     * 0 for type to 7 for buyer_type. Reordering or inserting a key means renumbering those
     * branches.
     */
    private val options: JsonReader.Options =
        JsonReader.Options.of("type", "artwork_purpose", "deadline", "side_tab_list", "shortcut",
            "order_by", "pay_method_limit", "buyer_type")

    /**
     * The trailing string is the property name Moshi reports if the adapter lookup fails. It has
     * no effect on the JSON key.
     */
    private val filterConfigsAdapter:
            JsonAdapter<CommissionFilterPayloads.CommissionTypeFilterConfig> =
        moshi.adapter(CommissionFilterPayloads.CommissionTypeFilterConfig::class.java, emptySet(),
            "filterConfigs")

    /**
     * Also handles deadline and pay_method_limit, because all three properties are
     * List<CommissionFilterOption>.
     */
    private val artworkPurposeOptionsAdapter:
            JsonAdapter<List<CommissionFilterOption>> =
        moshi.adapter(Types.newParameterizedType(List::class.java,
            CommissionFilterOption::class.java), emptySet(), "artworkPurposeOptions")

    private val sideTabsAdapter:
            JsonAdapter<List<CommissionSideTab>> =
        moshi.adapter(Types.newParameterizedType(List::class.java,
            CommissionSideTab::class.java), emptySet(), "sideTabs")

    private val quicklyFilterTagsAdapter:
            JsonAdapter<List<QuicklyFilterTag>> =
        moshi.adapter(Types.newParameterizedType(List::class.java,
            QuicklyFilterTag::class.java), emptySet(), "quicklyFilterTags")

    private val sortMethodsAdapter:
            JsonAdapter<List<CommissionSortMethod>> =
        moshi.adapter(Types.newParameterizedType(List::class.java,
            CommissionSortMethod::class.java), emptySet(), "sortMethods")

    override fun fromJson(reader: JsonReader): CommissionFilterPayloads {
        var _reader = reader
        // Each slot stays null until its key is read. A key repeated in the input overwrites the
        // earlier value, so the last one wins.
        var filterConfigs: CommissionFilterPayloads.CommissionTypeFilterConfig? = null
        var artworkPurposeOptions: List<CommissionFilterOption>? = null
        var deadlineOptions: List<CommissionFilterOption>? = null
        var sideTabs: List<CommissionSideTab>? = null
        var quicklyFilterTags: List<QuicklyFilterTag>? = null
        var sortMethods: List<CommissionSortMethod>? = null
        var payMethodPreferenceOptions: List<CommissionFilterOption>? = null
        var buyerTypeOptions: List<CommonFilterOption>? = null
        _reader.beginObject()
        while (_reader.hasNext()) {
            when (_reader.selectName(options)) {
                -1 -> {
                    // Unknown name, skip it.
                    _reader.skipName()
                    _reader.skipValue()
                }
                // Whatever the nested adapter returns is kept, including null, because the
                // optional properties accept null.
                0 -> filterConfigs = filterConfigsAdapter.fromJson(_reader)
                1 -> artworkPurposeOptions = artworkPurposeOptionsAdapter.fromJson(_reader)
                2 ->
                    deadlineOptions = artworkPurposeOptionsAdapter.fromJson(_reader)
                // Required list. An explicit null fails here with unexpectedNull, while a key that
                // never appears is caught only after the loop by missingProperty.
                3 -> sideTabs =
                    sideTabsAdapter.fromJson(_reader) ?: throw
                    Util.unexpectedNull("sideTabs", "side_tab_list", _reader)
                4 -> quicklyFilterTags =
                    quicklyFilterTagsAdapter.fromJson(_reader) ?: throw
                    Util.unexpectedNull("quicklyFilterTags", "shortcut", _reader)
                5 -> sortMethods =
                    sortMethodsAdapter.fromJson(_reader) ?: throw
                    Util.unexpectedNull("sortMethods", "order_by", _reader)
                6 -> payMethodPreferenceOptions =
                    artworkPurposeOptionsAdapter.fromJson(_reader)

                // buyer_type has its own adapter because its elements are CommonFilterOption, not
                // CommissionFilterOption.
                7 -> buyerTypeOptions =
                    buyerTypeOptionsAdapter.fromJson(_reader)
            }
        }
        _reader.endObject()
        // Required fields are checked only here, after endObject, so an input without
        // side_tab_list throws once the whole object has been consumed.
        return CommissionFilterPayloads(
            filterConfigs = filterConfigs,
            artworkPurposeOptions = artworkPurposeOptions,
            deadlineOptions = deadlineOptions,
            sideTabs = sideTabs ?: throw Util.missingProperty("sideTabs", "side_tab_list", _reader),
            quicklyFilterTags = quicklyFilterTags ?: throw Util.missingProperty("quicklyFilterTags",
                "shortcut", _reader),
            sortMethods = sortMethods ?: throw Util.missingProperty("sortMethods", "order_by",
                _reader), payMethodPreferenceOptions = payMethodPreferenceOptions,
            buyerTypeOptions = buyerTypeOptions
        )
    }


    /**
     * Every key is written even when its value is null, and the nullable value goes to the nested
     * adapter unchanged. A null payload itself is rejected.
     */
    override fun toJson(writer: JsonWriter, value_: CommissionFilterPayloads?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("type")
        filterConfigsAdapter.toJson(writer, value_.filterConfigs)
        writer.name("artwork_purpose")
        artworkPurposeOptionsAdapter.toJson(writer, value_.artworkPurposeOptions)
        writer.name("deadline")
        artworkPurposeOptionsAdapter.toJson(writer, value_.deadlineOptions)
        writer.name("side_tab_list")
        sideTabsAdapter.toJson(writer, value_.sideTabs)
        writer.name("shortcut")
        quicklyFilterTagsAdapter.toJson(writer, value_.quicklyFilterTags)
        writer.name("order_by")
        sortMethodsAdapter.toJson(writer, value_.sortMethods)
        writer.name("pay_method_limit")
        artworkPurposeOptionsAdapter.toJson(writer, value_.payMethodPreferenceOptions)
        writer.name("buyer_type")
        buyerTypeOptionsAdapter.toJson(writer, value_.buyerTypeOptions)
        writer.endObject()
    }

    /**
     * The capacity 46 is the exact length: 21 for GeneratedJsonAdapter(, 24 for the class name and
     * 1 for the closing parenthesis.
     */
    override fun toString(): String = buildString(46) {
        append("GeneratedJsonAdapter(").append("CommissionFilterPayloads").append(')')
    }

    /**
     * This is declared after the methods but is still set in the constructor, so it is ready
     * before fromJson or toJson can run.
     */
    private val buyerTypeOptionsAdapter:
            JsonAdapter<List<CommonFilterOption>> =
        moshi.adapter(Types.newParameterizedType(List::class.java,
            CommonFilterOption::class.java), emptySet(), "buyerTypeOptions")
}
