/*
 * A user shown in search results, with a follow flag. It can be passed through a Parcel via
 * @Parcelize and listed by the paging code through Identifiable.
 */
package com.netease.huajia.ui.search.model

import android.os.Parcelable
import com.netease.gpdd.utilities.network.paging.Identifiable
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import kotlinx.parcelize.Parcelize

@Parcelize
@JsonClass(generateAdapter = true)
data class SearchResultUser(
    @Json(name = "uid")
    val uid: String,
    @Json(name = "name")
    val name: String,
    @Json(name = "avatar")
    val avatar: String,
    @Json(name = "followed")
    val followed: Boolean,
): Parcelable, Identifiable {
    /**
     * The paging key is the uid, so two entries with the same uid share one key.
     */
    override val pagingItemId: String get() {
        return uid
    }

    companion object
}
