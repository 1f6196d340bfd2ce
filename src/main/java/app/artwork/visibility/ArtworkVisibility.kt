/*
 * Maps the two artwork visibility states to integer ids exposed through Identifiable2.
 */
package app.artwork.visibility

import app.build.Identifiable2

enum class ArtworkVisibility(private val visibilityId:Int):Identifiable2<Int> {
    PUBLISH(1),
    PRIVATE(2);

    override val id: Int
        get() = visibilityId
}
