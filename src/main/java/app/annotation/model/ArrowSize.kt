/*
 * Lists the three arrow and number sizes, each pairing a line size and number text size with its
 * drawable resources.
 */
package app.annotation.model

import androidx.annotation.DrawableRes
import resources.ids.main.DrawableIds

enum class ArrowSize(val lineSize: Int, @DrawableRes val arrowRes: Int, @DrawableRes val numRes: Int, val numTextSize: Int) {
    SMALL(2, DrawableIds.arrow_small, DrawableIds.num_small, 11),
    MEDIUM(5, DrawableIds.arrow_medium, DrawableIds.num_medium, 15),
    LARGE(8, DrawableIds.arrow_large, DrawableIds.num_large, 19)
    ;

    /**
     * Steps through the sizes in a loop, SMALL to MEDIUM to LARGE and back to SMALL, so repeated
     * calls cycle forever.
     */
    fun next(): ArrowSize {
        return when (this) {
            SMALL -> {
                MEDIUM
            }
            MEDIUM -> {
                LARGE
            }
            LARGE -> {
                SMALL
            }
        }
    }
}
