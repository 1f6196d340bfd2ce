/*
 * Holds optional English and Japanese names and descriptions sent as listing translations.
 */
package app.product.publish

data class TranslationParams(
    val ovsNameEn: String?,
    val ovsNameJa: String?,
    val ovsDescEn: String?,
    val ovsDescJa: String?,
)
