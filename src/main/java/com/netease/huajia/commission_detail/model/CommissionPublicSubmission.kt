/*
 * Describes one public submission to a commission, made up of its id and the applying artist. The
 * id doubles as the paging item id.
 */
package com.netease.huajia.commission_detail.model

import com.netease.gpdd.utilities.network.paging.Identifiable
import com.netease.huajia.projects.model.AppliedArtist
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class CommissionPublicSubmission(

    @param:Json(name = "id")
    val id: String,

    @param:Json(name = "artist")
    val artist: AppliedArtist,

) : Identifiable {

    override val pagingItemId: String
        get() = id

    companion object {

        /**
         * Builds a sample instance with a placeholder id and the artist from
         * AppliedArtist.create().
         */
        fun create(id: String = "id") = CommissionPublicSubmission(
            id = id,
            artist = AppliedArtist.create()
        )

    }

}
