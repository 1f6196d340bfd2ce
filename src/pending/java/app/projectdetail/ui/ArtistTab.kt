/*
 * Defines three private tab entries. Each pairs a stable string id, exposed through Identifiable,
 * with a string resource id for its label.
 */
package app.projectdetail.ui

import app.build.Identifiable
import res.UiStringIds

private enum class ArtistTab(
    override val id: String,
    val tabNameResId: Int
) : Identifiable<String> {
    APPLY_ARTISTS(
        "apply_artists",
        tabNameResId = UiStringIds.applyArtistsTab
    ),
    INVITED_ARTISTS(
        "invited_artists",
        tabNameResId = UiStringIds.invitedArtistsTab
    ),
    RECOMMEND_ARTISTS(
        "recommend_artists",
        tabNameResId = UiStringIds.recommendArtistsTab
    );
}
