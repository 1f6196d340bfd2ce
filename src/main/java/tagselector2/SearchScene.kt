/*
 * Classifies a search scope: product and artist searches count as search scenes, and any other
 * scope does not.
 */
package tagselector2

import app.route.SearchScope

private fun isSearchSceneInternal(searchScope: SearchScope) = when (searchScope) {
    SearchScope.PRODUCT_SEARCH,
    SearchScope.ARTIST_SEARCH -> true

    SearchScope.OTHER -> false
}

fun isSearchScene(searchScope: SearchScope) = isSearchSceneInternal(searchScope)
