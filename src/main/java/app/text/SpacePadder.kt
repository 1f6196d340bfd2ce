/*
 * Surrounds a string with one narrow no-break space on each side.
 */
package app.text

object SpacePadder {

    private const val NARROW_NO_BREAK_SPACE = "\u202F"

    fun padWithNarrowSpaces(targetString: String): String {
        return "$NARROW_NO_BREAK_SPACE${targetString}$NARROW_NO_BREAK_SPACE"
    }
}
