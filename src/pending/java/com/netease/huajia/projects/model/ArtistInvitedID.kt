package com.netease.huajia.projects.model

import identity.Identifiable

/**
 * The id is held once on the base type, so every subtype exposes it through Identifiable<String>.
 */
sealed class ArtistInvitedID(
    override val id: String,
) : Identifiable<String> {
    /**
     * This is the only subtype shown. It forwards its id unchanged to the base.
     */
    data class Value(override val id: String) : ArtistInvitedID(id)
}
