/*
 * String ids differ from the names: FINISHED is "ok", FAILED "fail".
 */
package app.common.model

import app.build.Identifiable2

enum class TaskStatus(override val id: String) : Identifiable2<String> {
    NOT_STARTED("not_started"),
    ONGOING("ongoing"),
    FINISHED("ok"),
    FAILED("fail")
}
