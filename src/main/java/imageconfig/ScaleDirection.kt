/*
 * Three scaling directions with fixed integer ids 1, 2 and 3.
 */
package imageconfig

import app.build.Identifiable2

enum class ScaleDirection(
    override val id: Int
) : Identifiable2<Int> {

    HORIZONTAL(1),

    VERTICAL(2),

    NEAREST_RATIO(3);

}
