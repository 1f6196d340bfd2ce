package audit

import common.Identifiable

/**
 * The codes are not contiguous, so never use the ordinal in place of id.
 */
enum class PostKind(private val code: Int) : Identifiable<Int> {
    POST(1),
    DRAW_DRAFT_PROCESS(6);

    override val id: Int
        get() = code
}
