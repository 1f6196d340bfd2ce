/*
 * Two menu entries, flip and reset, each with icon and name ids.
 */
package landefen

import editorres.Drawables
import editorres.Strings

enum class FlipResetMode(val menuIcon:Int, val menuNameResId: Int) {
    FLIP(Drawables.iconFlip,Strings.flip),
    RESET(Drawables.iconReset,Strings.reset)
}
