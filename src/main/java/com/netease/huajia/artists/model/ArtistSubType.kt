/*
 * A sealed set of artist sub-types keyed by a nullable Int id: a null-id case, two fixed ids, and
 * Others carrying an arbitrary id, all parcelable through @Parcelize.
 */
package com.netease.huajia.artists.model

import adapters.Identifiable2
import android.os.Parcelable
import kotlinx.parcelize.Parcelize

sealed class ArtistSubType(override val id: Int?) : Identifiable2<Int?>, Parcelable {
    @Parcelize
    data object Null : ArtistSubType(null)

    @Parcelize
    data object Good : ArtistSubType(20)

    @Parcelize
    data object Excellent : ArtistSubType(47)

    @Parcelize
    data class Others(override val id: Int) : ArtistSubType(id)
}
