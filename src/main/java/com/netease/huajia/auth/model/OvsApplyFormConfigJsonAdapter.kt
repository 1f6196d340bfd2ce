/*
 * Reads and writes the top-level form config by hand with Moshi's streaming reader and writer,
 * passing each of the three known keys to the adapter Moshi supplies for that nested type.
 * fromJson collects the sections in local variables while it walks the object's keys, then builds
 * the config once endObject has closed the object. toJson writes the three keys in a fixed order.
 */
package com.netease.huajia.auth.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class OvsApplyFormConfigJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<OvsApplyFormConfig>() {
    /**
     * The position of each name in this list is the index that selectName returns, so the 0, 1 and
     * 2 branches below depend on this order.
     */
    private val options: JsonReader.Options =
        JsonReader.Options.of("expertise_tags", "works", "homepage_urls")

    private val expertiseTagsConfigAdapter: JsonAdapter<OvsApplyFormConfig.ExpertiseTagsConfig?> =
        moshi.adapter(OvsApplyFormConfig.ExpertiseTagsConfig::class.java, emptySet(), "expertiseTagsConfig")

    private val worksConfigAdapter: JsonAdapter<OvsApplyFormConfig.WorksConfig?> =
        moshi.adapter(OvsApplyFormConfig.WorksConfig::class.java, emptySet(), "worksConfig")

    private val homepageUrlsConfigAdapter: JsonAdapter<OvsApplyFormConfig.HomepageUrlsConfig?> =
        moshi.adapter(OvsApplyFormConfig.HomepageUrlsConfig::class.java, emptySet(), "homepageUrlsConfig")

    override fun fromJson(reader: JsonReader): OvsApplyFormConfig {
        var expertiseTagsConfig: OvsApplyFormConfig.ExpertiseTagsConfig? = null
        var worksConfig: OvsApplyFormConfig.WorksConfig? = null
        var homepageUrlsConfig: OvsApplyFormConfig.HomepageUrlsConfig? = null

        reader.beginObject()

        while (reader.hasNext()) {
            // Keys may arrive in any order, a repeated key overwrites the earlier value, and a key
            // that never appears leaves its section null. For {"works":{...},"extra":1}, "works"
            // selects 1 and "extra" returns -1 and is skipped, so only worksConfig is set.
            when (reader.selectName(options)) {
                -1 -> {
                    // Unknown key: skip both the name and its value
                    reader.skipName()
                    reader.skipValue()
                }

                0 -> expertiseTagsConfig = expertiseTagsConfigAdapter.fromJson(reader)

                1 -> worksConfig = worksConfigAdapter.fromJson(reader)

                2 -> homepageUrlsConfig = homepageUrlsConfigAdapter.fromJson(reader)
            }
        }

        reader.endObject()

        return OvsApplyFormConfig(
            expertiseTagsConfig = expertiseTagsConfig,
            worksConfig = worksConfig,
            homepageUrlsConfig = homepageUrlsConfig,
        )
    }

    /**
     * Writes all three names every time, even when a section is null, and a null config throws
     * instead of producing JSON null.
     */
    override fun toJson(writer: JsonWriter, value_: OvsApplyFormConfig?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("expertise_tags")
        expertiseTagsConfigAdapter.toJson(writer, value_.expertiseTagsConfig)
        writer.name("works")
        worksConfigAdapter.toJson(writer, value_.worksConfig)
        writer.name("homepage_urls")
        homepageUrlsConfigAdapter.toJson(writer, value_.homepageUrlsConfig)
        writer.endObject()
    }

    override fun toString(): String = "GeneratedJsonAdapter(OvsApplyFormConfig)"
}
