/*
 * Pages a collection can be opened from, each carrying a string id.
 */
package app.tracking

enum class CollectionSourcePage(val id: String) {
    USER_DETAIL("个人主页"),
    HOME_COLLECTED_FOLDER_LIST("合集列表"),
    HOME_SEARCH_COLLECTED_FOLDER_RESULT("搜索结果"),
}
