/*
 * Maps two post kinds to the integer codes 1 and 6, exposed as id.
 */
package audit

import app.build.Identifiable2

enum class PostKind(private val code: Int) : Identifiable2<Int> {
    POST(1),
    DRAW_DRAFT_PROCESS(6);

    override val id: Int
        get() = code
}
