package app.route

/** The invited schedule's artist lists (the ARTISTS tab's third page). Written from its callers. */
object CalleDor {
    /** A list of the schedule; [id] is the list's scene on the server. */
    interface BaseMessageData {
        val id: String
    }

    /** The code does not tell the server's scene values, so each list goes by its name. */
    enum class ArtistTab : BaseMessageData {
        ALL_ARTIST,
        FOLLOWED_ARTIST;

        override val id: String
            get() = name
    }
}
