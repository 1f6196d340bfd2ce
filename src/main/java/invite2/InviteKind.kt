/*
 * Lists invite kinds, each exposing its string code as the Identifiable2 id.
 */
package invite2

import app.build.Identifiable2

// 邀請類型
enum class InviteKind(private val code: String): Identifiable2<String> {
    INVITE_ARTIST("invite"),
    ;

    override val id: String
        get() = code
}
