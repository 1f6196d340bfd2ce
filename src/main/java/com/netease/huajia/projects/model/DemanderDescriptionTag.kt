/*
 * Models a descriptive tag for a demander, pairing an identifier with display text; the identifier
 * is either one of the fixed named cases or a Value carrying any other string.
 */
package com.netease.huajia.projects.model

import adapters.Identifiable2
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class DemanderDescriptionTag(
    @Json(name = "tag_id") val id: DemanderDescriptionTagId,
    @Json(name = "desc") val desc: String
) {
    companion object {
        /**
         * Builds a tag with the CooperationCount id and fixed display text.
         */
        fun createCooperationCountTag(): DemanderDescriptionTag {
            return DemanderDescriptionTag(
                id = DemanderDescriptionTagId.CooperationCount,
                desc = "合作3次"
            )
        }
    }

    sealed class DemanderDescriptionTagId(override val id: String?) : Identifiable2<String?> {
        object RealName : DemanderDescriptionTagId("realname_desc")
        object FirstCreate : DemanderDescriptionTagId("first_commission_desc")

        object Fans : DemanderDescriptionTagId("fans_desc")
        object CooperationCount : DemanderDescriptionTagId("cooperation_desc")

        /**
         * Covers any id that is not one of the named objects, including null, so such ids can
         * still be held.
         */
        data class Value(override val id: String?) : DemanderDescriptionTagId(id)
    }
}
