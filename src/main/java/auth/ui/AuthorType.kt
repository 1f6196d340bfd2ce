/*
 * Enumerates author kinds; Artist is the only constant here.
 */
package auth.ui

enum class AuthorType {
    Artist
}
