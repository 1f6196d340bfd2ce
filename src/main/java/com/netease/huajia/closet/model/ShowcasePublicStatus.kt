/*
 * Models showcase visibility keyed by an integer id: 0 for Private, 1 for Public and 2 for
 * Disabled, while Other wraps any id. Only Private and Public let the user toggle visibility.
 */
package com.netease.huajia.closet.model

import adapters.Identifiable2

sealed class ShowcasePublicStatus(
    override val id: Int?,
    val canUserToggle: Boolean
) : Identifiable2<Int?> {
    val isPublic: Boolean get() = this is Public

    data object Private : ShowcasePublicStatus(0, true)

    data object Public : ShowcasePublicStatus(1, true)

    data object Disabled : ShowcasePublicStatus(2, false)

    data class Other(
        override val id: Int?
    ) : ShowcasePublicStatus(id, false)

}
