/*
 * Filter kinds, each exposing its string code as id.
 */
package app.model

import app.build.Identifiable2

enum class FilterType(private val filterId: String) : Identifiable2<String> {
    ALL("1"), PURCHASABLE("2");

    override val id: String
        get() = filterId
}
