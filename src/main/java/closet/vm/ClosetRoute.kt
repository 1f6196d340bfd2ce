/*
 * Lists the events routeChannel carries: opening a closet detail by id, refreshing the page, or
 * Idle.
 */
package closet.vm

interface ClosetRoute {
    object Idle: ClosetRoute
    data class RouteToClosetDetail(val closetId: String): ClosetRoute
    object RefreshPageRoute: ClosetRoute
}
