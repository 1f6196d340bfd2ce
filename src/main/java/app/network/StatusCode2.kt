/*
 * Named status codes, looked up by numeric id through MiscError.errorCode. The ids are not in
 * numeric order, with 401 listed among the 2000s login codes, so lookups must match by value, not
 * position.
 */
package app.network

import app.build.Identifiable2

enum class StatusCode2(override val id: Int) : Identifiable2<Int> {
    OK(200),
    INFO(201),
    SERVER_ERROR_500(500),
    SERVER_ERROR_MISC(1000),
    SYSTEM_MAINTENANCE(1001),
    PARAM_ERROR(1002),
    LOGIN_REQUIRED_TOKEN_UNAUTHORIZED(401),
    LOGIN_REQUIRED_TOKEN_INVALID(2001),
    LOGIN_REQUIRED_TOKEN_EXPIRED(2002),
    LOGIN_REQUIRED_EXPIRED(2003),
    LOGIN_REQUIRED_INVALID(2004),
    LOGIN_REQUIRED_KICKED_BY_OTHERS(2005),
    ACCOUNT_LOCKED(3001),
    ACCOUNT_BANNED(3002)
}
