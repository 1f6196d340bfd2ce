/*
 * Gives the one advanced-search kind its string key, exposed as the Identifiable2 id.
 */
package app.artistfilter

import app.build.Identifiable2

enum class ArtistAdvancedSearchType(private val searchId: String) : Identifiable2<String> {

  ADVANCED_SEARCH("artist_advanced");

  override val id: String
    get() = searchId
}
