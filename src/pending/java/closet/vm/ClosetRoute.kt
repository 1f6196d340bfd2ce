package closet.vm

/**
 * One-shot navigation events sent from ClosetListViewModel through its shared flow.
 */
sealed interface ClosetRoute {
    data class RouteToClosetDetail(val closetId: String): ClosetRoute
    object RefreshPageRoute: ClosetRoute
}
