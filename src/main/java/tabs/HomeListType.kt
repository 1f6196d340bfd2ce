package tabs

/**
 * The lists of the home commission page; [id] keys each list's tab.
 */
enum class HomeListType(val id: String) {
    RECOMMEND("recommend"),
}
