/*
 * Converts between a JSON object and ProjectInvitePreference with Moshi, handing each property
 * value to an adapter that the Moshi instance given to the constructor supplies for that
 * property's type. fromJson reads names in any order and maps each one to a local slot through the
 * options table. It builds the object only after the closing brace is consumed. toJson writes all
 * eight names in a fixed order. The public, price_invite and direction_invite objects are required
 * and may not be null, while the other five properties accept a missing key or a JSON null as
 * null, and names outside the table are skipped.
 */
package com.netease.huajia.settings_base.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.`internal`.Util

internal class ProjectInvitePreferenceJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<ProjectInvitePreference>() {
    /**
     * selectName returns a name's position in this list, and the when in fromJson branches on that
     * position, so the list order and the branch numbers must change together; for example "tips"
     * is position 4 and its value lands in tip.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("public", "price_invite",
            "direction_invite", "is_eligible_for_invitation", "tips", "priced_invite",
            "normal_invite", "is_commission_invited_white_list")

    private val normalProjectAdapter: JsonAdapter<ProjectInvitePreference.NormalProject> =
            moshi.adapter(ProjectInvitePreference.NormalProject::class.java, emptySet(),
            "normalProject")

    private val priceListInvitationProjectAdapter:
            JsonAdapter<ProjectInvitePreference.PriceListInvitationProject> =
            moshi.adapter(ProjectInvitePreference.PriceListInvitationProject::class.java, emptySet(),
            "priceListInvitationProject")

    private val targetedInvitationProjectAdapter:
            JsonAdapter<ProjectInvitePreference.TargetedInvitationProject> =
            moshi.adapter(ProjectInvitePreference.TargetedInvitationProject::class.java, emptySet(),
            "targetedInvitationProject")

    /**
     * Shared by is_eligible_for_invitation and is_commission_invited_white_list; it is built for
     * the boxed Boolean and typed nullable, so neither property is rejected when its value is
     * null.
     */
    private val booleanAdapter: JsonAdapter<Boolean?> = moshi.adapter(Boolean::class.javaObjectType,
            emptySet(), "isEligibleForInvitation")

    private val stringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(),
            "tip")

    private val demanderPricedInvitationAdapter:
            JsonAdapter<ProjectInvitePreference.DemanderPricedInvitation?> =
            moshi.adapter(ProjectInvitePreference.DemanderPricedInvitation::class.java, emptySet(),
            "demanderPriceInvitation")

    private val artistPricedInvitationAdapter:
            JsonAdapter<ProjectInvitePreference.ArtistPricedInvitation?> =
            moshi.adapter(ProjectInvitePreference.ArtistPricedInvitation::class.java, emptySet(),
            "artistPricedInvitation")

    /**
     * Capacity 45 is the exact length of the result: 21 characters of prefix, 23 of the type name
     * and 1 for the closing parenthesis.
     */
    override fun toString(): String = buildString(45) {
        append("GeneratedJsonAdapter(").append("ProjectInvitePreference").append(')') }

    override fun fromJson(reader: JsonReader): ProjectInvitePreference {
        // Every slot starts null, so after the loop null means the key was absent or, for the
        // optional properties, held a JSON null; a repeated key simply overwrites the earlier
        // value.
        var normalProject: ProjectInvitePreference.NormalProject? = null
        var priceListInvitationProject: ProjectInvitePreference.PriceListInvitationProject? = null
        var targetedInvitationProject: ProjectInvitePreference.TargetedInvitationProject? = null
        var isEligibleForInvitation: Boolean? = null
        var tip: String? = null
        var demanderPriceInvitation: ProjectInvitePreference.DemanderPricedInvitation? = null
        var artistPricedInvitation: ProjectInvitePreference.ArtistPricedInvitation? = null
        var whitelistHasMe: Boolean? = null

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // A required object given as JSON null fails here at once, and the error names
                // both the Kotlin property and the JSON key.
                0 -> normalProject = normalProjectAdapter.fromJson(reader) ?: throw
                        Util.unexpectedNull("normalProject", "public", reader)
                1 -> priceListInvitationProject = priceListInvitationProjectAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("priceListInvitationProject", "price_invite",
                        reader)
                2 -> targetedInvitationProject = targetedInvitationProjectAdapter.fromJson(reader) ?:
                        throw Util.unexpectedNull("targetedInvitationProject", "direction_invite",
                        reader)
                3 -> isEligibleForInvitation = booleanAdapter.fromJson(reader)
                4 -> tip = stringAdapter.fromJson(reader)
                5 -> demanderPriceInvitation = demanderPricedInvitationAdapter.fromJson(reader)
                6 -> artistPricedInvitation = artistPricedInvitationAdapter.fromJson(reader)
                7 -> whitelistHasMe = booleanAdapter.fromJson(reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    // Skipping the value as well keeps the reader aligned on the next name, so
                    // extra keys in the payload never cause a failure.
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Required objects that never appeared fail here with missingProperty, which is checked
        // only after the whole object has been consumed; the optional values pass through exactly
        // as read.
        return ProjectInvitePreference(
            normalProject = normalProject ?: throw Util.missingProperty("normalProject", "public", reader),
            priceListInvitationProject = priceListInvitationProject ?: throw Util.missingProperty("priceListInvitationProject", "price_invite", reader),
            targetedInvitationProject = targetedInvitationProject ?: throw Util.missingProperty("targetedInvitationProject", "direction_invite", reader),
            isEligibleForInvitation = isEligibleForInvitation,
            tip = tip,
            demanderPriceInvitation = demanderPriceInvitation,
            artistPricedInvitation = artistPricedInvitation,
            whitelistHasMe = whitelistHasMe,
        )
    }

    override fun toJson(writer: JsonWriter, value_: ProjectInvitePreference?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        // Output order follows the options list even though fromJson accepts any order, and every
        // property is written, the optional ones included.
        writer.beginObject()
        writer.name("public")
        normalProjectAdapter.toJson(writer, value_.normalProject)
        writer.name("price_invite")
        priceListInvitationProjectAdapter.toJson(writer, value_.priceListInvitationProject)
        writer.name("direction_invite")
        targetedInvitationProjectAdapter.toJson(writer, value_.targetedInvitationProject)
        writer.name("is_eligible_for_invitation")
        booleanAdapter.toJson(writer, value_.isEligibleForInvitation)
        writer.name("tips")
        stringAdapter.toJson(writer, value_.tip)
        writer.name("priced_invite")
        demanderPricedInvitationAdapter.toJson(writer, value_.demanderPriceInvitation)
        writer.name("normal_invite")
        artistPricedInvitationAdapter.toJson(writer, value_.artistPricedInvitation)
        writer.name("is_commission_invited_white_list")
        booleanAdapter.toJson(writer, value_.whitelistHasMe)
        writer.endObject()
    }
}
