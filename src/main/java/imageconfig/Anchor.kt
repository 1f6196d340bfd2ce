/*
 * Nine three-by-three grid positions, each with a fixed integer id from 1 through 9.
 */
package imageconfig

import app.build.Identifiable2

enum class Anchor(
    override val id: Int
) : Identifiable2<Int> {

    CENTER(1),

    TOP_START(2),

    TOP_CENTER(3),

    TOP_END(4),

    CENTER_START(5),

    CENTER_END(6),

    BOTTOM_START(7),

    BOTTOM_CENTER(8),

    BOTTOM_END(9);

}
