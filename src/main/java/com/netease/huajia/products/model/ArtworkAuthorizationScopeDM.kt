/*
 * Models an artwork authorization scope as a parcelable sealed type identified by a string id: two
 * fixed objects with ids "2" and "3", and Others wrapping an arbitrary id.
 */
package com.netease.huajia.products.model

import adapters.Identifiable2
import android.os.Parcelable
import kotlinx.parcelize.Parcelize

sealed class ArtworkAuthorizationScopeDM(override val id: String) : Identifiable2<String>, Parcelable {

    @Parcelize
    data class Others(override val id: String) : ArtworkAuthorizationScopeDM(id)

    @Parcelize
    data object BusinessUse : ArtworkAuthorizationScopeDM("2")

    @Parcelize
    data object AllCopyright : ArtworkAuthorizationScopeDM("3")
}
