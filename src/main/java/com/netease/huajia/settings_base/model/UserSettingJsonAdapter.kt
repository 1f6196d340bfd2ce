/*
 * Converts a UserSetting to and from a JSON object that holds three nested settings, and hands
 * each nested value to the Moshi adapter for its own type. fromJson accepts the keys in any order
 * by matching each one against the options table by index, and it skips unknown keys. toJson
 * writes all three keys in a fixed order. The key strings appear both in options and in toJson, so
 * a renamed key must be changed in both places.
 */
package com.netease.huajia.settings_base.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class UserSettingJsonAdapter(
    moshi: Moshi
) : JsonAdapter<UserSetting>() {
    /**
     * The index of each name here is its branch number in fromJson: commission_invited_switch is
     * 0, sms_notify is 1 and commission_manual_rec is 2, so reordering this list means reordering
     * those branches.
     */
    private val options: JsonReader.Options =
        JsonReader.Options.of(
            "commission_invited_switch",
            "sms_notify",
            "commission_manual_rec"
        )

    private val projectInviteSettingAdapter:
            JsonAdapter<ProjectInviteSetting?> =
        moshi.adapter(ProjectInviteSetting::class.java, emptySet<Annotation>(), "projectInviteSetting")

    private val smsNotifySettingAdapter: JsonAdapter<SmsNotifySetting?> =
        moshi.adapter(SmsNotifySetting::class.java, emptySet<Annotation>(), "smsNotifySetting")

    private val projectRecommendAdapter: JsonAdapter<ProjectRecommendSetting?> =
        moshi.adapter(ProjectRecommendSetting::class.java, emptySet<Annotation>(), "projectRecommend")

    /**
     * A missing key leaves its field null, and a repeated key keeps the last value read. For
     * example, an empty object gives UserSetting(null, null, null), and nothing here throws for an
     * absent setting.
     */
    override fun fromJson(reader: JsonReader): UserSetting? {
        var projectInviteSetting: ProjectInviteSetting? = null
        var smsNotifySetting: SmsNotifySetting? = null
        var projectRecommend: ProjectRecommendSetting? = null

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> projectInviteSetting = projectInviteSettingAdapter.fromJson(reader)
                1 -> smsNotifySetting = smsNotifySettingAdapter.fromJson(reader)
                2 -> projectRecommend = projectRecommendAdapter.fromJson(reader)
                -1 -> {
                    // Unknown keys and their whole values are dropped, so extra fields in the JSON
                    // do not stop parsing.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        return UserSetting(
            projectInviteSetting,
            smsNotifySetting,
            projectRecommend,
        )
    }

    override fun toJson(writer: JsonWriter, value: UserSetting?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("commission_invited_switch")
        projectInviteSettingAdapter.toJson(writer, value.projectInviteSetting)
        writer.name("sms_notify")
        smsNotifySettingAdapter.toJson(writer, value.smsNotifySetting)
        writer.name("commission_manual_rec")
        projectRecommendAdapter.toJson(writer, value.projectRecommend)
        writer.endObject()
    }

    /**
     * The capacity 33 is the exact length of the result: 21 characters for
     * "GeneratedJsonAdapter(", 11 for "UserSetting" and 1 for ")".
     */
    override fun toString(): String =
        buildString(33) { append("GeneratedJsonAdapter(").append("UserSetting").append(')') }
}
