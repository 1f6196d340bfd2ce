/*
 * Auth kinds, each paired with the string value it carries.
 */
package session

enum class AuthType(val value: String) {
    CREDENTIALS("cred"), METHOD("method");
}
