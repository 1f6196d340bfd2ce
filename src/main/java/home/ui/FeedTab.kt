/*
 * Defines the feed tabs, each exposing its private string key as its Identifiable2 id.
 */
package home.ui

import app.build.Identifiable2

enum class FeedTab(private val tabId: String, val tabLabel: String) : Identifiable2<String> {

    POST("post", ""),
    FOLLOW("follow", ""),
    ARTWORK("artwork", ""),
    FEEDS("feeds", "");

    override val id: String
        get() = tabId

}
