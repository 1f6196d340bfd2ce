/*
 * Lists the picker's two source tabs, each with a stable id and a display label.
 */
package collection.vm

import app.build.Identifiable2

enum class FolderTab(
    override val id: String,
    val tabName: String
) : Identifiable2<String> {
    COLLECTED("collected", "已收藏"),
    BROWSING_HISTORY("browsing_history", "浏览历史"),
    ;
}
