/*
 * Defines item kinds, each exposing its constructor integer as id.
 */
package app.model4

import app.build.Identifiable2

enum class ItemKind(private val typeId: Int) : Identifiable2<Int> {
    CUSTOM(2);

    override val id: Int
        get() = typeId
}
