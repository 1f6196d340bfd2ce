/*
 * Enumerates the two card tabs, PROFILE and ALBUM, for selection.
 */
package character.card.ui

enum class CardTab { PROFILE, ALBUM }
