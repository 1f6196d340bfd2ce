/*
 * Converts ChatConfigPayload to and from JSON, reading one object whose seven known keys each feed
 * a typed adapter obtained from the given Moshi at construction. fromJson collects each value into
 * a local and skips unknown keys. Only after endObject does it check the one required field, tabs,
 * before building the payload. The nullable fields treat an explicit null and a missing key alike
 * and end up null. toJson writes all seven keys in a fixed order, passing the values through the
 * same adapters used for reading.
 */
package com.netease.huajia.im_base.model

import com.netease.huajia.im.model.ChatTab
import com.netease.huajia.im.model.IMTranslatorConfig
import com.netease.huajia.im_base.SubscribeTheme
import com.netease.huajia.im_base.anim.AnimationTriggerRule
import com.netease.huajia.im_base.model.emoji.EmojiConfig
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

class ChatConfigPayloadJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<ChatConfigPayload>() {

    /**
     * Each name's position here is the number that selectName returns and the when branches in
     * fromJson test, so adding or reordering a name means changing those branches too.
     */
    private val options: JsonReader.Options =
        JsonReader.Options.of("emoji", "audit", "tab", "themes", "auto_trans", "vip_center_link", "animation_rules")

    private val emojiConfigAdapter: JsonAdapter<EmojiConfig> =
        moshi.adapter(EmojiConfig::class.java, emptySet(), "emojiConfig")

    private val auditConfigAdapter: JsonAdapter<AuditConfig> =
        moshi.adapter(AuditConfig::class.java, emptySet(), "auditConfig")

    private val tabsAdapter: JsonAdapter<List<ChatTab>> =
        moshi.adapter(
            Types.newParameterizedType(
                List::class.java,
                ChatTab::class.java
            ), emptySet(), "tabs"
        )

    /**
     * This adapter is declared with a nullable list type, unlike tabsAdapter, because themes is
     * optional in the payload.
     */
    private val themesAdapter: JsonAdapter<List<SubscribeTheme>?> =
        moshi.adapter(
            Types.newParameterizedType(
                List::class.java,
                SubscribeTheme::class.java
            ), emptySet(), "themes"
        )

    private val translatorConfigAdapter: JsonAdapter<IMTranslatorConfig> =
        moshi.adapter(IMTranslatorConfig::class.java, emptySet(), "translatorConfig")

    private val vipCenterLinkAdapter: JsonAdapter<String> =
        moshi.adapter(String::class.java, emptySet(), "vipCenterLink")

    private val animationRulesAdapter: JsonAdapter<List<AnimationTriggerRule>?> =
        moshi.adapter(
            Types.newParameterizedType(List::class.java, AnimationTriggerRule::class.java), emptySet(), "animationRules")

    override fun fromJson(reader: JsonReader): ChatConfigPayload {
        var emojiConfig: EmojiConfig? = null
        var auditConfig: AuditConfig? = null
        var tabs: List<ChatTab>? = null
        var themes: List<SubscribeTheme>? = null
        var translatorConfig: IMTranslatorConfig? = null
        var vipCenterLink: String? = null
        var animationRules: List<AnimationTriggerRule>? = null
        reader.beginObject()
        while (reader.hasNext()) {
            // A key that appears twice overwrites the earlier local, so its last occurrence wins.
            when (reader.selectName(options)) {
                0 -> emojiConfig = emojiConfigAdapter.fromJson(reader)
                1 -> auditConfig = auditConfigAdapter.fromJson(reader)
                // This is the only field that rejects a JSON null: {"tab":null} throws here, while
                // {"themes":null} just leaves themes null.
                2 -> tabs = tabsAdapter.fromJson(reader) ?: throw Util.unexpectedNull("tabs", "tab", reader)
                3 -> themes = themesAdapter.fromJson(reader)
                4 -> translatorConfig = translatorConfigAdapter.fromJson(reader)
                5 -> vipCenterLink = vipCenterLinkAdapter.fromJson(reader)
                6 -> animationRules = animationRulesAdapter.fromJson(reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    // A result of -1 means the name matched nothing in options, so both the name
                    // and the value must be skipped to leave the reader at the next key.
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // For example, {"emoji":{}} with no "tab" key passes the loop but throws missingProperty
        // here, because tabs is still null.
        return ChatConfigPayload(
            emojiConfig = emojiConfig,
            auditConfig = auditConfig,
            tabs = tabs ?: throw Util.missingProperty("tabs", "tab", reader),
            themes = themes,
            translatorConfig = translatorConfig,
            vipCenterLink = vipCenterLink,
            animationRules = animationRules
        )
    }

    override fun toJson(writer: JsonWriter, value: ChatConfigPayload?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        // Each name is written even when its value is null, and the adapter for that field decides
        // how the null is emitted.
        writer.beginObject()
        writer.name("emoji")
        emojiConfigAdapter.toJson(writer, value.emojiConfig)
        writer.name("audit")
        auditConfigAdapter.toJson(writer, value.auditConfig)
        writer.name("tab")
        tabsAdapter.toJson(writer, value.tabs)
        writer.name("themes")
        themesAdapter.toJson(writer, value.themes)
        writer.name("auto_trans")
        translatorConfigAdapter.toJson(writer, value.translatorConfig)
        writer.name("vip_center_link")
        vipCenterLinkAdapter.toJson(writer, value.vipCenterLink)
        writer.name("animation_rules")
        animationRulesAdapter.toJson(writer, value.animationRules)
        writer.endObject()
    }

    override fun toString(): String = "GeneratedJsonAdapter(${"ChatConfigPayload"})"
}
