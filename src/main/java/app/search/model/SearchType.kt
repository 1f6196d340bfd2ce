package app.search.model

/**
 * The search-by-picture result kinds, in the preview's tab order (written from its callers: the
 * picture search's state and preview; `id` matches a tab to its kind, `title` is the tab's name).
 */
enum class SearchType(val id: String, val title: String) {
    PRODUCT("product", "商品"),
    ARTIST("artist", "画师"),
    ARTWORK("artwork", "作品"),
}
