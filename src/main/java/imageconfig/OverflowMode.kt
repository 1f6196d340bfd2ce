/*
 * Four overflow modes, each with a fixed integer id from 1 to 4.
 */
package imageconfig

import app.build.Identifiable2

enum class OverflowMode(
    override val id: Int
) : Identifiable2<Int> {

    REPEAT(1),

    FILL_BOUNDS(2),

    MIRROR(3),

    CROP(4);

}
