/*
 * Enumerates two authentication methods, each with a fixed integer id.
 */
package app.auth

enum class AuthMethod(val id: Int) {
    PWD(1), SMS(2)
}
