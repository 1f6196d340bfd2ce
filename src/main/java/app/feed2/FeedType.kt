package app.feed2

import app.build.Identifiable2

/**
 * Feed流类型
 */
enum class FeedType(override val id: String) : Identifiable2<String> {
    /**
     * 订阅
     */
    SUBSCRIBE(id = "subscribe"),

    /**
     * 预发布
     */
    PUBLISH(id = "pre_publish"),

    /**
     * 搜索
     */
    SEARCH(id = "search");
}
