/*
 * Holds three flags describing translation status, compared by value.
 */
package app.calroria

data class ScaffoldTranslationState(
    val supportShowLongClickedEntrance: Boolean,
    val isTranslating: Boolean,
    val hasTranslated: Boolean,
)
