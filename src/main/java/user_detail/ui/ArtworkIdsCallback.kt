/*
 * Receives the artwork detail screen's result, collects the IDs of artworks it reports as deleted,
 * and passes them to the fragment's worksListViewModel.addSelectedIds.
 */
package user_detail.ui

import app.route.ArtworkNavigator

class ArtworkIdsCallback(private val fragment: UserWorksFragment) : ArtworkNavigator.ArtworkDetailActivityRoute() {
    override fun onActivityResult(result: ArtworkNavigator.ArtworkDetailResult?) {
        if (result == null) return
        val deleteIds = result.changedArtworkInfo.mapNotNull {
            if (it.isDeleted) it.artworkId else null
        }
        fragment.worksListViewModel.addSelectedIds(deleteIds)
    }
}
