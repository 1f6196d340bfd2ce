package feedback.route

/**
 * Where a link in a feedback message opens, by its `route_target` query parameter: in the app, or in
 * the device's browser (written from its caller, the detail page's message text).
 */
enum class RouteTarget(val id: String) {
    APP("app"),
    BROWSER("browser"),
}
