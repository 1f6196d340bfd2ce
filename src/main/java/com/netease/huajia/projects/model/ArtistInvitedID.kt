package com.netease.huajia.projects.model

import adapters.Identifiable2

/**
 * The id is held once on the base type, so every subtype exposes it through Identifiable2<String>.
 */
sealed class ArtistInvitedID(
    override val id: String,
) : Identifiable2<String> {
    /**
     * This is the only subtype shown. It forwards its id unchanged to the base.
     */
    data class Value(override val id: String) : ArtistInvitedID(id)
}
