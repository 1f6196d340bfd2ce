/*
 * Order states, each exposing its string id through Identifiable2.
 */
package order.status

import app.build.Identifiable2

enum class OrderStatus(override val id: String) : Identifiable2<String> {
    TO_BE_SELECTED("1"),
    PAYING("2"),
    SELECTED("3"),
    INVALID("4"),
    ARTIST_RECALL("5"),
    DEMANDER_REJECT("6");
}
