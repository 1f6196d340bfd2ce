/*
 * Immutable selection state for the invite screens: chosen artists plus the ids already invited or
 * already applied.
 */
package invite

import com.netease.huajia.artists.model.Artist

data class InviteArtistUIState(
    val selectedArtists: List<Artist> = emptyList(),
    val alreadyInvitedArtistIds: List<String> = emptyList(),
    val alreadyAppliedArtistIds: List<String> = emptyList(),
)
