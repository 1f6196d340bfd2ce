/*
 * Two menu entries, clean and custom, each holding icon and name resource ids.
 */
package landefen

import editorres.Drawables
import editorres.Strings

enum class CleanCustomMode(val menuIcon: Int, val menuNameResId: Int) {
    CLEAN(Drawables.iconClean, Strings.clean),
    CUSTOM(Drawables.iconCustom, Strings.custom)
}
