package landefen

/**
 * Sealed, so every implementation must sit in this package and module.
 */
sealed interface ImageSource {
}
