/*
 * Models album type ids as parcelable cases: Reference carries 1, Character carries 2, and Unknown
 * holds any given id, including null.
 */
package com.netease.huajia.character_card_base.model

import android.os.Parcelable
import adapters.Identifiable2
import kotlinx.parcelize.Parcelize

@Parcelize
sealed class AlbumType private constructor(
    override val id: Int?
) : Identifiable2<Int?>, Parcelable {

    @Parcelize
    data object Reference : AlbumType(1)
    @Parcelize
    data object Character : AlbumType(2)
    @Parcelize
    data class Unknown(override val id: Int?) : AlbumType(id)
}
