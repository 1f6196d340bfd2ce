package source

/** The page an artist list is shown on. */
enum class PageSource {
    HOME_ARTIST,
    NEWLY_SETTLED,
    INVITED_SCHEDULE,
}
