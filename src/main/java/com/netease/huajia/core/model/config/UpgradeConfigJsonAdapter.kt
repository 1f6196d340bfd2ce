/*
 * Reads and writes UpgradeConfig, whose first three parameters have default values. fromJson
 * collects up to four nullable strings and clears one bit of an Int mask for each defaulted key it
 * sees. If all three defaulted keys were seen it calls the normal constructor. Otherwise it calls
 * Kotlin's defaults-aware constructor through reflection, so absent keys get their declared
 * defaults. toJson writes all four keys in fixed order.
 */
package com.netease.huajia.core.model.config

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class UpgradeConfigJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<UpgradeConfig>() {
    private val options: JsonReader.Options = JsonReader.Options.of("latest",
        "upgrade_required_if_le", "upgrade_tip", "upgrade_adl_url")

    private val stringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
        emptySet(), "latest")

    @Volatile
    private var constructorRef: Constructor<UpgradeConfig>? = null

    @Suppress("NULLABILITY_MISMATCH_BASED_ON_JAVA_ANNOTATIONS")
    override fun fromJson(reader: JsonReader): UpgradeConfig {
        var latest: String? = null
        var upgradeRequired: String? = null
        var upgradeTip: String? = null
        var adlUrl: String? = null
        // Every bit starts set, meaning "use the default". Bits 0, 1 and 2 stand for latest,
        // upgradeRequired and upgradeTip.
        var mask = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    latest = stringAdapter.fromJson(reader)
                    mask = mask and 0xfffffffe.toInt()
                }
                1 -> {
                    upgradeRequired = stringAdapter.fromJson(reader)
                    mask = mask and 0xfffffffd.toInt()
                }
                2 -> {
                    upgradeTip = stringAdapter.fromJson(reader)
                    mask = mask and 0xfffffffb.toInt()
                }
                3 -> {
                    // adlUrl has no default value, so it has no mask bit and stays null when its
                    // key is absent.
                    adlUrl = stringAdapter.fromJson(reader)
                }
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // 0xfffffff8 is -1 with the low three bits cleared, so all three defaulted keys were
        // present. Example: input with only "latest" leaves mask at 0xfffffffe, so the reflective
        // path runs with bits 1 and 2 still set.
        if (mask == 0xfffffff8.toInt()) {
            return UpgradeConfig(
                latest = latest,
                upgradeRequired = upgradeRequired,
                upgradeTip = upgradeTip,
                adlUrl = adlUrl,
            )
        } else {
            @Suppress("UNCHECKED_CAST")
            val localConstructor: Constructor<UpgradeConfig> = this.constructorRef ?:
                UpgradeConfig::class.java.getDeclaredConstructor(String::class.java,
                    String::class.java, String::class.java, String::class.java, Int::class.javaPrimitiveType,
                    Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
            // The mask tells the constructor which arguments to replace with their defaults. The
            // trailing null fills the marker parameter the signature requires.
            return localConstructor.newInstance(
                latest,
                upgradeRequired,
                upgradeTip,
                adlUrl,
                mask,
                null
            )
        }
    }

    @Suppress("NULLABILITY_MISMATCH_BASED_ON_JAVA_ANNOTATIONS")
    override fun toJson(writer: JsonWriter, value: UpgradeConfig?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("latest")
        stringAdapter.toJson(writer, value.latest)
        writer.name("upgrade_required_if_le")
        stringAdapter.toJson(writer, value.upgradeRequired)
        writer.name("upgrade_tip")
        stringAdapter.toJson(writer, value.upgradeTip)
        writer.name("upgrade_adl_url")
        stringAdapter.toJson(writer, value.adlUrl)
        writer.endObject()
    }

    override fun toString(): String = buildString(35) {
        append("GeneratedJsonAdapter(").append("UpgradeConfig").append(')')
    }
}
