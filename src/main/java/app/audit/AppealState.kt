package app.audit

import app.build.Identifiable2

/**
 * Where an artwork's appeal stands (`appeal_status`, an integer code like the audit status). No
 * file names its codes, so none is listed here and every code reads as null.
 */
enum class AppealState(private val code: Int) : Identifiable2<Int> {
    ;

    override val id: Int
        get() = code
}
