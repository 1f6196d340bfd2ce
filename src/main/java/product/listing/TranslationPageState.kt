/*
 * Pairs the translation page's visibility with the text it currently targets.
 */
package product.listing

data class TranslationPageState(
    val shouldShow: Boolean,
    val translationTarget: DisplayText?
)
