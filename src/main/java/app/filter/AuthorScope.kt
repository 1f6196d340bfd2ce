package app.filter

/** Author filter; [id] is null when no author restriction applies. */
enum class AuthorScope(val id: String?) {
    /**
     * A null id means the author filter is left off entirely.
     */
    ALL(null),
    ANONYMOUS("anonymous"),
}
