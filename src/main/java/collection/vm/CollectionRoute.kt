/*
 * Closed set of navigation targets and one-off signals for the collection screens. Id-carrying
 * routes wrap a tab, artwork, product or folder id, while the object routes carry no payload.
 */
package collection.vm

import app.layout.Tab as HomeTab

sealed class CollectionRoute {
    class RouteToTab(val tabId: String) : CollectionRoute()
    data object RouteToPeltaDex : CollectionRoute()
    data object RouteToArtistFilter : CollectionRoute()
    object RouteToHome : CollectionRoute()
    object RouteToSettings : CollectionRoute()
    class RouteToArtwork(val artworkId: String) : CollectionRoute()
    class RouteToProduct(val productId: String): CollectionRoute()
    class RouteToFolder(val folderId: String) : CollectionRoute()
    class ShowToastRoute(val message: String) : CollectionRoute()

    /**
     * Carries a whole HomeTab, which is the aliased app.layout.Tab, instead of only an id as
     * RouteToTab does.
     */
    class RouteToTabItem(val tab: HomeTab) : CollectionRoute()
    object ProductPageLoaded : CollectionRoute()
}
