/*
 * Opens one publishing screen, named by a fully qualified class name string, in three modes that
 * differ only in the ProjectListingArgs handed to ActivityNavigator.navigate. The general mode
 * sets no artist and no price list and shows the history entrance. The artist mode marks the
 * listing as targeted at one invited artist. The price-list mode carries both an artist and a
 * price-list item but leaves isTargeted false.
 */
package com.netease.huajia.route

import android.content.Context
import app.category.Category
import com.netease.huajia.projects.model.InvitedArtist
import kotlinx.parcelize.Parcelize
import app.nav.ActivityArgs
import app.nav.ActivityNavigator

object LanviNixRouter {

    /**
     * Parcelable argument bundle read by the publishing screen; artistExclusive and priceListData
     * are null in the general mode, and referer records the category the user came from.
     */
    @Parcelize
    data class ProjectListingArgs(
        val prefilling: Boolean,
        val showUsingHistoryEntrance: Boolean,
        val isTargeted: Boolean,
        val artistExclusive: InvitedArtist?,
        val priceListData: PriceListRouter.PriceListItem?,
        val referer: Category
    ) : ActivityArgs

    /**
     * Fresh publish with prefilling off and no artist; it is the only entry point that sets
     * showUsingHistoryEntrance to true.
     */
    fun openPublish(context: Context, referer: Category) {
        ActivityNavigator.navigate(
            context,
            "com.netease.huajia.project_publish.LanviNixActivity",
            ProjectListingArgs(
                prefilling = false,
                showUsingHistoryEntrance = true,
                isTargeted = false,
                artistExclusive = null,
                priceListData = null,
                referer = referer
            )
        )
    }

    /**
     * prefilling comes from the caller, the history entrance is hidden, and isTargeted is true.
     */
    fun openPublishForArtist(
        context: Context,
        artist: InvitedArtist,
        prefilling: Boolean,
        referer: Category
    ) {
        ActivityNavigator.navigate(
            context,
            "com.netease.huajia.project_publish.LanviNixActivity",
            ProjectListingArgs(
                prefilling = prefilling,
                showUsingHistoryEntrance = false,
                isTargeted = true,
                artistExclusive = artist,
                priceListData = null,
                referer = referer
            )
        )
    }

    /**
     * Unlike openPublishForArtist, isTargeted stays false even though an artist is set, so the
     * screen can tell the two modes apart only by priceListData being non-null.
     */
    fun openPublishForPriceList(
        context: Context,
        artistExclusive: InvitedArtist,
        priceListData: PriceListRouter.PriceListItem,
        prefilling: Boolean,
        referer: Category
    ) {
        ActivityNavigator.navigate(
            context,
            "com.netease.huajia.project_publish.LanviNixActivity",
            ProjectListingArgs(
                prefilling = prefilling,
                showUsingHistoryEntrance = false,
                isTargeted = false,
                artistExclusive = artistExclusive,
                priceListData = priceListData,
                referer = referer
            )
        )
    }

}
