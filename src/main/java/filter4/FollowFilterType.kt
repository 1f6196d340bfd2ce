/*
 * Follow filter with a single entry, identified by "2".
 */
package filter4

import app.build.Identifiable2

enum class FollowFilterType(
    override val id: String
) : Identifiable2<String> {
    FOLLOW("2"),
    ;
}
