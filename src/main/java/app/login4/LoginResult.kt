/*
 * Holds the app id and token that a login call returns.
 */
package app.login4

data class LoginResult(
    val appId: String,
    val token: String
)
