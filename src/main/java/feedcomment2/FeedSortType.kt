/*
 * Two sort orders, each holding a fixed lowercase string id.
 */
package feedcomment2

enum class FeedSortType(val id: String) {
    HOT("hot"), // 热门排序
    NEWEST("newest")
}
