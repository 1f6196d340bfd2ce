/*
 * Converts between WelriVexConfig and a JSON object holding preference_filters, customize_type,
 * payee_methods and side_tab_list. Three of the keys share one CommonFilterOption list adapter,
 * and the fourth uses a SideTab list adapter; both are built once at construction. fromJson reads
 * keys in any order and throws right away on a JSON null for any of them. After closing the
 * object, it throws for the first key, in constructor-argument order, that never appeared. toJson
 * writes the four names in the order of the options table.
 */
package com.netease.huajia.garvonex.model

import com.netease.huajia.filter.model.CommonFilterOption
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

/**
 * Moshi adapter for WelriVexConfig (written in the form of the generated adapters, which the
 * model's @JsonClass asks for): the four lists are required and may not be JSON null.
 */
class WelriVexConfigJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<WelriVexConfig>() {
    /**
     * The order of these names gives the branch numbers 0 to 3 in fromJson.
     */
    private val options: JsonReader.Options =
        JsonReader.Options.of("preference_filters", "customize_type", "payee_methods", "side_tab_list")
    /**
     * Shared by preference_filters, customize_type and payee_methods.
     */
    private val optionListAdapter: JsonAdapter<List<CommonFilterOption>> =
        moshi.adapter(Types.newParameterizedType(List::class.java, CommonFilterOption::class.java), emptySet(), "preferenceFilterOptions")
    private val sideTabListAdapter: JsonAdapter<List<WelriVexConfig.SideTab>> =
        moshi.adapter(Types.newParameterizedType(List::class.java, WelriVexConfig.SideTab::class.java), emptySet(), "sideTabs")

    override fun toString(): String = "GeneratedJsonAdapter(WelriVexConfig)"

    override fun fromJson(reader: JsonReader): WelriVexConfig {
        var preferenceFilterOptions: List<CommonFilterOption>? = null
        var customizeTypes: List<CommonFilterOption>? = null
        var payMethods: List<CommonFilterOption>? = null
        var sideTabs: List<WelriVexConfig.SideTab>? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> preferenceFilterOptions = optionListAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("preferenceFilterOptions", "preference_filters", reader)
                1 -> customizeTypes = optionListAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("customizeTypes", "customize_type", reader)
                // The JSON key payee_methods feeds the property payMethods. A rename on either
                // side must keep this pairing and the names in both Util calls.
                2 -> payMethods = optionListAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("payMethods", "payee_methods", reader)
                3 -> sideTabs = sideTabListAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("sideTabs", "side_tab_list", reader)
                -1 -> {
                    reader.skipName()
                    // skipValue discards the whole value, including nested arrays or objects.
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Example: an object with all keys but payee_methods passes the first two checks and
        // throws missingProperty for payMethods. With two keys missing, only the first in this
        // order is reported.
        return WelriVexConfig(
            preferenceFilterOptions = preferenceFilterOptions
                ?: throw Util.missingProperty("preferenceFilterOptions", "preference_filters", reader),
            customizeTypes = customizeTypes ?: throw Util.missingProperty("customizeTypes", "customize_type", reader),
            payMethods = payMethods ?: throw Util.missingProperty("payMethods", "payee_methods", reader),
            sideTabs = sideTabs ?: throw Util.missingProperty("sideTabs", "side_tab_list", reader),
        )
    }

    override fun toJson(writer: JsonWriter, value: WelriVexConfig?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("preference_filters")
        optionListAdapter.toJson(writer, value.preferenceFilterOptions)
        writer.name("customize_type")
        optionListAdapter.toJson(writer, value.customizeTypes)
        writer.name("payee_methods")
        optionListAdapter.toJson(writer, value.payMethods)
        writer.name("side_tab_list")
        sideTabListAdapter.toJson(writer, value.sideTabs)
        writer.endObject()
    }
}
