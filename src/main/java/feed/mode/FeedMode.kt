/*
 * Two feed modes, each exposing a fixed string id through Identifiable2.
 */
package feed.mode

import app.build.Identifiable2

enum class FeedMode(override val id: String) : Identifiable2<String>  {
    NORMAL   ("normal"),
    SPECIAL  ("special");
}
