package maintab

/** The order detail's main tabs; no file holds them and nothing reads them but the view model's list: one plain tab. */
enum class MainTab(val id: String, val title: String) {
    DETAIL("detail", "订单详情"),
}
