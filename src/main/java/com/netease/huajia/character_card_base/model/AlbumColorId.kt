/*
 * Wraps a string album color id in a parcelable sealed type, built through Value because the
 * constructor is private.
 */
package com.netease.huajia.character_card_base.model

import android.os.Parcelable
import adapters.Identifiable2
import kotlinx.parcelize.Parcelize

@Parcelize
sealed class AlbumColorId private constructor(
    override val id: String,
) : Identifiable2<String>,
    Parcelable {

    @Parcelize
    data class Value(override val id: String) : AlbumColorId(id)
}
