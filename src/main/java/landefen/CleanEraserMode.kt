/*
 * Lists one menu entry, CLEAN, as icon and name resource ids.
 */
package landefen

import editorres.Drawables
import editorres.Strings

enum class CleanEraserMode(val menuIcon: Int, val menuNameResId: Int) {
    CLEAN(Drawables.iconClean, Strings.clean),
}
