package app.route

/**
 * The invited schedule (artists open to invitations by date). Written from its callers: the home
 * ARTISTS tab's INVITED_SCHEDULE page and InvitedArtistRepository, which sends a tab's id as the
 * list's and the filters' scene.
 */
object CalleDor {
    enum class ArtistTab(val id: String) {
        ALL_ARTIST("all_artist"),
        FOLLOWED_ARTIST("followed_artist"),
    }
}
