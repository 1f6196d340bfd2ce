/*
 * Enumerates the shortcut filter kinds, each exposing a string id through Identifiable2.
 */
package filter.select

import app.build.Identifiable2

enum class ShortcutType(override val id: String) : Identifiable2<String> {
    VALUE("value"),

    LIST("list"),

    CASCADER("cascader"),

    PRICE_RANGE("price_range"),
}
