/*
 * Visibility filter options whose ids, 3 and 4, don't overlap ArtworkVisibility's 1 and 2.
 */
package app.artwork.visibility

import app.build.Identifiable2

enum class ArtworkVisibilityFilter(private val visibilityId: Int) : Identifiable2<Int> {
    ONLY_PUBLISH(3),
    ONLY_PRIVATE(4);

    override val id: Int
        get() = visibilityId
}
