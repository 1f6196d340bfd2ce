/*
 * Defines three artist-list tabs, each exposing a fixed string id through Identifiable2.
 */
package app.route

import app.build.Identifiable2

enum class ArtistListTab(
    override val id: String
) : Identifiable2<String> {
    ARTISTS("artists"),
    NEWLY_SETTLED("newly_settled"),
    INVITED_SCHEDULE("invited_schedule")
}
